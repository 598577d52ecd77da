/*
 * Exercises the voucher screens under Robolectric against a backend server started for each test,
 * with a user signed in before every test. It covers adding a code, the claimed-voucher screen,
 * voucher details, the voucher list reached from settings, and using a voucher in discover.
 * Activities are built with their extras packed into a bundle. Whatever they start is read back
 * from the application's shadow, which hands out each started intent only once. Vouchers are
 * created by redeeming codes through the API before a screen is built, and some tests first store
 * the app settings through the app-start repository.
 */
package com.app.tgtg

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import api.TooGoodToGoApi
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.tabmorestuff.settings.SettingsActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.VoucherClaimedActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.VouchersActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import prefs.WidgetSettings
import repositories.AppStartRepository
import server.BackendServer
import testing.TestHost
import userdata.UserDataManager

@RunWith(RobolectricTestRunner::class)
class VoucherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server: BackendServer = TestHost.startServer()

    /**
     * Every test starts signed in, so the launch helper does not sign in by itself.
     */
    @Before
    fun signIn() {
        TestHost.signIn("anna@example.com")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * bundleOf packs the pairs as extras and throws for a value type a bundle cannot hold. setup()
     * then takes the activity through create, start and resume.
     */
    private fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, Any>): ActivityController<T> =
        Robolectric.buildActivity(type, Intent(app, type).putExtras(bundleOf(*extras))).setup()

    /**
     * Pops the next intent started through the application. It returns null once nothing more was
     * started, which several tests assert.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The app settings as the app's start stores them. */
    private fun storeAppSettings() = runBlocking { AppStartRepository(app, TooGoodToGoApi.instance).onAppStart() }

    /**
     * The terms page is the server's base URL plus pages/voucher-terms, opened with ACTION_VIEW.
     * The check pops the started intent, so each call uses up the intent from exactly one click.
     */
    private fun assertOpensTerms() =
        assertEquals(server.baseUrl() + "pages/voucher-terms", started()!!.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString)

    @Test
    fun j73_aTypedCodeIsClaimed() {
        // An empty code extra leaves the field empty, so Continue starts out disabled.
        val screen = launch(AddVoucherActivity::class.java, "code" to "", "IS_ONBOARDING" to false).get()
        val continueButton = screen.findViewById<Button>(R.id.btnContinue)
        assertFalse(continueButton.isEnabled)
        // Lower case and surrounding spaces are accepted: " welcome10 " is claimed, and the
        // claimed screen shows €10.00.
        screen.findViewById<EditText>(R.id.textField).setText(" welcome10 ")
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        TestHost.settle { screen.isFinishing }
        val claimed = TestHost.nextActivity() as VoucherClaimedActivity
        assertTrue(claimed.text(R.id.tvDetails).contains("€10.00"))

        // With IS_ONBOARDING true, back starts the main activity on the discover tab and records
        // onboarding as finished in the widget preferences.
        val onboarding = launch(AddVoucherActivity::class.java, "code" to "", "IS_ONBOARDING" to true).get()
        onboarding.onBackPressedDispatcher.onBackPressed()
        val main = started()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("DISCOVER", main.getStringExtra(MainActivity.EXTRA_TAB))
        assertTrue(WidgetSettings.prefs().getBoolean("onboardingFinished", false))
    }

    @Test
    fun j73_refusedCodesShowWhy() {
        val screen = launch(AddVoucherActivity::class.java, "code" to "nope").get()
        val field = screen.findViewById<EditText>(R.id.textField)
        val error = screen.findViewById<TextView>(R.id.tvError)
        // The screen starts with nope already filled in, so the first round clicks without typing.
        // Each later code replaces the text, which hides the previous error before the click.
        for ((code, message) in listOf(
            "nope" to R.string.voucher_add_error_invalid,
            "BAKERY3" to R.string.voucher_add_error_used,
            "OLD1" to R.string.voucher_add_error_expired,
        )) {
            if (code != "nope") field.setText(code)
            assertEquals(View.GONE, error.visibility)
            screen.findViewById<Button>(R.id.btnContinue).performClick()
            TestHost.settle { error.visibility == View.VISIBLE }
            assertEquals(app.getString(message), error.text.toString())
        }
        // Clearing the field disables Continue, and none of the refused codes opened another
        // screen.
        field.setText("")
        assertFalse(screen.findViewById<Button>(R.id.btnContinue).isEnabled)
        assertNull(started())
    }

    @Test
    fun j74_theClaimedScreenRemindsAndShowsTerms() {
        storeAppSettings()
        // WELCOME10 is redeemed through the API, and the returned voucher is handed to the screen
        // as its voucher extra.
        val voucher = runBlocking { TooGoodToGoApi.instance.redeemVoucher("WELCOME10") }.getOrThrow()
        val controller = launch(VoucherClaimedActivity::class.java, "voucher" to voucher)
        val screen = controller.get()
        // The details text is the voucher_claimed_details format string filled with the voucher's
        // amount.
        assertEquals(app.getString(R.string.voucher_claimed_details).format("€10.00"), screen.text(R.id.tvDetails))
        val remindMe = screen.findViewById<Button>(R.id.btnRemindMe)
        assertEquals(View.VISIBLE, remindMe.visibility)
        remindMe.performClick()
        // The reminder sets the newsletter opt-in on the local user. After a pause and resume the
        // button is INVISIBLE.
        TestHost.settle { UserDataManager.getUser().wantsNewsletter() }
        controller.pause().resume()
        assertEquals(View.INVISIBLE, remindMe.visibility)

        screen.findViewById<TextView>(R.id.tvSeeTerms).performClick()
        assertOpensTerms()
        screen.findViewById<Button>(R.id.btnContinue).performClick()
        assertTrue(screen.isFinishing)

        // Without a voucher extra, the details format gets an empty string where the amount would
        // go.
        val noVoucher = launch(VoucherClaimedActivity::class.java).get()
        assertEquals(app.getString(R.string.voucher_claimed_details).format(""), noVoucher.text(R.id.tvDetails))
    }

    @Test
    fun j75_detailsLoadByIdOrFromTheVoucher() {
        // Opened by id, the screen fetches the voucher and then its stores. The wait is for
        // filteredStores to be set.
        val screen = launch(VoucherDetailActivity::class.java, "voucher_id" to "v-anna-1").get()
        TestHost.settle { screen.filteredStores != null }
        assertEquals("Bakery voucher", screen.text(R.id.tvVoucherTitle))
        assertEquals("Active", screen.text(R.id.tvStatusBanner))
        assertEquals("3 meals", screen.text(R.id.tvMealCount))
        assertEquals("€5.00", screen.text(R.id.tvMaxPrice))
        assertEquals(listOf("s1"), screen.filteredStores!!.map { it.storeId })
        // Opened without show_button, the screen keeps the use button GONE.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btnUseVoucher).visibility)

        // FUTURE5 gives a voucher whose banner shows the pending text, built from formatDate
        // applied to its validFrom.
        val pending = runBlocking { TooGoodToGoApi.instance.redeemVoucher("FUTURE5") }.getOrThrow()
        val second = launch(VoucherDetailActivity::class.java, "voucher" to pending).get()
        val from = second.formatDate(pending.validFrom)
        assertEquals(app.getString(R.string.voucher_state_pending, from), second.text(R.id.tvStatusBanner))
        TestHost.settle { second.filteredStores != null }
        // This voucher's stores are s1, s2 and s3, while v-anna-1 lists only s1.
        assertEquals(listOf("s1", "s2", "s3"), second.filteredStores!!.map { it.storeId })
        // formatDate gives a dash for text it cannot parse and an empty string for null.
        assertEquals("-", second.formatDate("not a date"))
        assertEquals("", second.formatDate(null))
    }

    @Test
    fun j75_anUnknownVoucherClosesWithAMessage() {
        // Both ids, v-nope and v-owner-1, make the screen finish and show the
        // voucher_details_error toast.
        for (id in listOf("v-nope", "v-owner-1")) {
            val screen = launch(VoucherDetailActivity::class.java, "voucher_id" to id).get()
            TestHost.settle { screen.isFinishing }
            assertTrue(screen.isFinishing)
            assertEquals(app.getString(R.string.voucher_details_error), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun j75_theSettingsRowListsTheVouchers() {
        launch(SettingsActivity::class.java).get().findViewById<View>(R.id.miVouchers).performClick()
        // The settings row starts the voucher list. Building the list from that same intent keeps
        // any extras the row passes along.
        val list = started()!!
        assertEquals(VouchersActivity::class.java.name, list.component!!.className)
        val controller = Robolectric.buildActivity(VouchersActivity::class.java, list).setup()
        val rows = controller.get().findViewById<LinearLayout>(R.id.voucherList)
        TestHost.settle { rows.childCount > 0 }
        // Each row is a TextView with the title and the status joined by a middle dot.
        assertEquals("Bakery voucher · Active", (rows.getChildAt(0) as TextView).text.toString())
        rows.getChildAt(0).performClick()
        val details = TestHost.nextActivity() as VoucherDetailActivity
        assertEquals("Bakery voucher", details.text(R.id.tvVoucherTitle))
        // Details opened from the list show the use button.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.btnUseVoucher).visibility)

        // a voucher claimed meanwhile shows on return
        runBlocking { TooGoodToGoApi.instance.redeemVoucher("WELCOME10") }.getOrThrow()
        // A pause and resume reloads the list, so the voucher redeemed in the meantime appears as
        // the second row.
        controller.pause().resume()
        TestHost.settle { rows.childCount == 2 }
        assertEquals("Welcome voucher · Active", (rows.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun j76_useOpensDiscoverOnTheVoucherStores() {
        storeAppSettings()
        // show_button true makes the use button available, and the stored settings are in place
        // for the terms links.
        val screen = launch(VoucherDetailActivity::class.java, "voucher_id" to "v-anna-1", "show_button" to true).get()
        TestHost.settle { screen.filteredStores != null }
        screen.findViewById<View>(R.id.btnUseVoucher).performClick()
        val discover = started()!!
        assertEquals("DISCOVER", discover.getStringExtra(MainActivity.EXTRA_TAB))
        // Using the voucher opens main on discover with the voucher's store ids as a string list,
        // here just s1.
        assertEquals(arrayListOf("s1"), discover.getStringArrayListExtra("storeIds"))
        screen.findViewById<View>(R.id.tvTermsLink).performClick()
        assertOpensTerms()
        screen.findViewById<View>(R.id.tvViewAdditionalDetails).performClick()
        // The terms link and the additional-details link both open the same terms page.
        assertOpensTerms()
        screen.findViewById<View>(R.id.ivToolbarBack).performClick()
        assertTrue(screen.isFinishing)

        // during onboarding back opens discover; destroying the screen afterwards does not repeat it
        val onboarding = launch(VoucherDetailActivity::class.java, "voucher_id" to "v-anna-1", "IS_ONBOARDING" to true)
        onboarding.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        onboarding.pause().stop().destroy()
        assertNull(started())
    }
}
