/*
 * Robolectric tests that drive listener objects, either through the screens that install them or
 * by constructing them directly with a case number and a target. The open helper signs the test
 * account in and builds the activity through its full lifecycle. The tap helper clicks a view in
 * the activity, and tapIn clicks one inside the last attached fragment. TestHost.settle is called
 * before assertions that depend on work a click started, with a condition where one is needed.
 */
package com.app.tgtg

import actions.ClickAction
import analytics.Analytics
import analytics.AnalyticsEvent
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import api.TooGoodToGoApi
import com.adyen.checkout.bcmc.BcmcView
import com.adyen.checkout.bcmc.CheckedChangeListener
import com.adyen.checkout.qrcode.QRCodeView
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.activities.checkout.AddressEditFragment
import com.app.tgtg.activities.helpdesk.HelpCenterActivity
import com.app.tgtg.activities.login.LoginActivity
import com.app.tgtg.activities.login.email.EmailAccessActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.main.fragments.manufacturers.ManufacturerItemDetailsActivity
import com.app.tgtg.activities.main.fragments.manufacturers.about.ManufacturerAboutActivity
import com.app.tgtg.activities.tabmorestuff.legal.LegalActivity
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.edit.EditDataActivity
import com.app.tgtg.activities.tabmorestuff.settings.notificationsettings.NotificationSettingsActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.VoucherClaimedActivity
import kotlinx.coroutines.runBlocking
import onboarding.OnboardingFragment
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
import sa.AccountDetails
import server.BackendServer
import testing.TestHost
import th.FormInputView

/** The merged listener classes, each branch tapped from the screen that installs it. */
@RunWith(RobolectricTestRunner::class)
class ListenersTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server, which tearDown
     * stops.
     */
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /**
     * Signs in before launching so every screen starts with a user; the extras lambda fills the
     * intent the activity is built with.
     */
    private fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T {
        TestHost.signIn("anna@example.com")
        return Robolectric.buildActivity(type, Intent(app, type).apply(extras)).setup().get()
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Uses the most recently added fragment; requireView throws if that fragment has no view yet.
     */
    private fun AppCompatActivity.tapIn(id: Int) = supportFragmentManager.fragments.last().requireView().findViewById<View>(id).performClick()

    @Test
    fun j23_onboardingNextOnFirstRun() {
        // Without a signed-in user the main screen hands over to LoginActivity, which hosts
        // exactly one onboarding fragment.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val login = TestHost.nextActivity() as LoginActivity
        val onboarding = login.supportFragmentManager.fragments.single() as OnboardingFragment
        // The first Next moves the pager to page 1; two more taps finish onboarding and remove the
        // fragment.
        login.tapIn(R.id.btnNext)
        assertEquals(1, onboarding.binding.onboardingViewPager.currentItem)
        repeat(2) { login.tapIn(R.id.btnNext) }
        TestHost.settle()
        assertTrue(login.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun j88_feedbackSadFaceFromTheHelpCenter() {
        open(HelpCenterActivity::class.java).tapIn(R.id.btnSad)
        // The sad-face button sends feedback for user u1 with SAD; settle waits until the server
        // has logged it.
        TestHost.settle { server.feedbackLog().isNotEmpty() }
        assertEquals(listOf("u1" to "SAD"), server.feedbackLog().map { it.first to it.second })
    }

    @Test
    fun j92_qrCopyAndStorePaymentSwitch() {
        // Case 0 of ActionClickListener copies the QR view's code to the clipboard; case 0 of
        // CheckedChangeListener copies a checkbox's new state into storePaymentMethod.
        val qr = QRCodeView(app).apply { code = "PIX-123" }
        ActionClickListener(0, qr).onClick(null)
        assertEquals("PIX-123", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        val bcmc = BcmcView(app)
        CheckBox(app).apply { setOnCheckedChangeListener(CheckedChangeListener(0, bcmc)) }.isChecked = true
        assertTrue(bcmc.storePaymentMethod)
    }

    @Test
    fun j93_formInputDrawsItsFocus() {
        // Focus on the text field marks its FormInputView frame selected, and losing focus clears
        // that.
        val edit = open(EditDataActivity::class.java) { putExtra("DATA", AccountDetails(AccountDetails.Field.NAME, "Anna")) }
        val frame = edit.findViewById<FormInputView>(R.id.textFieldFrame)
        edit.findViewById<EditText>(R.id.textField).requestFocus()
        assertTrue(frame.isSelected)
        edit.findViewById<EditText>(R.id.textField).clearFocus()
        assertFalse(frame.isSelected)
    }

    @Test
    fun j94_addressEditClearsTheErrorOnFocus() {
        val a = open(ManufacturerItemDetailsActivity::class.java) { putExtra("item_id", "i4") }
        // Checkout becomes clickable only once item i4 is shown, so the tap waits for the button
        // to be enabled.
        TestHost.settle { a.findViewById<View>(R.id.btnCheckout).isEnabled }
        a.tap(R.id.btnCheckout)
        TestHost.settle()
        // The address editor is the single child fragment of the single fragment the checkout
        // opened.
        val edit = a.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as AddressEditFragment
        val view = edit.requireView()
        // Saving empty fields shows the error; focusing a field hides it as INVISIBLE, so its
        // layout space stays reserved.
        view.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.errorText).visibility)
        val name = view.findViewById<EditText>(R.id.etName)
        name.requestFocus()
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.errorText).visibility)
        view.findViewById<View>(R.id.btnSave).performClick()
        // blur leaves the error as it is
        name.clearFocus()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.errorText).visibility)
        // Once all six fields hold text, saving succeeds and the replacing child fragment shows
        // the entered street.
        listOf(R.id.etName, R.id.etStreet, R.id.etHouseNumber, R.id.etPostalCode, R.id.etCity, R.id.etEmail)
            .forEach { view.findViewById<EditText>(it).setText("x") }
        view.findViewById<View>(R.id.btnSave).performClick()
        TestHost.settle()
        assertEquals("x", a.supportFragmentManager.fragments.single().childFragmentManager.fragments.single()
            .requireView().findViewById<android.widget.TextView>(R.id.streetName).text.toString())
    }

    @Test
    fun j96_manufacturerAboutDone() {
        // Analytics is enabled first so Analytics.tracked records the event the Done button sends.
        Analytics.enableAnalytics(app)
        open(ManufacturerItemDetailsActivity::class.java) { putExtra("item_id", "i4") }.tap(R.id.btnAbout)
        val about = TestHost.nextActivity() as ManufacturerAboutActivity
        about.tap(R.id.btnDone)
        assertEquals(AnalyticsEvent.ACTION_ONBOARDING_COMPLETED, Analytics.tracked.last().event)
        assertTrue(about.isFinishing)
    }

    @Test
    fun j26_marketingConsentTooltip() {
        // The tooltip opened from the consent screen shows one dialog whose message holds both
        // marketing strings.
        open(LegalActivity::class.java).tap(R.id.miTrackingConsent)
        TestHost.nextActivity()!!.tap(R.id.ivMarketingInfo)
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message.contains(app.getString(R.string.privacy_tracking_consent_marketing_item_primary)))
        assertTrue(message.contains(app.getString(R.string.privacy_tracking_consent_marketing_item_secondary)))
    }

    @Test
    fun j98_genericActions() {
        // Cases 9, 7 and 13 close an activity, a dialog and a popup; cases 5 and 17 run a lambda
        // and a ClickAction, so runs ends at 2.
        val profile = open(ProfileActivity::class.java)
        ActionClickListener(9, profile).onClick(null)
        assertTrue(profile.isFinishing)
        val dialog = Dialog(profile).apply { show() }
        ActionClickListener(7, dialog).onClick(null)
        assertFalse(dialog.isShowing)
        // The popup is shown on the profile window so its dismissal can be observed through
        // isShowing.
        val popup = PopupWindow(View(app)).apply { showAtLocation(profile.window.decorView, 0, 0, 0) }
        ActionClickListener(13, popup).onClick(null)
        assertFalse(popup.isShowing)
        var runs = 0
        ActionClickListener(5, { runs++ }).onClick(null)
        ActionClickListener(17, ClickAction { runs++ }).onClick(null)
        assertEquals(2, runs)
        // J95: the voucher screen's reminder link opens the notification settings
        ActionClickListener(12, open(VoucherClaimedActivity::class.java)).onClick(null)
        assertTrue(TestHost.nextActivity() is NotificationSettingsActivity)
    }

    @Test
    fun j8_signInMistakesBlurAndTerms() {
        // Built without signing in; the binding gives direct access to the email, error, terms and
        // continue views.
        val email = Robolectric.buildActivity(EmailAccessActivity::class.java).setup().get()
        val binding = email.binding!!
        // Leaving the field with a partial address shows the error, refocusing it hides the error,
        // and leaving with only whitespace shows none.
        binding.emailInput.requestFocus()
        binding.emailInput.setText("anna@")
        binding.termsCheckBox.requestFocus()
        assertEquals(View.VISIBLE, binding.emailError.visibility)
        binding.emailInput.requestFocus()
        assertEquals(View.GONE, binding.emailError.visibility)
        binding.emailInput.setText(" ")
        binding.termsCheckBox.requestFocus()
        assertEquals(View.GONE, binding.emailError.visibility)
        // Checking and then unchecking the terms leaves the continue button disabled.
        binding.termsCheckBox.isChecked = true
        binding.termsCheckBox.isChecked = false
        assertFalse(binding.continueButton.isEnabled)
    }

    @Test
    fun j95_switchSetToItsValueSavesNothing() {
        val screen = open(NotificationSettingsActivity::class.java)
        val switch = screen.findViewById<CompoundButton>(R.id.swNotifications)
        // The server already has the setting on; case 3 of CheckedChangeListener called with false
        // must not change it, so the user still wants the newsletter.
        runBlocking { TooGoodToGoApi.instance.setNotifications(true) }
        CheckedChangeListener(3, screen).onCheckedChanged(switch, false)
        TestHost.settle()
        assertTrue(runBlocking { TooGoodToGoApi.instance.getMe() }.getOrThrow().user.wantsNewsletter())
    }
}
