/*
 * Runs the checkout flow under Robolectric against a backend server started for each test. It
 * covers the item screen, the need-to-know dialog, the reservation sheet, the embedded payment and
 * its failure dialog, a payment resumed in a new process, and the manufacturer delivery checkout.
 * Payments are refused until a test calls setPaymentAuthorised(true). Dialog fragments are found
 * on the item screen by tag, and the pending order id is read back from PendingPaymentStore. Stock
 * is checked by fetching the item through the API, so each reservation, release or purchase shows
 * up as a change in itemsAvailable.
 */
package com.app.tgtg.activities.checkout

import analytics.Analytics
import analytics.AnalyticsEvent
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import api.TooGoodToGoApi
import app.checkout.overview.CheckoutOrderOverviewFragment
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.main.fragments.manufacturers.ManufacturerItemDetailsActivity
import com.app.tgtg.activities.postpurchase.PostPurchaseActivity
import com.app.tgtg.model.remote.user.requests.UserAddress
import common.PendingPaymentStore
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import payment.ItemViewFactory
import payment.ItemViewFragment
import server.BackendServer
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /**
     * Fetches the item through the API and reads itemsAvailable. Before any reservation the tests
     * find 3 for i1.
     */
    private fun stock(itemId: String) = runBlocking { TooGoodToGoApi.instance.getItem(itemId, null) }.getOrThrow().itemsAvailable

    /**
     * Signs in before building, so every screen opened here belongs to the same user.
     */
    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit): T {
        TestHost.signIn("anna@example.com")
        return Robolectric.buildActivity(type, Intent(app, type).apply(extras)).setup().get()
    }

    /**
     * Waits until the info module holds its item, because openCheckout and the buy button both
     * work on it.
     */
    private fun itemScreen(enterFrom: String? = null) = open(ItemViewActivity::class.java) {
        putExtra("item_id", "i1").putExtra("enter_from", enterFrom)
    }.also { a -> TestHost.settle { a.binding.itemInfo.item != null } }

    /**
     * Returns null when nothing carries the tag. A fragment of another type under that tag would
     * fail the cast.
     */
    private fun ItemViewActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun ItemViewActivity.payment() = dialog("EmbeddedPaymentFragment") as ItemViewFragment?

    private fun reserve(a: ItemViewActivity, quantity: Int, open: Boolean = true): View {
        // Pass open=false to reuse a sheet that an earlier call left showing, as after a refused
        // quantity or a cancelled payment.
        if (open) a.openCheckout(a.binding.itemInfo.item!!, "Item_View")
        TestHost.settle { a.dialog("CHECKOUT")?.view?.findViewById<TextView>(R.id.tvTotal)?.text?.isNotEmpty() == true }
        val sheet = a.dialog("CHECKOUT")!!.requireView()
        // quantity - 1 taps on plus assume the sheet starts at one, so a quantity of 5 means four
        // taps.
        repeat(quantity - 1) { sheet.find<View>(R.id.btnPlus).performClick() }
        val error = sheet.find<TextView>(R.id.tvCheckoutError)
        // The old error text is kept so the wait below ends only on a new error or on the payment
        // view, not on an error that was already showing.
        val before = error.text.toString()
        sheet.find<View>(R.id.btnReserve).performClick()
        TestHost.settle { a.payment()?.view != null || error.text.toString() != before }
        return sheet
    }

    /**
     * Taps Pay inside the embedded payment fragment and fails with a NullPointerException if none
     * is showing.
     */
    private fun pay(a: ItemViewActivity) = a.payment()!!.requireView().findViewById<View>(R.id.btnPay).performClick()

    private fun <T : View> View.find(id: Int) = findViewById<T>(id)

    @Test
    fun j55_needToKnowThenCheckout() {
        val a = itemScreen()
        // The buy button first opens the need-to-know dialog, tracked with both knowledge types
        // this item has.
        a.binding.btnPositive.performClick()
        assertEquals(AnalyticsEvent.SCREEN_NEED_TO_KNOW, Analytics.tracked.last().event)
        assertEquals(listOf("Allergens", "Future_Item"), Analytics.tracked.last().properties!!["Know_Type"])
        TestHost.settle()
        // The dialog message joins the two notices with a newline.
        val needToKnow = a.dialog("NEED_TO_KNOW")!!.dialog as AlertDialog
        assertEquals("Ask the store about ingredients and allergens.\nYou collect this bag later, in its pickup window.",
            needToKnow.findViewById<TextView>(android.R.id.message)!!.text.toString())
        needToKnow.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.settle()
        // Confirming the dialog opens checkout with the weCare argument set.
        assertTrue(a.dialog("CHECKOUT")!!.requireArguments().getBoolean("weCare"))

        // Entered from donation, the same button tracks nothing new, so the last tracked entry is
        // the very same object as before.
        val donation = itemScreen(enterFrom = "donation")
        val last = Analytics.tracked.last()
        donation.binding.btnPositive.performClick()
        assertSame(last, Analytics.tracked.last())
    }

    @Test
    fun j56_reserveTakesStockAndTooManyIsRefused() {
        val a = itemScreen()
        // Five is more than the three left: the server refuses, the sheet shows the error, and
        // stock stays at 3.
        val sheet = reserve(a, 5)
        assertEquals("Not enough left for that many", sheet.find<TextView>(R.id.tvCheckoutError).text.toString())
        assertEquals(3, stock("i1"))
        // Four taps on minus bring the quantity back to one and clear the error.
        repeat(4) { sheet.find<View>(R.id.btnMinus).performClick() }
        assertEquals("", sheet.find<TextView>(R.id.tvCheckoutError).text.toString())
        // Reserving one shows €3.99 in the payment, leaves the order RESERVED until it is paid,
        // and lowers stock to 2.
        reserve(a, 1, open = false)
        assertEquals("€3.99", a.payment()!!.requireView().find<TextView>(R.id.tvPaymentAmount).text.toString())
        assertEquals("RESERVED", server.orderState(PendingPaymentStore.load().orderId))
        assertEquals(2, stock("i1"))
    }

    @Test
    fun j57_payIsRefusedUntilTheTestAuthorisesIt() {
        val a = itemScreen()
        reserve(a, 1)
        val refused = PendingPaymentStore.load().orderId
        val payment = a.payment()!!
        pay(a)
        TestHost.settle { a.dialog("PaymentDialog") != null }
        // Only after the main looper runs half a second is the payment fragment expected to be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(payment.isAdded)
        // A refused payment leaves the order RESERVED. Confirming the dialog cancels it, returns
        // the stock to 3 and brings checkout back.
        assertEquals("RESERVED", server.orderState(refused))
        val dialog = a.dialog("PaymentDialog")!!.dialog as AlertDialog
        assertEquals("The payment did not go through: Refused", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.settle { a.dialog("CHECKOUT") != null }
        assertEquals("REFUNDED_OR_CANCELLED", server.orderState(refused))
        assertEquals(3, stock("i1"))

        // From here on payments succeed: the order becomes ACTIVE and the post-purchase screen
        // starts with quantity 1.
        server.setPaymentAuthorised(true)
        reserve(a, 1, open = false)
        val paid = PendingPaymentStore.load().orderId
        pay(a)
        TestHost.settle { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("ACTIVE", server.orderState(paid))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PostPurchaseActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("QUANTITY", 0))
    }

    @Test
    fun j58_pendingPaymentResumes() {
        reserve(itemScreen(), 1)
        val orderId = PendingPaymentStore.load().orderId
        // A second item screen does not show the payment on its own.
        assertNull(itemScreen().payment())
        // a new process: the main screen resumes the payment on its item
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = TestHost.nextActivity() as ItemViewActivity
        TestHost.settle { a.binding.itemInfo.item != null }
        // The payment fragment on the resumed item carries the stored order id.
        assertEquals(orderId, a.payment()!!.requireArguments().getString("orderId"))
        // A wallet failure shows the payment dialog but keeps the order reserved, so paying
        // afterwards still completes it and clears the stored order id.
        a.onVenmoFailure(Exception("Venmo closed"))
        TestHost.settle { a.dialog("PaymentDialog") != null }
        assertEquals("RESERVED", server.orderState(orderId))
        server.setPaymentAuthorised(true)
        pay(a)
        TestHost.settle { PendingPaymentStore.load().orderId == null }
        assertEquals("ACTIVE", server.orderState(orderId))
    }

    /**
     * Opens a manufacturer item with a delivery address, by default one whose house number 1 has
     * the addition A. It waits until checkout is enabled, taps it and lets the result settle.
     */
    private fun manufacturer(itemId: String, address: UserAddress? = UserAddress("Anna", "Damrak", "1", "A", postalCode = "1012 LG", city = "Amsterdam")): ManufacturerItemDetailsActivity {
        val a = open(ManufacturerItemDetailsActivity::class.java) { putExtra("item_id", itemId).putExtra("userAddress", address) }
        TestHost.settle { a.findViewById<View>(R.id.btnCheckout).isEnabled }
        a.findViewById<View>(R.id.btnCheckout).performClick()
        TestHost.settle()
        return a
    }

    @Test
    fun j59_theAddressFormLeavesNoNullAddition() {
        val a = manufacturer("i4", null)
        // Every field, email included, gets "1", while the addition field is left untouched.
        listOf(R.id.etName, R.id.etStreet, R.id.etHouseNumber, R.id.etPostalCode, R.id.etCity, R.id.etEmail)
            .forEach { a.findViewById<TextView>(it).text = "1" }
        a.findViewById<View>(R.id.btnSave).performClick()
        TestHost.settle()
        // The second street line is the house number followed by a single space, and no null text
        // appears for the missing addition.
        assertEquals("1 ", a.findViewById<TextView>(R.id.streetNameTwo).text.toString())
    }

    @Test
    fun j59_anAddressWithoutAdditionShowsNoNull() {
        val a = manufacturer("i4", UserAddress("Anna", "Damrak", "1", null, postalCode = "1012 LG", city = "Amsterdam"))
        // A stored address with a null addition shows only the house number, without the trailing
        // space the form leaves.
        assertEquals("1", a.findViewById<TextView>(R.id.streetNameTwo).text.toString())
    }

    @Test
    fun j59_manufacturerCheckoutOverview() {
        val a = manufacturer("i4")
        // single() requires exactly one fragment at each level: the overview inside the screen's
        // only fragment.
        val overview = a.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as CheckoutOrderOverviewFragment
        with(overview.binding) {
            assertEquals("Damrak", streetName.text.toString())
            // The house number and the addition are joined by a space.
            assertEquals("1 A", streetNameTwo.text.toString())
            assertEquals("Delivered to your home", deliveryDetails.text.toString())
            assertEquals(View.VISIBLE, llPaymentMethods.visibility)
            // While payment methods are listed, the black wallet button's root is GONE.
            assertEquals(View.GONE, btnGooglePayBlack.root.visibility)
            btnBuy.performClick()
        }
        TestHost.settle { ShadowToast.getLatestToast() != null }
        // The refused purchase shows the failure in a toast, and stock reads 19 afterwards.
        assertEquals("The payment did not go through: Refused", ShadowToast.getTextOfLatestToast())
        assertEquals(19, stock("i4"))
        server.setPaymentAuthorised(true)
        overview.binding.btnBuy.performClick()
        TestHost.settle { a.isFinishing }
        // After the paid purchase, stock still reads 19 and the started screen gets isManufacturer
        // true.
        assertEquals(19, stock("i4"))
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("isManufacturer", false))

        // a free item gives Google Pay no amount
        manufacturer("i6")
        // The free item i6 ends with the generic error toast.
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())
    }
}
