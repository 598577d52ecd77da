/*
 * Drives the store signup wizard under Robolectric against a backend server that each test
 * instance starts and that tearDown stops after every test. The helpers sign a user in, launch the
 * wizard past its intro, fill a step's text field, tap Next and wait until the navigation host's
 * current destination is the expected step. The name, email, phone and country steps must be
 * passed in that order. Each test then checks the screens, the tracked analytics events, the
 * server's records and the locally stored user. The last test calls the API directly to check the
 * server's refusal codes for store conversion and email updates.
 */
package com.app.tgtg

import analytics.Analytics
import analytics.AnalyticsEvent
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import api.TooGoodToGoApi
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupActivity
import com.app.tgtg.model.remote.user.requests.UpdateUserRequest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import network.RequestException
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.WidgetSettings
import server.BackendServer
import testing.TestHost
import userdata.UserDataManager

@RunWith(RobolectricTestRunner::class)
class StoreSignupTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test method, so each test gets a server of its own,
     * started here and stopped in tearDown.
     */
    private val server: BackendServer = TestHost.startServer()

    @After
    fun tearDown() = server.stop()

    /** Signs in and opens the wizard on its name step. */
    private fun open(email: String = "anna@example.com"): StoreSignupActivity {
        TestHost.signIn(email)
        // j81 reads the last screen event from Analytics.tracked, so analytics is switched on
        // before the wizard starts.
        Analytics.enableAnalytics(app)
        // SKIP_INTRO makes the wizard open straight on the name step, not on the intro that j80
        // reaches from the More tab.
        val intent = Intent(app, StoreSignupActivity::class.java).putExtra("SKIP_INTRO", true)
        // setup() takes the activity through create, start and resume, so its first fragment
        // exists when this returns.
        return Robolectric.buildActivity(StoreSignupActivity::class.java, intent).setup().get()
    }

    /**
     * The !! makes a test fail with a NullPointerException if the navigation host has no current
     * destination yet.
     */
    private fun StoreSignupActivity.step() =
        (supportFragmentManager.findFragmentById(R.id.store_signup_fragment) as NavHostFragment).navController.currentDestination!!.id

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.next() = findViewById<View>(R.id.btnNext)

    /** Taps Next and waits for the step to change. */
    private fun StoreSignupActivity.nextTo(step: Int) {
        next().performClick()
        // settle is given the target step as its condition. The assert after it turns a step that
        // never arrives into a plain mismatch that names the step actually reached.
        TestHost.settle { step() == step }
        assertEquals(step, step())
    }

    private fun StoreSignupActivity.toEmailStep() {
        type(R.id.nameEditField, "Anna's Deli")
        nextTo(R.id.storeSignupEmailFragment)
    }

    /**
     * Walks the name, email and phone steps in order, keeping the signed-in email unless told
     * otherwise. It then waits for the country field to be filled, because j83 reads that field's
     * preset value.
     */
    private fun StoreSignupActivity.toCountryStep(email: String) {
        toEmailStep()
        type(R.id.emailEditField, email)
        nextTo(R.id.storeSignupPhoneFragment)
        type(R.id.phoneEditField, "612345678")
        nextTo(R.id.storeSignupCountryFragment)
        TestHost.settle { findViewById<TextView>(R.id.countryField).text.isNotEmpty() }
    }

    /**
     * Takes the first child of the navigation host's fragment manager, which is the fragment on
     * screen, and reads its model as a BaseFragment. j81 reads the stored name from it after
     * leaving the name step.
     */
    private fun StoreSignupActivity.model() =
        (supportFragmentManager.findFragmentById(R.id.store_signup_fragment)!!.childFragmentManager.fragments[0]
            as common.BaseFragment).model

    /**
     * Returns the most recent dialog Robolectric saw. The country picker and the confirmation
     * dialog are both read through it, so call it only after the click that opens the one you
     * want.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun j80_wizardFromTheMoreRowOpensOnTheIntro() {
        TestHost.signIn("anna@example.com")
        val more = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, "MORE")
        val main = Robolectric.buildActivity(MainActivity::class.java, more).setup().get()
        main.findViewById<View>(R.id.miStoreLogin).performClick()
        // Tapping the store login row starts the wizard, and nextActivity hands back that started
        // activity, which opens on the intro destination.
        val wizard = TestHost.nextActivity() as StoreSignupActivity
        assertEquals(R.id.storeSignupMainFragment, wizard.step())
        assertEquals(app.getString(R.string.me_menu_tab_title_store_login), wizard.binding.toolbar.toolbarTitle.text)
        // From the intro, Next reaches the name step, which is where the other tests start.
        wizard.nextTo(R.id.storeSignupNameFragment)

        // back leaves the wizard from any step, the toolbar's back as well
        wizard.onBackPressedDispatcher.onBackPressed()
        assertTrue(wizard.isFinishing)
        // A second wizard launched with SKIP_INTRO starts on the name step and is closed with the
        // toolbar's back button.
        val skipped = open()
        assertEquals(R.id.storeSignupNameFragment, skipped.step())
        skipped.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(skipped.isFinishing)
    }

    @Test
    fun j81_storeNameStep() {
        val wizard = open()
        assertEquals(app.getString(R.string.me_menu_tab_title_store_login_sign_up_your_store), wizard.binding.toolbar.toolbarTitle.text)
        assertEquals(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_NAME, Analytics.tracked.last().event)
        // Next is disabled while the name field is empty and follows each edit, turning off again
        // when the text is cleared.
        assertFalse(wizard.next().isEnabled)
        wizard.type(R.id.nameEditField, "Anna's Deli")
        assertTrue(wizard.next().isEnabled)
        wizard.type(R.id.nameEditField, "")
        assertFalse(wizard.next().isEnabled)
        wizard.toEmailStep()
        // After the name step is left, the model holds the typed name.
        assertEquals("Anna's Deli", wizard.model().storeName)
    }

    @Test
    fun j82_emailStep() {
        // unchanged: the phone step at once
        open().apply {
            toEmailStep()
            type(R.id.emailEditField, "anna@example.com")
            nextTo(R.id.storeSignupPhoneFragment)
        }

        // A fresh wizard is used for the invalid-address and taken-address cases.
        val wizard = open().apply { toEmailStep() }
        val error = wizard.findViewById<View>(R.id.tvError)
        wizard.type(R.id.emailEditField, "anna@")
        // A malformed address is refused without waiting on the server: the error shows at once
        // and Next is disabled.
        wizard.next().performClick()
        assertEquals(View.VISIBLE, error.visibility)
        assertFalse(wizard.next().isEnabled)

        // taken by another user: the server refuses, the error shows
        wizard.type(R.id.emailEditField, "owner@example.com")
        // Editing the field hides the error again. It becomes INVISIBLE, not GONE, so the layout
        // keeps its space.
        assertEquals(View.INVISIBLE, error.visibility)
        wizard.next().performClick()
        TestHost.settle { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(R.id.storeSignupEmailFragment, wizard.step())
        // The server's record still holds the old email, so the refused address was never saved.
        assertEquals("anna@example.com", runBlocking { TooGoodToGoApi.instance.getMe() }.getOrThrow().user.email)

        wizard.type(R.id.emailEditField, "anna.deli@example.com")
        wizard.nextTo(R.id.storeSignupPhoneFragment)
        // An accepted address is saved both on the server and in UserDataManager's local user, and
        // the progress bar is GONE again.
        assertEquals("anna.deli@example.com", UserDataManager.getUser().email)
        assertEquals(View.GONE, wizard.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun j83_countryAndConversion() {
        val wizard = open().apply { toCountryStep("anna@example.com") }
        val field = wizard.findViewById<TextView>(R.id.countryField)
        // The country field comes preset to Netherlands.
        assertEquals("Netherlands", field.text)
        field.performClick()
        // Clicking position 1, the second row of the picker list, selects Belgium.
        dialog().listView.performItemClick(null, 1, 1)
        assertEquals("Belgium", field.text)

        // the negative answer sends nothing
        wizard.next().performClick()
        assertEquals(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_CONFIRMATION, Analytics.tracked.last().event)
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestHost.settle()
        // storeApplication is keyed by user id, and this test expects u1 for the signed-in user.
        // No application exists after the negative answer.
        assertNull(server.storeApplication("u1"))

        wizard.next().performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wait ends as soon as the wizard either finishes or starts another activity.
        TestHost.settle { wizard.isFinishing || shadowOf(wizard).nextStartedActivity != null }
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
        val application = server.storeApplication("u1")!!
        // The stored application holds the values from the four steps, with the country given as
        // its ISO code BE.
        assertEquals(buildJsonObject {
            put("storeName", "Anna's Deli")
            put("email", "anna@example.com")
            put("phone", "612345678")
            put("countryIso", "BE")
        }, application)
        // Conversion marks the local user as a business, switches the widget settings to business
        // mode, and closes the wizard with the rotate_in enter animation.
        assertTrue(UserDataManager.getUser().isBusiness)
        assertTrue(WidgetSettings.isBusinessMode())
        assertEquals(R.anim.rotate_in, shadowOf(wizard).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun j83_aStoreAccountIsRefused() {
        // Signing in with the owner address and keeping it on the email step skips the email
        // update, as j82 shows, so only the conversion is tried.
        val wizard = open("owner@example.com").apply { toCountryStep("owner@example.com") }
        wizard.next().performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.settle { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.join_tgtg_convert_to_store_error), ShadowToast.getTextOfLatestToast())
        // The wizard reports RESULT_CANCELED and the server holds no application for u2.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).resultCode)
        assertNull(server.storeApplication("u2"))
    }

    @Test
    fun storeConversionAndUserRules() = runBlocking {
        TestHost.signIn("anna@example.com")
        val api = TooGoodToGoApi.instance
        // Casts a Result's failure to RequestException and formats it as status and error code,
        // for example "400 STORE_NAME_REQUIRED".
        fun refusal(r: Result<*>) = (r.exceptionOrNull() as RequestException).let { "${it.status} ${it.error}" }
        // A name of two spaces counts as missing. The unknown country code XX is refused with the
        // same 400 status.
        assertEquals("400 STORE_NAME_REQUIRED", refusal(api.convertToStore("  ", null, null, "NL")))
        assertEquals("400 UNKNOWN_COUNTRY", refusal(api.convertToStore("Deli", null, null, "XX")))
        assertEquals("400 INVALID_EMAIL", refusal(api.updateUser(UpdateUserRequest(email = "anna@"))))
        assertEquals("409 EMAIL_TAKEN", refusal(api.updateUser(UpdateUserRequest(email = "Owner@example.com "))))
        // None of these refused calls converts the user into a business.
        assertFalse(api.getMe().getOrThrow().user.isBusiness)
    }
}
