/*
 * Checks the item screen under Robolectric against a backend server started for each test. It
 * covers loading an item by id, absent or unknown ids, the sold-out state with nearby stores,
 * favourites, sharing, back and new intents, reloads, impression reporting and the screen's
 * modules. Each screen is built from one fixed set of extras, with only the item and deeplink ids
 * changing. Its state is read through ItemViewViewModel, fetched from the activity's own
 * ViewModelProvider. Tests wait on the model's values, or on the server's event log, before they
 * assert.
 */
package com.app.tgtg.activities.itemview

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import api.TooGoodToGoApi
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.modules.ItemInfoModuleView
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import prefs.WidgetSettings
import server.BackendServer
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class ItemViewTest {
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /** The intent AppHelpers.openItemView builds. */
    private fun intent(itemId: String?, deeplinkId: String? = null) = Intent(app, ItemViewActivity::class.java)
        .putExtra("item_id", itemId).putExtra("deeplink_id", deeplinkId).putExtra("resumePaymentFlow", false)
        .putExtra("isFromDeeplink", false).putExtra("openedFrom", "Widget").putExtra("fillerType", "Favorites")

    /**
     * Signs in and builds the screen through create, start and resume. The controller is returned
     * so tests can pause, resume or deliver new intents.
     */
    private fun open(itemId: String?, deeplinkId: String? = null): ActivityController<ItemViewActivity> {
        TestHost.signIn("anna@example.com")
        return Robolectric.buildActivity(ItemViewActivity::class.java, intent(itemId, deeplinkId)).setup()
    }

    /**
     * For the same activity, the provider returns the instance already in its store, so state the
     * screen has set is visible here.
     */
    private fun model(activity: ItemViewActivity) = ViewModelProvider(activity)[ItemViewViewModel::class.java]

    /**
     * Returns only once the model's item has been set.
     */
    private fun loaded(itemId: String) = open(itemId).get().also { a -> TestHost.settle { model(a).item.value != null } }

    @Test
    fun j47_itemLoadsFromTheBackendAndIsTracked() {
        // The selected location fixes the distance, which is checked as 3.4 to within 0.1.
        WidgetSettings.setSelectedLocation("52.372,4.894")
        val activity = loaded("i1")
        val info = activity.binding.itemInfo.binding
        assertEquals("Bakery bag", info.itemName.text.toString())
        assertEquals("€3.99", info.tvPrice.text.toString())
        assertEquals("€12.00", info.tvOldPrice.text.toString())
        assertEquals("4.4", info.itemRating.text.toString())
        assertEquals("(10)", info.itemRatingCount.text.toString())
        // The pickup window is checked only by its shape, two HH:MM times joined by a spaced dash.
        assertTrue(info.pickupTime.text.matches(Regex("\\d\\d:\\d\\d - \\d\\d:\\d\\d")))
        assertEquals(3.4, model(activity).item.value!!.distance, 0.1)
        assertTrue(activity.binding.btnPositive.isEnabled)
        // The presented event is tracked at once. The item screen event follows after the looper
        // runs half a second, carrying the item id, the openedFrom extra and the packaging type.
        assertEquals(AnalyticsEvent.CORE_AVAILABLE_PRODUCT_PRESENTED, Analytics.tracked.last().event)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val screen = Analytics.tracked.last()
        assertEquals(AnalyticsEvent.SCREEN_ITEM, screen.event)
        assertEquals("i1", screen.properties!!["Item_Id"])
        assertEquals("Widget", screen.properties!!["Opened_From"])
        assertEquals("Bag_Allowed", screen.properties!!["Packaging_Type"])
    }

    @Test
    fun j47_emptyOrUnknownIdsSetTheErrorFlag() {
        // A null id sets the error flag, finishes the screen and shows the generic toast.
        val absent = open(null).get()
        TestHost.settle()
        assertEquals(true, model(absent).error.value)
        assertTrue(absent.isFinishing)
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
        // An unknown id on its own is not an error: loading ends with no item, and the screen
        // stays open.
        val unknown = open("nope").get()
        TestHost.settle { model(unknown).isLoading.value == false }
        assertEquals(false, model(unknown).error.value)
        assertNull(model(unknown).item.value)
        assertFalse(unknown.isFinishing)
        // Adding a deeplink id turns the same unknown item into an error that finishes the screen.
        val deeplink = open("nope", deeplinkId = "d1").get()
        TestHost.settle { model(deeplink).error.value == true }
        assertTrue(deeplink.isFinishing)
    }

    @Test
    fun j48_soldOutItemOffersNearbyStores() {
        val activity = loaded("i2")
        // i2 is sold out, and its nearby stores load after the item.
        TestHost.settle { model(activity).nearbyStores.value != null }
        assertFalse(activity.binding.btnPositive.isEnabled)
        assertEquals("Sold out", activity.binding.btnPositive.text.toString())
        // The nearby list holds i1 and i3, and its adapter shows both.
        assertEquals(listOf("i1", "i3"), model(activity).nearbyStores.value!!.map { it.information.itemId })
        assertEquals(true, model(activity).showNearbyStores.value)
        val nearby = activity.binding.nearByStoresExpView
        assertEquals(2, nearby.binding.rvStoreList.adapter!!.itemCount)
        assertEquals("Still hungry?", nearby.binding.title.text.toString())
        assertTrue(activity.binding.soldOutState.isVisible)
        assertEquals(false, model(activity).isLoading.value)
        assertFalse(activity.binding.itemRatingModule.isVisible)
        // the item a module shows is left out of the list
        nearby.item = model(activity).nearbyStores.value!![0]
        // With i1 as the module's own item, the adapter shows one of the two stores.
        nearby.data = model(activity).nearbyStores.value
        assertEquals(1, nearby.binding.rvStoreList.adapter!!.itemCount)
    }

    @Test
    fun j49_favouriteIconTogglesTheFavourite() {
        // no item loaded (unknown id): a tap sends nothing
        val unknown = open("nope").get()
        unknown.binding.itemViewFavIcon.performClick()
        TestHost.settle()
        // No bottom status was posted, so the tap sent nothing.
        assertNull(model(unknown).showBottomStatus.value)

        val activity = loaded("i3")
        // i3 starts out as not a favourite. One tap sets it in the model, shows the bottom status
        // and saves it on the server.
        assertFalse(model(activity).item.value!!.favorite)
        activity.binding.itemViewFavIcon.performClick()
        TestHost.settle { model(activity).item.value!!.favorite }
        assertTrue(model(activity).item.value!!.favorite)
        assertTrue(model(activity).bottomStatusVisible)
        assertTrue(runBlocking { TooGoodToGoApi.instance.getItem("i3", null) }.getOrThrow().favorite)
    }

    @Test
    fun j50_shareSendsTheItemAndStore() {
        val activity = loaded("i1")
        activity.binding.ibShare.performClick()
        // Sharing starts a chooser that wraps a send intent. Its text is the item name, a spaced
        // dash, and the store name as the top bar shows it in j54.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Bakery bag - Bakery Noord - Amsterdam Noord", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun j51_backAndNewIntents() {
        val controller = open("i1")
        val activity = controller.get()
        // Back from this screen opens main on the discover tab with the left-to-right slide
        // animation.
        activity.onBackPressedDispatcher.onBackPressed()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("DISCOVER", main.getStringExtra(MainActivity.EXTRA_TAB))
        assertEquals(R.anim.slide_in_from_left_to_right, shadowOf(activity).pendingTransitionEnterAnimationResourceId)

        val other = open("i1")
        // Once the activity is not the task root, back just finishes it.
        shadowOf(other.get()).setIsTaskRoot(false)
        other.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(other.get().isFinishing)

        // A payment redirect URI arriving as a new intent is ignored: nothing finishes and nothing
        // starts.
        val redirect = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("adyencheckout://com.app.tgtg.itemview?x=1"))
        controller.newIntent(redirect)
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        // A new item intent finishes this screen and starts an intent carrying the new item id,
        // i3.
        controller.newIntent(intent("i3"))
        assertTrue(activity.isFinishing)
        assertEquals("i3", shadowOf(app).nextStartedActivity.getStringExtra("item_id"))
    }

    @Test
    fun j52_eventsAndFlaggedResumesReload() {
        val controller = open("i1")
        val activity = controller.get()
        TestHost.settle { model(activity).item.value != null }
        assertTrue(model(activity).item.value!!.favorite)
        // The favourite is changed on the server without the screen knowing. Posting a
        // BaseActivity event makes the screen reload and pick up the change.
        runBlocking { TooGoodToGoApi.instance.setFavorite("i1", SetFavoriteRequest(false)) }
        BaseActivity.events.onNext(Unit)
        TestHost.settle { !model(activity).item.value!!.favorite }
        assertFalse(model(activity).item.value!!.favorite)

        runBlocking { TooGoodToGoApi.instance.setFavorite("i1", SetFavoriteRequest(true)) }
        // A plain pause and resume does not reload, so the stale false stays. With needsRefresh
        // set, the next resume reloads and shows true.
        controller.pause().resume()
        TestHost.settle()
        assertFalse(model(activity).item.value!!.favorite)
        model(activity).needsRefresh = true
        controller.pause().resume()
        TestHost.settle { model(activity).item.value!!.favorite }
        assertTrue(model(activity).item.value!!.favorite)
    }

    @Test
    fun j53_detailImpressionIsReportedOnceTheItemLoads() {
        val activity = loaded("i1")
        // Loading the item reports one impression to the server.
        TestHost.settle { server.eventLog().isNotEmpty() }
        // After a refresh and an explicit trackDetailImpression call with null, the log holds two
        // entries: the load's with surface Widget and the call's with surface Item_View.
        model(activity).refresh()
        TestHost.settle { model(activity).isLoading.value == false }
        model(activity).trackDetailImpression(model(activity).item.value!!, null)
        TestHost.settle { server.eventLog().size == 2 }
        assertEquals(listOf("Widget", "Item_View"), server.eventLog().map { it.surface })
        assertEquals("i1", server.eventLog()[0].itemId)
        assertEquals("DETAIL", server.eventLog()[0].source)
    }

    @Test
    fun j54_modulesShowTheItem() {
        val activity = loaded("i1")
        val b = activity.binding
        assertEquals("Bakery Noord - Amsterdam Noord", b.tvStoreNameTop.text.toString())
        assertEquals("Buiksloterweg 5, 1031 CC Amsterdam", b.itemAddress.binding.storeAdress.text.toString())
        val tag = b.itemDescription.binding.typeLayout.getChildAt(0) as TextView
        assertEquals("Baked goods", tag.text.toString())
        // The category tag gets a background drawable.
        assertTrue(tag.background != null)
        assertEquals("You may bring your own bag.", b.packagingInfo.binding.packagingText.text.toString())
        assertEquals("4.4", b.itemRatingModule.binding.ratingValue.text.toString())
        // The rating module holds one item.
        assertEquals(1, b.itemRatingModule.items.size)
        assertFalse(b.soldOutState.isVisible)

        // a layout without tvPrice: the module refuses to build and names the missing view
        val inflater = LayoutInflater.from(activity).cloneInContext(activity)
        // The cloned inflater's factory answers only for the view whose android:id is tvPrice. It
        // returns a bare TextView with no id, so the binding cannot find tvPrice. Every other view
        // gets null and inflates as usual.
        inflater.factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet) =
                if (attrs.getAttributeResourceValue(ANDROID, "id", 0) == R.id.tvPrice) TextView(context) else null

            // Returning null leaves this form to the inflater's default handling.
            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = null
        }
        // LayoutInflater.from reads the layout inflater service from the context, so overriding it
        // hands the module the cloned inflater.
        val context = object : android.content.ContextWrapper(activity) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.LAYOUT_INFLATER_SERVICE) inflater else super.getSystemService(name)
        }
        // Building the module fails inside its view binding, which names the missing id by its
        // resource name.
        val error = runCatching { ItemInfoModuleView(context, null) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        assertEquals("Missing required view with ID: com.app.tgtg:id/tvPrice", error!!.message)
    }

    private companion object {
        /**
         * The namespace URI used to read android:id from the attribute set.
         */
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
