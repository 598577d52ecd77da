/*
 * Robolectric tests of the screen that follows a paid order: the success layout for each order
 * type, the bag count in the stored impact, sharing through a chooser, and the phone prompt. Every
 * test gets a fresh BackendServer when JUnit builds the test instance, and tearDown stops it. open
 * signs in, launches PostPurchaseActivity with the order's intent and waits until the fragment in
 * the content container has a view. The helpers screen and view read that fragment, and tap sends
 * a real touch so that a locked button stays silent.
 */
package com.app.tgtg.activities.postpurchase

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.phone.PhonePromptFragment
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessFragment
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.user.response.Impact
import java.io.File
import java.time.Duration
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
import prefs.WidgetSettings
import server.BackendServer
import share.ShareChannel
import testing.TestHost
import utils.NetworkUtils

@RunWith(RobolectricTestRunner::class)
class PostPurchaseTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test starts its own server here
     * and stops it in tearDown.
     */
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /** The screen an authorised payment of [order] opens; no order: an intent without extras. */
    private fun open(order: Order?, email: String = "anna@example.com"): PostPurchaseActivity {
        TestHost.signIn(email)
        // A null order gives a plain intent, which the last check of j60 uses to reach the
        // screen's fallback.
        val intent = order?.let { PostPurchaseActivity.intent(app, it) } ?: Intent(app, PostPurchaseActivity::class.java)
        // setup() runs create, start and resume, and settle then idles the main looper for at most
        // 50 rounds of 100 ms until the fragment has a view.
        return Robolectric.buildActivity(PostPurchaseActivity::class.java, intent).setup().get()
            .also { a -> TestHost.settle { a.screen()?.view != null } }
    }

    private fun order(type: String, quantity: Int) = Order("order-1", type, quantity = quantity)

    /**
     * This is whichever fragment sits in android.R.id.content, so it gives null until the activity
     * adds one.
     */
    private fun PostPurchaseActivity.screen() = supportFragmentManager.findFragmentById(android.R.id.content)

    private fun PostPurchaseActivity.view() = screen()!!.requireView()

    private fun tap(view: View) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up land at the same point (1,1) inside the view, so onTouchEvent counts
            // them as a click only while the view is clickable and enabled.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        // This waits for a recorded activity start, so a tap that starts nothing uses the full
        // five seconds of settle.
        TestHost.settle { shadowOf(app).peekNextStartedActivity() != null }
    }

    @Test
    fun j60_successScreenForEachKindOfPurchase() {
        // The count starts at 5, and a REGULAR order of quantity 2 must raise it to 7.
        WidgetSettings.saveImpact(Impact(magicBagCount = 5))
        val regular = open(order("REGULAR", 2)).view()
        // The regular layout must hold exactly one sharing child, tagged GENERIC.
        assertEquals(listOf(ShareChannel.GENERIC), regular.findViewById<LinearLayout>(R.id.sharingLayout).children.map { it.tag }.toList())
        assertEquals(7, WidgetSettings.loadImpact().magicBagCount)
        val animation = regular.findViewById<LottieAnimationView>(R.id.animationView)
        TestHost.settle { animation.composition != null }
        // Progress stays 0 until the main looper's clock moves, and the 500 ms idle below must
        // advance the animation.
        assertEquals(0f, animation.progress)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(animation.progress > 0f)

        val manufacturer = open(order("MANUFACTURER", 1)).view()
        val top = manufacturer.findViewById<ImageView>(R.id.tophalfImage).drawable as BitmapDrawable
        // The top image's bitmap must be 210 dp tall, converted to pixels.
        assertEquals(NetworkUtils.dpToPx(210), top.bitmap.height)
        val confetti = manufacturer.findViewById<LottieAnimationView>(R.id.animationView)
        TestHost.settle { confetti.composition != null }
        // the loop itself is not visible here: Robolectric runs an infinite repeat once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(confetti.progress > 0f)

        val charity = open(order("CHARITY", 1)).view()
        assertEquals(app.getString(R.string.charity_post_purchase_title), charity.findViewById<TextView>(R.id.title).text.toString())
        // INVISIBLE hides the sharing row but keeps its space, unlike GONE.
        assertEquals(View.INVISIBLE, charity.findViewById<View>(R.id.sharingLayout).visibility)

        // no extras: the regular layout, and no bags added
        assertEquals(1, open(null).view().findViewById<LinearLayout>(R.id.sharingLayout).childCount)
        // The count is still 7 after the manufacturer, charity and extras-less screens, so only
        // the regular order of quantity 2 adds bags.
        assertEquals(7, WidgetSettings.loadImpact().magicBagCount)
    }

    @Test
    fun j60_recreatingTheScreenAddsTheBagsOnce() {
        WidgetSettings.saveImpact(Impact(magicBagCount = 5))
        TestHost.signIn("anna@example.com")
        // The screen is built without open so that the controller stays at hand for recreate.
        val c = Robolectric.buildActivity(PostPurchaseActivity::class.java, PostPurchaseActivity.intent(app, order("REGULAR", 2))).setup()
        // recreate destroys the activity and builds it again with the same intent, and the count
        // must stay at 7, not 9.
        c.recreate()
        TestHost.settle { c.get().screen()?.view != null }
        assertEquals(7, WidgetSettings.loadImpact().magicBagCount)
    }

    @Test
    fun j61_shareTapWritesTheImageAndLocksTheButtons() {
        val a = open(order("REGULAR", 1))
        // This is the single GENERIC child checked in j60.
        val share = a.view().findViewById<LinearLayout>(R.id.sharingLayout).getChildAt(0)
        tap(share)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The first share is numbered 0 in both the content URI and the file under
        // filesDir/tgtg_share, and the share after the unlock writes number 1.
        assertEquals(Uri.parse("content://com.app.tgtg/share/0_latestShare.jpg"), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(File(app.filesDir, "tgtg_share/0_latestShare.jpg").length() > 0)
        // Sharing makes the button unclickable, so the tap below starts nothing and
        // nextStartedActivity stays null.
        assertFalse(share.isClickable)

        tap(share)
        assertNull(shadowOf(app).nextStartedActivity)
        (a.screen() as PurchaseSuccessFragment).onCancel(AlertDialog.Builder(a).create())
        tap(share)
        assertTrue(File(app.filesDir, "tgtg_share/1_latestShare.jpg").exists())
    }

    @Test
    fun j62_declinedPhonePromptIsNotShownAgain() {
        // For this user the first screen must be PhonePromptFragment, or the cast below throws.
        val a = open(order("REGULAR", 1), "owner@example.com")
        (a.screen() as PhonePromptFragment).requireView().findViewById<View>(R.id.btnNoThanks).performClick()
        TestHost.settle { a.screen() is PurchaseSuccessFragment }
        assertTrue(a.screen() is PurchaseSuccessFragment)
        // Declining clears the stored prompt flag, so opening again for the same user goes
        // straight to the success screen.
        assertFalse(WidgetSettings.shouldShowPhonePrompt())
        assertTrue(open(order("REGULAR", 1), "owner@example.com").screen() is PurchaseSuccessFragment)
    }
}
