/*
 * Robolectric tests for the order history list and the order detail screen, run against a local
 * backend on a tall h2000dp screen. openList signs in, opens MainActivity on its MORE tab, taps
 * the saved-bags entry and builds OrderListActivity from the intent that tap started. It then
 * waits for cards to appear. openOrder taps a row by title, builds OrderActivity from the next
 * started intent, waits for a status text, and clears queued intents so a later started() sees
 * only intents caused by the test. Views are found by walking the whole window tree, which reaches
 * views inside list rows too.
 */
package com.app.tgtg.activities.orderview

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import api.TooGoodToGoApi
import app.orders.MonthlyOrdersAdapter
import app.orders.OrderItemCallback
import app.orders.OrderListAdapter
import charity.CharityDocumentType
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundActivity
import com.app.tgtg.activities.tabmorestuff.impact.orderList.OrderListActivity
import com.app.tgtg.customview.nps_rating_view.NpsRatingView
import com.app.tgtg.model.remote.AdditionalOrderInformation
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.order.OrderState
import java.time.Duration
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rating.RatingCallback
import rating.RatingItem
import testing.TestHost
import utils.LinkSpan

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started per test instance and stopped in tearDown. server.orderState reads an order's state
     * directly for assertions.
     */
    private val server = TestHost.startServer()
    /**
     * Store titles that pick rows in the list; the parcel title picks the delivered parcel order.
     */
    private val sushi = "Sushi Spot - Rotterdam"
    private val bakery = "Bakery Noord - Amsterdam Noord"
    private val parcel = "Cereal parcel"

    @After
    fun tearDown() = server.stop()

    /**
     * Advances the main looper's clock by the given time so delayed posts and animations run; the
     * default is 1.5 seconds.
     */
    private fun idle(ms: Long = 1500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Returns this view and all its descendants in depth-first order. views(id) therefore finds
     * every match, and v(id) takes the first in tree order.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    private fun Activity.views(id: Int) = window.decorView.all().filter { it.id == id }
    private fun Activity.v(id: Int) = views(id).first()
    private fun Activity.text(id: Int) = (v(id) as TextView).text.toString()
    private fun Activity.shown(id: Int) = v(id).visibility == View.VISIBLE
    private fun Activity.tap(id: Int) = v(id).performClick()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Polls until the latest toast's text contains the given error code.
     */
    private fun settleToast(code: String) = TestHost.settle { ShadowToast.getTextOfLatestToast()?.contains(code) == true }
    /**
     * Reads the resource id a drawable was created from. It falls back to the background when the
     * image has no drawable, and the cast throws for any other view type.
     */
    private fun res(v: View) = shadowOf((v as ImageView).drawable ?: v.background).createdFromResId

    private fun openList(email: String = "anna@example.com"): OrderListActivity {
        TestHost.signIn(email)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, "MORE")).setup().get()
        main.findViewById<View>(R.id.miBagsSaved).performClick()
        // The list is started for a result, so its intent comes from the result queue.
        val list = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        TestHost.settle { list.views(R.id.cardLayout).isNotEmpty() }
        // After the cards show, a further idle lets pending layout and animation work finish.
        idle()
        return list
    }

    /**
     * Matches the title text exactly; first throws if no row has it.
     */
    private fun OrderListActivity.row(title: String) = views(R.id.cardLayout).first { it.findViewById<TextView>(R.id.title).text == title }

    private fun openOrder(title: String, list: OrderListActivity = openList()): OrderActivity {
        list.row(title).performClick()
        val order = Robolectric.buildActivity(OrderActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        // tvStatus exists before it is filled, so the wait also requires non-empty text.
        TestHost.settle { order.views(R.id.tvStatus).isNotEmpty() && order.text(R.id.tvStatus).isNotEmpty() }
        shadowOf(app).clearNextStartedActivities()
        return order
    }

    @Test
    fun j63_historyByMonth() {
        val list = openList()
        // Four orders are listed, and the first title in tree order is the sushi order.
        assertEquals(4, list.views(R.id.title).size)
        assertEquals(sushi, list.text(R.id.title))
        val redeemed = list.row(bakery)
        // The redeemed bakery order uses the green-bordered logo background and unselected stars.
        assertEquals(R.drawable.order_list_green_border_circle_bg, res(redeemed.findViewById(R.id.ivStoreLogo)))
        assertEquals(R.drawable.order_list_star_deselected, res(redeemed.findViewById(R.id.star1)))
        assertEquals(View.VISIBLE, list.row("Green Grocer - Centrum").findViewById<View>(R.id.notCollectedInfo).visibility)

        // unparsable purchase time: the raw text; no months: nothing to update
        val adapter = OrderListAdapter(list, listOf(Order("o", state = OrderState.REDEEMED, timeOfPurchase = "yesterday")))
        // A holder is created with the list view as its parent and bound to position 0.
        val holder = adapter.createViewHolder(list.v(R.id.orderList) as ViewGroup, 0).also { adapter.bindViewHolder(it, 0) }
        assertEquals("Purchased on yesterday", holder.binding.purchasedLabel.text)
        // the holder reused: not collected, redeemed, then active with its pickup info
        val at = "2026-12-17T10:00:00Z"
        val reused = OrderListAdapter(list, listOf(Order("n", state = OrderState.NOT_COLLECTED), Order("r", state = OrderState.REDEEMED),
            Order("a", state = OrderState.ACTIVE, pickupInterval = PickupInterval(at, at))))
        reused.bindViewHolder(holder, 0)
        reused.bindViewHolder(holder, 1)
        // Binding the redeemed order into the holder that showed the not-collected order hides the
        // not-collected info again.
        assertEquals(View.GONE, holder.binding.notCollectedInfo.visibility)
        reused.bindViewHolder(holder, 2)
        // The active order with a pickup interval shows the collect info in the same holder.
        assertEquals(View.VISIBLE, holder.binding.collectInfo.visibility)
        // Updating an order on an adapter with no months must not throw.
        MonthlyOrdersAdapter(list, arrayListOf()).updateOrder("order-1001", 5)
    }

    @Test
    fun j64_orderStatusZonesAndUnknownOrder() {
        val zone = TimeZone.getDefault()
        // The device zone is changed, so the original is restored in finally even when an
        // assertion throws.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))
            val order = openOrder(sushi)
            assertEquals("1002", order.text(R.id.bigOrderId))
            assertTrue(order.shown(R.id.btnCancel))
            assertTrue(order.text(R.id.tvCollectTime).matches(Regex("\\d\\d:\\d\\d - \\d\\d:\\d\\d")))
            // another device zone: both times and the store's offset
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            // Reloading under a different zone makes the collect time text include a GMT offset.
            order.viewModel.load()
            TestHost.settle { order.text(R.id.tvCollectTime).contains("GMT+0") }
        } finally {
            TimeZone.setDefault(zone)
        }
        // An unknown order id ends in a toast carrying the server's ORDER_NOT_FOUND code.
        Robolectric.buildActivity(OrderActivity::class.java, Intent(app, OrderActivity::class.java).putExtra("ORDER_ID", "order-9999")).setup()
        settleToast("ORDER_NOT_FOUND")
    }

    @Test
    fun j65_cancelAndRefusedCancels() {
        val order = openOrder(sushi)
        order.tap(R.id.btnCancel)
        // Confirming the dialog cancels on the server, updates the status text and hides the
        // cancel button.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val cancelled = order.getString(R.string.order_status_state_cancelled)
        TestHost.settle { order.text(R.id.tvStatus) == cancelled }
        assertEquals(cancelled, order.text(R.id.tvStatus))
        assertEquals("REFUNDED_OR_CANCELLED", server.orderState("order-1002"))
        assertFalse(order.shown(R.id.btnCancel))
        // After the cancel, the server reports nine available for item i3.
        assertEquals(9, runBlocking { TooGoodToGoApi.instance.getItem("i3", null) }.getOrThrow().itemsAvailable)

        // a collected order is refused; a delivered parcel's cancel action does nothing
        openOrder(bakery).showCancelDialog()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settleToast("CANNOT_CANCEL")
        openOrder(parcel).v(R.id.tvCancelAction).performClick()
        // The latest dialog is still the earlier one; it must not be showing after the parcel's
        // cancel tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun j66_collect() {
        val order = openOrder(sushi)
        // Collecting takes two taps, the collect button then the redeemer, before the confirmation
        // layout shows.
        order.tap(R.id.tapToCollectBtn)
        order.tap(R.id.orderRedeemer)
        TestHost.settle { order.shown(R.id.collectionConfirmedLayout) }
        idle()
        assertEquals("REDEEMED", server.orderState("order-1002"))
        assertEquals(order.getString(R.string.order_status_state_redeemed), order.text(R.id.tvStatus))
        assertFalse(order.shown(R.id.btnCancel))
        assertTrue(order.shown(R.id.btnNeedHelp))
        // Redeeming an order that is no longer active is refused with NOT_ACTIVE.
        order.tap(R.id.orderRedeemer)
        settleToast("NOT_ACTIVE")
    }

    @Test
    fun j67_rateParcelAndRegularOrder() {
        val order = openOrder(parcel)
        // The parcel order shows the inline rating layout. Picking five stars sets a result intent
        // with rating 5 and hides the layout.
        assertTrue(order.shown(R.id.npsLayout))
        order.views(R.id.star5).first().performClick()
        idle(300)
        TestHost.settle { shadowOf(order).resultIntent?.getSerializableExtra("rating") == 5 }
        assertFalse(order.shown(R.id.npsLayout))
        assertTrue(runBlocking { TooGoodToGoApi.instance.getOrder("order-1003") }.getOrThrow().isRated)
        // a second rating is refused
        openOrder(parcel).views(R.id.star4).first().performClick()
        idle(300)
        settleToast("ALREADY_RATED")

        // a regular order is rated in the dialog; the list shows the stars on return
        val list = openList()
        val regular = openOrder(bakery, list)
        // The regular order opens a rating dialog. List index 4 gives a rating of 5 in the result
        // intent.
        dialog().listView.performItemClick(null, 4, 0)
        TestHost.settle { shadowOf(regular).resultIntent?.getSerializableExtra("rating") == 5 }
        // Passing that result back to the list redraws the bakery row with its fifth star
        // selected.
        shadowOf(list).receiveResult(regular.intent, Activity.RESULT_OK, shadowOf(regular).resultIntent)
        idle()
        assertEquals(R.drawable.order_list_star_selected, res(list.row(bakery).findViewById(R.id.star5)))
    }

    @Test
    fun j68_helpTopics() {
        val order = openOrder(bakery)
        order.tap(R.id.btnNeedHelp)
        val topics = TestHost.nextActivity()!!.v(R.id.topicList) as ViewGroup
        // The bakery order has seven help topics; the seventh opens the auto refund screen for
        // order-1001.
        assertEquals(7, topics.childCount)
        topics.getChildAt(6).performClick()
        val refund = started()
        assertEquals(AutoRefundActivity::class.java.name, refund.component!!.className)
        assertEquals("order-1001", refund.getStringExtra("ORDER_ID"))

        openOrder(parcel).v(R.id.btnNeedHelp).performClick()
        // drop(1) removes the topic list itself, leaving its child text views; the parcel has just
        // one topic.
        assertEquals("Where is my parcel?", (TestHost.nextActivity()!!.v(R.id.topicList) as ViewGroup).all().drop(1).joinToString { (it as TextView).text })
        // no order in the view model: nothing opens
        order.viewModel.order.value = null
        order.tap(R.id.btnNeedHelp)
        assertNull(started())
    }

    @Test
    fun j69_j70_j71_storeOrderIdAndInfo() {
        val order = openOrder(sushi)
        // The store block opens the store screen for s3; this order has no extra info block.
        order.tap(R.id.storeInfoLayout)
        val store = started()
        assertEquals("com.app.tgtg.activities.storeview.StoreViewActivity", store.component!!.className)
        assertEquals("s3", store.getStringExtra("store_id"))
        assertFalse(order.shown(R.id.extraInfoLayout))

        order.tap(R.id.bigOrderId)
        assertEquals("order-1002", order.text(R.id.bigOrderId))
        // The order id toggles: the first tap shows the full id and the second restores the
        // previous text.
        order.tap(R.id.bigOrderId)
        // Tapping the order id field copies the full id to the clipboard.
        order.tap(R.id.tvOrderID)
        assertEquals("order-1002", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // no store: the name tap does nothing; a short id is shown whole
        order.viewModel.order.value = Order("ab12", state = OrderState.REDEEMED)
        order.tap(R.id.tvStoreName)
        assertNull(started())
        assertEquals("ab12", order.text(R.id.bigOrderId))

        val collected = openOrder(bakery)
        collected.tap(R.id.extraInfoLayout)
        // The collected bakery order's extra info opens a dialog holding the store's pickup text.
        assertEquals("Ask at the counter.", dialog().findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun j72_charityPickupDocument() {
        // The charity account sees the pantry order. Its document text carries exactly one link
        // span.
        val order = openOrder("Community Pantry - Oost", openList("pantry@example.org"))
        TestHost.settle { order.text(R.id.charityDocumentTxt) == "See the pickup document." }
        val text = (order.v(R.id.charityDocumentTxt) as TextView).text as Spanned
        text.getSpans(0, text.length, LinkSpan::class.java).single().onClick(order.v(R.id.charityDocumentTxt))
        val doc = TestHost.nextActivity()!!.intent
        assertEquals(CharityDocumentType.PICKUP_DOCUMENT, doc.getSerializableExtra("TYPE"))
        // The link opens the document screen with the pickup type, and the fetched URL's body
        // mentions the order.
        assertTrue(java.net.URL(doc.getStringExtra("URL")).readText().contains("order-1005"))

        // not generated yet: the wait text
        order.viewModel.order.value = Order("order-1005", "CHARITY", OrderState.REDEEMED,
            additionalOrderInformation = AdditionalOrderInformation(pickupDocumentHasBeenGenerated = false))
        val wait = order.getString(R.string.charity_order_view_pickup_document_wait)
        TestHost.settle { order.text(R.id.charityDocumentTxt) == wait }
        assertEquals(wait, order.text(R.id.charityDocumentTxt))
    }

    @Test
    fun j87_ratingPager() {
        val host = openOrder(parcel)
        val calls = ArrayList<String>()
        // Records every callback as a string so that order and arguments can be asserted.
        val callback = object : RatingCallback {
            override fun onRatingSelected(ratingItem: RatingItem, position: Int) { calls += "${ratingItem.orderId} $position" }
            override fun onDismissRequested(rating: Int) { calls += "dismiss $rating" }
        }
        val two = NpsRatingView(host, null).also { host.setContentView(it) }
        two.setRatings(listOf(RatingItem("a", "A", null, true), RatingItem("b", "B", null, true)), 5, callback)
        idle()
        val pager = two.findViewById<ViewPager2>(R.id.npsViewPager2)
        // With two ratings the tab layout shows, and moving the pager to page 1 reports order b at
        // position 1.
        assertEquals(View.VISIBLE, two.findViewById<View>(R.id.aboutTabLayout).visibility)
        pager.currentItem = 1
        idle()
        assertEquals("b 1", calls.last())

        val one = NpsRatingView(host, null).also { host.setContentView(it) }
        one.setRatings(listOf(RatingItem("a", "A", null, true)), 0, callback)
        one.onDismissRequested(5)
        // Only the first dismiss request reaches the callback, so a single dismiss with 5 is
        // recorded.
        one.onDismissRequested(3)
        idle()
        assertEquals(listOf("dismiss 5"), calls.filter { it.startsWith("dismiss") })
        // After the dismiss, the view's first child is scaled to zero width.
        assertEquals(0f, one.getChildAt(0).scaleX)
    }
}
