/*
 * Drives the main screen's More tab under Robolectric against a local backend that each test
 * instance starts and tearDown stops. Most tests sign in, run the app-start repository so the
 * settings flags are stored, then build MainActivity on the MORE tab and read rows by id. Later
 * steps in the same test reuse that session and the stored state, change the cached settings or
 * point the API at an unreachable server, and rebuild the screen with open(). Row taps are checked
 * through the intents and events Robolectric and Analytics record, and network results are awaited
 * with TestHost.settle before asserting.
 */
package app.more

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import api.TooGoodToGoApi
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.HelpCenterActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.tabmorestuff.impact.orderList.OrderListActivity
import com.app.tgtg.activities.tabmorestuff.legal.LegalActivity
import com.app.tgtg.activities.tabmorestuff.loyaltycard.LoyaltyStampView
import com.app.tgtg.activities.tabmorestuff.settings.SettingsActivity
import com.app.tgtg.activities.webview.WebViewActivity
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.payment.Price
import com.app.tgtg.model.remote.user.response.Impact
import com.app.tgtg.model.remote.user.response.UserReferralResponse
import insets.Margins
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
import org.robolectric.shadows.ShadowToast
import prefs.WidgetSettings
import repositories.AppStartRepository
import server.BackendServer
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class MoreTabTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, and tearDown
     * stops it.
     */
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every screen built in this class starts on the More tab through this extra.
     */
    private val moreTab = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, "MORE")

    @After
    fun tearDown() = server.stop()

    /** Signs in, stores the app settings (their flags) as a warm start does, and opens the More tab. */
    private fun openMore(email: String): MainActivity {
        TestHost.signIn(email)
        // Runs before the activity is built, so the flags it stores are already in place when the
        // tab first draws its rows.
        runBlocking { AppStartRepository(app, TooGoodToGoApi.instance).onAppStart() }
        return open()
    }

    /**
     * Builds the screen without signing in again or refreshing settings, so it shows whatever
     * session, cache and flags the test has left behind.
     */
    private fun open() = Robolectric.buildActivity(MainActivity::class.java, moreTab).setup().get()

    /**
     * Each menu row includes the same layout, so the value is looked up inside the row's own view
     * rather than by a screen-wide id.
     */
    private fun MainActivity.value(row: Int) =
        findViewById<View>(row).findViewById<TextView>(R.id.tvMenuValue).text.toString()

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Takes the next recorded start off the queue, so each call sees a new intent, or null when
     * nothing was started.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun j40_impactFromTheServerOrFromTheCache() {
        val main = openMore("anna@example.com")
        // The row first draws before the impact answer arrives, so the test waits for the server's
        // count before asserting.
        TestHost.settle { main.value(R.id.miBagsSaved) == "4" }
        assertEquals("4", main.value(R.id.miBagsSaved))
        assertEquals("€45.04", main.value(R.id.miMoneySaved))
        assertEquals("10.8 kg", main.value(R.id.miCo2eSaved))
        // The fetched impact is also written to the widget cache, and the offline case below reads
        // its values from there.
        assertEquals(4, WidgetSettings.getImpact().magicBagCount)
        assertEquals(AnalyticsEvent.SCREEN_MENU, Analytics.tracked.last().event)

        val content = main.supportFragmentManager.findFragmentByTag("MORE")!!.requireView()
        val insets = Insets.of(0, 24, 0, 10)
        // System-bar insets of 24 on top and 10 below are dispatched to the tab container.
        ViewCompat.dispatchApplyWindowInsets(
            main.findViewById(R.id.tabContent),
            WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), insets).build(),
        )
        assertEquals(24, content.paddingTop)
        // The top inset becomes the content's top padding, and the bottom padding adds the bottom
        // navigation's height to the inset of 10.
        assertEquals(main.navigationHeight(false) + 10, content.paddingBottom)
        // another tab: the More view is gone, and later insets no longer reach it
        main.tabs.selectedItemId = R.id.tab_favourites
        TestHost.settle { main.supportFragmentManager.findFragmentByTag("MORE") == null }
        // Once the fragment is gone its detached view keeps the old top padding of 24, so the
        // listener no longer applies later insets to it.
        main.insetsHost.dispatch(Margins(30, 0))
        assertEquals(24, content.paddingTop)

        // the request fails: the cached impact and referral are shown
        WidgetSettings.setImpact(Impact(7, Price("EUR", 1234, 2), 2.0))
        WidgetSettings.setUserReferralResponse(UserReferralResponse(true, 3))
        // A Server with default values replaces the API's backend, so the screen's requests fail
        // and it falls back to the cached values set just above.
        TooGoodToGoApi.server = Server()
        val offline = open()
        TestHost.settle()
        assertEquals("7", offline.value(R.id.miBagsSaved))
        // The cached Price of 1234 minor units with 2 decimals in EUR is shown as €12.34, and the
        // weight 2.0 as "2.0 kg".
        assertEquals("€12.34", offline.value(R.id.miMoneySaved))
        assertEquals("2.0 kg", offline.value(R.id.miCo2eSaved))
        assertEquals("3", offline.findViewById<TextView>(R.id.tvInviteFriendNumber).text)
    }

    @Test
    fun j41_inviteRowFollowsTheReferralRules() {
        val main = openMore("anna@example.com")
        TestHost.settle { main.shown(R.id.miInviteFriend) }
        assertTrue(main.shown(R.id.tvInviteFriendNumber))
        assertEquals("2", main.findViewById<TextView>(R.id.tvInviteFriendNumber).text)
        assertEquals(app.getString(R.string.more_stuff_send_voucher_to_friend), main.findViewById<TextView>(R.id.tvInviteFriend).text)
        main.tap(R.id.miInviteFriend)
        // The tap starts a chooser, and the share intent itself is nested in the chooser's
        // EXTRA_INTENT.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(app.getString(R.string.more_stuff_invite_text), share.getStringExtra(Intent.EXTRA_TEXT))

        // no unused referrals: the plain invite text
        val pantry = openMore("pantry@example.org")
        TestHost.settle { pantry.shown(R.id.miInviteFriend) }
        // This account has no unused referrals, so the count badge is hidden and the plain invite
        // text replaces the voucher text.
        assertFalse(pantry.shown(R.id.tvInviteFriendNumber))
        assertEquals(app.getString(R.string.more_stuff_invite_friends), pantry.findViewById<TextView>(R.id.tvInviteFriend).text)

        // without the flag value the row stays hidden
        WidgetSettings.settings.edit().remove("appSettings").apply()
        val noFlag = open()
        TestHost.settle()
        assertFalse(noFlag.shown(R.id.miInviteFriend))
    }

    @Test
    fun j42_loyaltyCardWithItsStamps() {
        val main = openMore("anna@example.com")
        assertTrue(main.shown(R.id.cvLoyaltyCard))
        val stamps = main.findViewById<GridLayout>(R.id.stampsBox)
        val filled = (0 until stamps.childCount).map {
            (stamps.getChildAt(it) as LoyaltyStampView).binding.stampStar.visibility == View.VISIBLE
        }
        // Ten stamp slots are built, and only the first three show a star.
        assertEquals(List(10) { it < 3 }, filled)
        // The fourth slot, the first without a star, shows its position number 4.
        assertEquals("4", (stamps.getChildAt(3) as LoyaltyStampView).binding.stampNumber.text)
        assertTrue(main.findViewById<View>(R.id.ivInfo).tooltipText!!.contains("€5.00"))
        // Only the date's shape is checked, a four-digit year then two-digit month and day.
        assertTrue(main.findViewById<TextView>(R.id.tvExpiration).text.matches(Regex("Expires on \\d{4}-\\d\\d-\\d\\d")))

        // no flag value, or no card: hidden
        WidgetSettings.settings.edit().remove("appSettings").apply()
        assertFalse(open().shown(R.id.cvLoyaltyCard))
        // openMore stores the flags again, yet the business account still gets no card because it
        // has none.
        assertFalse(openMore("owner@example.com").shown(R.id.cvLoyaltyCard))
    }

    @Test
    fun j43_ordersAndBlogRows() {
        val main = openMore("anna@example.com")
        main.tap(R.id.miBagsSaved)
        // The bag count row opens the order list for a result with request code 1000 and a
        // slide-in enter transition.
        val orders = shadowOf(main).nextStartedActivityForResult
        assertEquals(1000, orders.requestCode)
        assertEquals(OrderListActivity::class.java.name, orders.intent.component!!.className)
        assertEquals(R.anim.slide_in_from_right_to_left, shadowOf(main).pendingTransitionEnterAnimationResourceId)

        main.tap(R.id.miBlog)
        assertEquals(AnalyticsEvent.SCREEN_BLOG, Analytics.tracked.last().event)
        val blog = started()
        assertEquals(WebViewActivity::class.java.name, blog.component!!.className)
        assertEquals("blog", blog.getStringExtra("DESTINATION"))
        // The blog page address is the backend's base URL followed by pages/blog.
        assertEquals(server.baseUrl() + "pages/blog", blog.getStringExtra("URL"))

        // offline: a toast, no page and no event
        val tracked = Analytics.tracked.size
        shadowOf(app).clearNextStartedActivities()
        // With no active network the blog row shows the connection toast before any tracking or
        // start happens.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.tap(R.id.miBlog)
        assertEquals(app.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), ShadowToast.getTextOfLatestToast())
        assertNull(started())
        assertEquals(tracked, Analytics.tracked.size)
    }

    @Test
    fun j44_otherRowsAndBusinessMode() {
        val main = openMore("anna@example.com")
        // Each row is tapped in turn on the same screen; started() consumes each start, so every
        // check sees only the intent of its own row.
        for ((row, screen) in listOf(
            R.id.miMoneySaved to OrderListActivity::class.java,
            R.id.helpDesk to HelpCenterActivity::class.java,
            R.id.miLegal to LegalActivity::class.java,
            R.id.miSettings to SettingsActivity::class.java,
        )) {
            main.tap(row)
            assertEquals(screen.name, started().component!!.className)
        }

        // business mode hides the consumer rows, the invite row among them
        WidgetSettings.settings.edit().putBoolean("isBusinessMode", true).apply()
        val business = open()
        TestHost.settle()
        for (row in listOf(R.id.miBagsSaved, R.id.cvImpactView, R.id.miStoreLogin, R.id.helpDesk, R.id.miInviteFriend)) {
            // Each of these rows, the impact card and the invite row included, is hidden in
            // business mode.
            assertFalse(business.shown(row))
        }
        // The legal row is shown in both modes.
        assertTrue(business.shown(R.id.miLegal))
    }

    @Test
    fun j45_switchModeRow() {
        // The consumer account has no switch row at all.
        assertFalse(openMore("anna@example.com").shown(R.id.miSwitchMode))

        val main = openMore("owner@example.com")
        assertTrue(main.shown(R.id.miSwitchMode))
        assertFalse(main.shown(R.id.miBagsSaved))
        // Tapping switch turns business mode off and starts a new main screen, which opens on the
        // More tab and now shows the consumer rows.
        main.tap(R.id.miSwitchMode)
        assertFalse(WidgetSettings.isBusinessMode())
        val consumer = TestHost.nextActivity() as MainActivity
        assertEquals(MainActivity.Tab.MORE, consumer.currentTab)
        assertFalse(consumer.shown(R.id.miSwitchMode))
        assertTrue(consumer.shown(R.id.miBagsSaved))
    }
}
