/*
 * Robolectric tests of the email sign-in flow and of the helpers that open the main screen on a
 * given tab. An unsigned MainActivity finishes and hands over to LoginActivity. The email screen
 * keeps continue disabled until the terms box is checked, rejects an incomplete address and
 * accepts one with surrounding spaces. Each test gets its own backend from TestHost, stopped in
 * tearDown.
 */
package com.app.tgtg

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.app.tgtg.activities.login.LoginActivity
import com.app.tgtg.activities.login.email.EmailAccessActivity
import com.app.tgtg.activities.main.MainActivity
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
import server.BackendServer
import testing.TestHost
import ui.MainScreenStarter
import userdata.UserDataManager
import util.TabNavigator

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val server: BackendServer = TestHost.startServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun j8_signInByEmailOpensTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no stored user the main screen finishes at once and starts LoginActivity.
        assertTrue(main.isFinishing)
        val login = TestHost.nextActivity() as LoginActivity
        login.findViewById<Button>(R.id.continueWithEmail).performClick()
        val email = TestHost.nextActivity() as EmailAccessActivity
        val binding = email.binding!!
        assertFalse(binding.continueButton.isEnabled)
        email.findViewById<CheckBox>(R.id.termsCheckBox).performClick()
        assertTrue(binding.continueButton.isEnabled)

        // An address without a domain shows the error and leaves no user id stored.
        email.findViewById<EditText>(R.id.emailInput).setText("anna@")
        binding.continueButton.performClick()
        assertEquals(View.VISIBLE, binding.emailError.visibility)
        assertFalse(UserDataManager.hasUserId)

        email.findViewById<EditText>(R.id.emailInput).setText(" anna@example.com ")
        binding.continueButton.performClick()
        // Signing in stores user u1 and opens MainActivity on the DISCOVER tab.
        TestHost.settle { UserDataManager.hasUserId }
        assertEquals("u1", UserDataManager.getUser().userId)
        val home = TestHost.nextActivity() as MainActivity
        assertEquals(MainActivity.Tab.DISCOVER, home.currentTab)
    }

    @Test
    fun j15_navigatorsOpenTheMainScreenOnATab() {
        TestHost.signIn("anna@example.com")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The navigator's intent carries FLAG_ACTIVITY_CLEAR_TASK when clearTask is set, and
        // MainActivity built from it opens the chosen tab with the matching navigation item
        // selected.
        TabNavigator(main).apply {
            tab = TabNavigator.TabType.FAVOURITES
            clearTask = true
        }.start()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue(intent.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val opened = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(MainActivity.Tab.FAVOURITES, opened.currentTab)
        assertEquals(R.id.tab_favourites, opened.tabs.selectedItemId)

        // With onboardingFinished set, the starter passes DISCOVER as the tab extra and saves the
        // flag in the widget preferences.
        MainScreenStarter(context = main).apply { onboardingFinished = true }.startScreen()
        assertEquals("DISCOVER", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("tab"))
        assertTrue(prefs.WidgetSettings.prefs().getBoolean("onboardingFinished", false))
    }
}
