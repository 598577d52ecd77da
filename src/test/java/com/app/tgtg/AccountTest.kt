/*
 * Covers account screens reached from the settings list and the More tab, under Robolectric with a
 * local backend per test instance. Tests sign in one of the seeded accounts, open a screen
 * directly or by tapping a settings row and taking the started screen from TestHost.nextActivity,
 * then drive it by taps and typed text, settling until a request has finished. Results are read
 * from view texts, recorded result codes and intents, toasts, the cached user in UserDataManager,
 * and fresh API calls that show what the server stored. Each test then runs business-account,
 * refused or offline variants, reusing the session and cached user left by its earlier steps.
 */
package com.app.tgtg

import analytics.Analytics
import analytics.AnalyticsEvent
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import api.TooGoodToGoApi
import base.AppInstances
import com.app.tgtg.activities.login.LoginActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundActivity
import com.app.tgtg.activities.tabmorestuff.impact.co2esaved.Co2eSavedActivity
import com.app.tgtg.activities.tabmorestuff.legal.LegalActivity
import com.app.tgtg.activities.tabmorestuff.legal.privacy.privacyaction.PrivacyActionActivity
import com.app.tgtg.activities.tabmorestuff.settings.SettingsActivity
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.settings.hiddenstores.HiddenStoresActivity
import com.app.tgtg.activities.tabmorestuff.settings.notificationsettings.NotificationSettingsActivity
import com.app.tgtg.activities.webview.WebViewActivity
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.user.requests.UpdateUserRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import prefs.WidgetSettings
import repositories.AppStartRepository
import server.BackendServer
import testing.TestHost
import userdata.UserDataManager

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle later;
     * each pair becomes a string extra on the intent.
     */
    private fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, String>) =
        Robolectric.buildActivity(type, Intent(app, type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup()

    /** Signs in and opens the settings row [row], giving the screen it starts. */
    private fun fromSettings(email: String, row: Int): Activity {
        TestHost.signIn(email)
        launch(SettingsActivity::class.java).get().findViewById<View>(row).performClick()
        // The tapped row starts the screen, and TestHost returns that started screen built and
        // ready.
        return TestHost.nextActivity()!!
    }

    private fun str(id: Int) = app.getString(id)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Agrees and sends the privacy request, waiting until it is done. */
    private fun Activity.confirm() {
        findViewById<CheckBox>(R.id.cbConsent).isChecked = true
        tap(R.id.btnConfirm)
        // Waits for either outcome, the screen finishing on success or showing an error, so
        // refused requests are covered by the same wait.
        TestHost.settle { isFinishing || text(R.id.tvError).isNotEmpty() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.subtitle(row: Int) = findViewById<View>(row).findViewById<TextView>(R.id.tvSubTitle).text.toString()

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Depth-first: a TextView gives its own text, a group gives its children's texts in order, any
     * other view gives nothing; buttons count as TextViews, so their labels are included.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Taps the profile row, types the value into the edit screen it starts and saves; the returned
     * screen is finished on success or shows the error text.
     */
    private fun edit(profile: Activity, row: Int, value: String): Activity {
        profile.tap(row)
        return TestHost.nextActivity()!!.apply {
            findViewById<EditText>(R.id.textField).setText(value)
            tap(R.id.btnSave)
            TestHost.settle { isFinishing || text(R.id.tvError).isNotEmpty() }
        }
    }

    @Test
    fun j77_accountDetailsFromTheSettings() {
        val profile = fromSettings("anna@example.com", R.id.miAccountDetails) as ProfileActivity
        assertEquals("Anna", profile.subtitle(R.id.miName))
        assertEquals("anna@example.com", profile.subtitle(R.id.miEmail))
        assertEquals("+31 6 12345678", profile.subtitle(R.id.miPhoneNumber))
        assertEquals("Netherlands", profile.subtitle(R.id.miCountry))
        assertTrue(profile.shown(R.id.miDeleteAccount))
        assertFalse(profile.shown(R.id.vBreadcrumb))
        // Back on the profile closes it.
        profile.onBackPressedDispatcher.onBackPressed()
        assertTrue(profile.isFinishing)

        // no phone: an empty subtitle; a business account: no delete row
        assertEquals("", (fromSettings("pantry@example.org", R.id.miAccountDetails)).subtitle(R.id.miPhoneNumber))
        // The business account gets no delete-account row.
        assertFalse(fromSettings("owner@example.com", R.id.miAccountDetails).shown(R.id.miDeleteAccount))

        // the expired-payment breadcrumb of the vouchers row
        UserDataManager.setUser(UserDataManager.getUser().copy(hasExpiredPaymentMethods = true))
        val settings = launch(SettingsActivity::class.java).get()
        assertTrue(settings.findViewById<View>(R.id.miVouchers).findViewById<View>(R.id.vBreadcrumb).visibility == View.VISIBLE)
    }

    @Test
    fun j78_editOneField() {
        TestHost.signIn("anna@example.com")
        val controller = launch(ProfileActivity::class.java)
        val profile = controller.get()
        assertTrue(edit(profile, R.id.miName, "Anna B").isFinishing)
        // Cycling the lifecycle runs the profile's restart and resume path, which redraws the
        // subtitles from the saved user.
        controller.pause().stop().restart().resume()
        assertEquals("Anna B", profile.subtitle(R.id.miName))

        // a blank name is stored as none
        edit(profile, R.id.miName, " ")
        controller.pause().stop().restart().resume()
        // A name of only a space is saved as no name, and the row then shows the "(optional)"
        // placeholder.
        assertEquals("(optional)", profile.subtitle(R.id.miName))

        // refused e-mails: nothing saved
        val invalid = edit(profile, R.id.miEmail, "x@")
        assertFalse(invalid.isFinishing)
        assertEquals(str(R.string.profile_edit_error_invalid_email), invalid.text(R.id.tvError))
        // An address already used by the business account is refused as taken.
        assertEquals(str(R.string.profile_edit_error_email_taken), edit(profile, R.id.miEmail, "owner@example.com").text(R.id.tvError))
        // Neither refused edit changed the e-mail stored for the user.
        assertEquals("anna@example.com", UserDataManager.getUser().email)
    }

    @Test
    fun j79_privacyRequests() {
        TestHost.signIn("anna@example.com")
        val profile = launch(ProfileActivity::class.java).get()
        profile.tap(R.id.miDeleteAccount)
        // The first item in the delete-account dialog opens the privacy request screen for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(0)
        val request = shadowOf(profile).nextStartedActivityForResult
        val send = Robolectric.buildActivity(PrivacyActionActivity::class.java, request.intent).setup().get()
        assertEquals(str(R.string.privacy_request_data), send.text(R.id.title))
        // Confirm stays disabled until the consent box is checked, which confirm() does before
        // tapping it.
        assertFalse(send.findViewById<Button>(R.id.btnConfirm).isEnabled)
        send.confirm()
        // The screen finishes with result code 1338; passing that code back to the profile makes
        // it show the success snackbar.
        assertEquals(1338, shadowOf(send).resultCode)
        shadowOf(profile).receiveResult(request.intent, 1338, null)
        TestHost.settle()
        // The snackbar text is found by collecting every text under the decor view.
        assertTrue(str(R.string.privacy_request_data_snackbar_success) in profile.window.decorView.texts())

        // no ACTION: the data request, refused within 24 h
        val again = launch(PrivacyActionActivity::class.java).get()
        // This second data request reaches the server, which refuses it with the already-requested
        // error.
        again.confirm()
        assertEquals(str(R.string.privacy_request_data_error_already_requested), again.text(R.id.tvError))

        // deleting: the session ends and sign-in opens; a business account is refused
        shadowOf(app).clearNextStartedActivities()
        val delete = launch(PrivacyActionActivity::class.java, "ACTION" to "DELETE_ACCOUNT").get()
        delete.confirm()
        // After deletion the stored user id is gone, sign-in is started, and the API can no longer
        // load the user.
        assertFalse(UserDataManager.hasUserId)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(runBlocking { TooGoodToGoApi.instance.getMe() }.isFailure)

        TestHost.signIn("owner@example.com")
        val business = launch(PrivacyActionActivity::class.java, "ACTION" to "DELETE_ACCOUNT").get()
        business.confirm()
        // The business account's delete request is refused with its own error text.
        assertEquals(str(R.string.privacy_delete_account_error_business), business.text(R.id.tvError))
    }

    @Test
    fun j84_co2eExplainer() {
        TestHost.signIn("anna@example.com")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TAB, "MORE")).setup().get()
        main.findViewById<View>(R.id.miCo2eSaved).performClick()
        val co2e = TestHost.nextActivity() as Co2eSavedActivity
        val total = co2e.findViewById<View>(R.id.bottomNav)
        // The total is drawn in the bottom bar only after the impact loads, so the wait checks
        // that bar's texts.
        TestHost.settle { total.texts().contains("10.8 kg") }
        assertTrue("10.8 kg" in total.texts())
        assertTrue(str(R.string.co2e_saved_electricity_european_message) in co2e.findViewById<View>(R.id.savedElectricity).texts())
        assertEquals(AnalyticsEvent.SCREEN_CO2_SAVED, Analytics.tracked.last().event)

        // the US market in pounds; a Canadian user gets the Canadian text
        runBlocking { AppInstances.userRepository.updateUser(UpdateUserRequest(countryIso = "US")) }
        val us = launch(Co2eSavedActivity::class.java).get()
        TestHost.settle { "23 lb" in us.findViewById<View>(R.id.bottomNav).texts() }
        assertTrue("23 lb" in us.findViewById<View>(R.id.bottomNav).texts())
        // Only the cached user changes here, and the lower-case ca still selects the Canadian
        // electricity text.
        UserDataManager.setUser(UserDataManager.getUser().copy(countryIso = "ca"))
        val ca = launch(Co2eSavedActivity::class.java).get()
        assertTrue(str(R.string.co2e_saved_electricity_canadian_message) in ca.findViewById<View>(R.id.savedElectricity).texts())

        // the load fails: the error view instead of the content; back closes
        TooGoodToGoApi.server = Server()
        val offline = launch(Co2eSavedActivity::class.java).get()
        // When the load fails the error view replaces the content, showing the connection text,
        // and the action button is hidden.
        TestHost.settle { offline.shown(R.id.errorView) }
        assertFalse(offline.shown(R.id.cvCo2eSavedContent))
        assertFalse(offline.shown(R.id.ibAction))
        assertEquals(str(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), offline.text(R.id.errorView))
        offline.onBackPressedDispatcher.onBackPressed()
        assertTrue(offline.isFinishing)
    }

    @Test
    fun j85_autoRefundChoice() {
        TestHost.signIn("anna@example.com")
        val credit = launch(AutoRefundActivity::class.java, "ORDER_ID" to "order-1004").get()
        assertEquals(AnalyticsEvent.SCREEN_COMPENSATION, Analytics.tracked.last().event)
        // The positive choice asks for credit: the screen finishes with RESULT_OK and the credit
        // toast.
        credit.tap(R.id.btnPositive)
        TestHost.settle { credit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(credit).resultCode)
        assertEquals(str(R.string.auto_refund_success_credit), toast())
        // The server now holds voucher v1, named "Refund credit" with one item left.
        val voucher = runBlocking { TooGoodToGoApi.instance.getVoucher("v1") }.getOrThrow()
        assertEquals("Refund credit" to 1, voucher.name to voucher.itemsLeft)

        // a second request is refused; back closes the flow with 1002
        val second = launch(AutoRefundActivity::class.java, "ORDER_ID" to "order-1004").get()
        second.tap(R.id.btnNegative)
        // The second request for the same order is refused with a toast; the screen stays open
        // with the positive button enabled.
        TestHost.settle { toast() == str(R.string.auto_refund_error_already_refunded) }
        assertFalse(second.isFinishing)
        assertTrue(second.findViewById<View>(R.id.btnPositive).isEnabled)
        second.onBackPressedDispatcher.onBackPressed()
        assertEquals(1002, shadowOf(second).resultCode)
        // Closing by back also sets the slide-out exit animation.
        assertEquals(R.anim.slide_out_from_top_to_bottom, shadowOf(second).pendingTransitionExitAnimationResourceId)

        val manual = launch(AutoRefundActivity::class.java, "ORDER_ID" to "order-1001").get()
        // For this order the negative choice gives the manual refund toast and closes the screen.
        manual.tap(R.id.btnNegative)
        TestHost.settle { manual.isFinishing }
        assertEquals(str(R.string.auto_refund_success_manual), toast())
    }

    @Test
    fun j86_legalScreen() {
        TestHost.signIn("owner@example.com")
        // Runs the app start so the business account's settings are stored before the legal screen
        // reads them.
        runBlocking { AppStartRepository(app, TooGoodToGoApi.instance).onAppStart() }
        val legal = launch(LegalActivity::class.java).get()
        legal.tap(R.id.miPrivacy)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(server.baseUrl() + "pages/privacy", page.getStringExtra("URL"))

        // business mode: the account's setting unless a stored flag says otherwise
        assertTrue(legal.viewModel.isBusinessMode)
        WidgetSettings.settings.edit().putBoolean("isBusinessMode", false).apply()
        // The stored false flag wins, and the property reads it again on each access, as the same
        // view model now answers false.
        assertFalse(legal.viewModel.isBusinessMode)

        // offline: a toast, no web view
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // With no active network the row shows the connection toast and starts no web view.
        legal.tap(R.id.miPrivacy)
        assertEquals(str(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), toast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun j95_notificationSettings() {
        val screen = fromSettings("anna@example.com", R.id.miNotifications) as NotificationSettingsActivity
        val switch = screen.findViewById<CompoundButton>(R.id.swNotifications)
        // The switch starts off for this account.
        assertFalse(switch.isChecked)
        switch.isChecked = true
        // Turning it on saves the newsletter choice at once, seen in the cached user and then in a
        // fresh read from the server.
        TestHost.settle { UserDataManager.getUser().wantsNewsletter() }
        assertTrue(runBlocking { TooGoodToGoApi.instance.getMe() }.getOrThrow().user.wantsNewsletter())

        // the save button saves and confirms
        screen.tap(R.id.btnSave)
        TestHost.settle { toast() != null }
        assertEquals(str(R.string.settings_saved), toast())
    }

    @Test
    fun j97_hiddenStoresTab() {
        val screen = fromSettings("anna@example.com", R.id.miHiddenStores) as HiddenStoresActivity
        // Keeps the view model's position holder so it can be read and set directly.
        val position = screen.viewModel.selectedTabPosition
        assertTrue(screen.findViewById<View>(R.id.tabStores).isSelected)
        // Each toggle flips between position 0, with the stores tab selected, and 1, with the
        // items tab selected.
        screen.tap(R.id.tabToggle)
        assertEquals(1, position.value)
        assertTrue(screen.findViewById<View>(R.id.tabItems).isSelected)
        screen.tap(R.id.tabToggle)
        assertEquals(0, position.value)
        position.value = 5
        // From the out-of-range value 5, a toggle goes to 0.
        screen.tap(R.id.tabToggle)
        assertEquals(0, position.value)
    }
}
