/*
 * Exercises the AppHelpers companion and instance helpers and some screens they open, under
 * Robolectric with a local backend per test instance. Navigation helpers are called on a bare Host
 * activity and checked through the intents Robolectric records; the started screens are then built
 * from those same intents with launch to check what they show. Offline cases clear the active
 * network, and widget drawing goes through a registered Widget provider. The remaining tests call
 * helpers directly with small inputs and hand-written fakes of interfaces, checking results by
 * value, by identity, or by the exception thrown.
 */
package app.navigation

import analytics.Analytics
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import api.TooGoodToGoApi
import app.navigation.AppHelpers.Companion.jsonToMapDeep
import app.navigation.AppHelpers.Companion.mapToJson
import app.view.allViews
import app.webview.ActivityWebViewClient
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.main.fragments.manufacturers.ManufacturerItemDetailsActivity
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.activities.webview.WebViewActivity
import cookies.CookiesFragment
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import navigation.StoreNavigator
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import prefs.WidgetSettings
import testing.TestHost
import util.PermissionDialog
import widgetstate.FavouritesWidgetState

@RunWith(RobolectricTestRunner::class)
class AppHelpersTest {
    private val server = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Instance holder used for the helpers that are not in the companion.
     */
    private val h = AppHelpers.INSTANCE

    @After
    fun tearDown() = server.stop()

    /**
     * Empty activity that only hosts helper calls so their starts and dialogs are recorded.
     */
    class Host : AppCompatActivity()
    /**
     * Provider class the widget manager registers the test widget under.
     */
    class Widget : AppWidgetProvider()

    private fun host() = Robolectric.buildActivity(Host::class.java).setup().get()
    private fun forResult(a: Activity) = shadowOf(a).nextStartedActivityForResult
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Builds the started screen from the recorded intent, so it receives the same extras the
     * helper put in.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Gives back the thrown exception, or null when the block finishes normally.
     */
    private fun fails(block: () -> Unit) = runCatching(block).exceptionOrNull()

    @Test
    fun j46_openItemViewOnlineOrOfflineFromTheWidget() {
        TestHost.signIn("anna@example.com")
        val host = host()
        // With finishActivity set, the item view is opened for result with request code 701 and
        // the host is finishing.
        AppHelpers.openItemView(host, "i1", null, null, openedFrom = "Widget", finishActivity = true)
        val open = forResult(host)
        assertTrue(open.requestCode == 701 && host.isFinishing)
        val item = launch(ItemViewActivity::class.java, open.intent)
        // The item name fills in after the item loads from the server, so the test waits for it.
        TestHost.settle { item.binding.itemInfo.binding.itemName.text.isNotEmpty() }
        assertEquals("Bakery bag", item.binding.itemInfo.binding.itemName.text.toString())
        val maker = host()
        // The MANUFACTURER type sends item i4 to the manufacturer details screen instead of the
        // item view.
        AppHelpers.openItemView(maker, "i4", null, "MANUFACTURER")
        assertEquals(ManufacturerItemDetailsActivity::class.java.name, forResult(maker).intent.component!!.className)
        shadowOf(app).clearNextStartedActivities()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Offline, no screen starts; a connection toast appears and the latest dialog is a
        // PermissionDialog.
        AppHelpers.openItemView(host(), "i1", null, null, openedFrom = "Widget")
        assertNull(started())
        assertEquals(app.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), toast())
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)
    }

    @Test
    fun j27_permissionDialogExplainsAndCloses() {
        // The second argument true picks the location explanation text.
        AppHelpers.showPermissionDialog(host(), true)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.permission_location_description), dialog.findViewById<TextView>(R.id.permissionText).text)
        dialog.findViewById<View>(R.id.btnClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun j24_locationPickerStoresThePickOrLeavesItOnBack() {
        val host = host()
        AppHelpers.startLocationPicker(host)
        val open = forResult(host)
        assertEquals(1212, open.requestCode)
        val picker = launch(LocationPickerActivity::class.java, open.intent)
        // Latitude, longitude and radius are typed as text before the set button is pressed.
        mapOf(R.id.latitudeInput to "52.372", R.id.longitudeInput to "4.894", R.id.radiusInput to "30")
            .forEach { (id, value) -> picker.findViewById<EditText>(id).setText(value) }
        picker.findViewById<View>(R.id.btnSetLocation).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The pick is stored as "lat,lon" text, and the radius as the float 30 under
        // selected_radius.
        assertEquals("52.372,4.894", WidgetSettings.selectedLocation())
        assertEquals(30f, WidgetSettings.prefs().getFloat("selected_radius", 0f))
        // A second picker built from the same intent and left with back reports RESULT_CANCELED.
        val back = launch(LocationPickerActivity::class.java, open.intent)
        back.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    @Test
    @Config(qualifiers = "nl-rNL")
    fun j25_cookieSheetSavesConsentAndCallsBack() {
        // consent required and none saved: the main screen asks once, at start; accepting turns the trackers on
        listOf("analyticsEnabled", "marketingEnabled").forEach { Analytics::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(null, false) }
        TestHost.signIn("anna@example.com")
        // Settles pending work first because the sheet is added after setup; gives null when no
        // fragment has that tag.
        fun sheet(a: AppCompatActivity) = TestHost.settle().let { a.supportFragmentManager.findFragmentByTag("Cookies Fragment") as CookiesFragment? }
        val start = sheet(Robolectric.buildActivity(MainActivity::class.java).setup().get())!!
        // Shown by the main screen, the sheet gets IS_LOGGED_IN true and cannot be dismissed by
        // cancel.
        assertTrue(start.requireArguments().getBoolean("IS_LOGGED_IN") && !start.isCancelable)
        start.requireView().findViewById<View>(R.id.btnAcceptCookies).performClick()
        val consent = WidgetSettings.trackingConsent()
        // Accepting saves consent with both choices on and switches both Analytics flags on.
        assertTrue(consent.saved && consent.analyticsEnabled && consent.marketingEnabled && Analytics.analyticsEnabled && Analytics.marketingEnabled)
        // A second main screen, with consent now saved, shows no sheet.
        assertNull(sheet(Robolectric.buildActivity(MainActivity::class.java).setup().get()))

        val host = host()
        var calls = 0
        // Both callbacks add to the same counter, so the 2 asserted below means accepting ran both
        // onAccept and onDismiss.
        AppHelpers.showCookiesFragment(host.supportFragmentManager, isFromAppStart = true, onDismiss = { calls++ }, onAccept = { calls++ })
        val sheet = sheet(host)!!
        // Opened through the helper the sheet gets no IS_LOGGED_IN argument and is still not
        // cancelable.
        assertFalse(sheet.requireArguments().containsKey("IS_LOGGED_IN") || sheet.isCancelable)
        sheet.requireView().findViewById<View>(R.id.btnAcceptCookies).performClick()
        TestHost.settle()
        assertEquals(2, calls)
    }

    @Test
    fun j69_storeViewShowsTheStoreAndOpensItsItems() {
        TestHost.signIn("anna@example.com")
        StoreNavigator.openStore(host(), "s1")
        // started() supplies the recorded intent, and launch builds the store screen from it.
        val store = launch(StoreViewActivity::class.java, started())
        // The store name is drawn after the store loads, so the test waits for it.
        TestHost.settle { text(store, R.id.storeName).isNotEmpty() }
        assertEquals("Bakery Noord - Amsterdam Noord", text(store, R.id.storeName))
        val items = store.findViewById<ViewGroup>(R.id.storeItems)
        assertEquals(2, items.childCount)
        items.getChildAt(0).performClick()
        // Tapping the first of the two item rows opens the item view for result with i1 in
        // item_id.
        assertEquals("i1", forResult(store).intent.getStringExtra("item_id"))
        // An unknown store id: the screen still builds, its load fails, and a generic error toast
        // appears.
        AppHelpers.openStoreView(host(), "nope")
        launch(StoreViewActivity::class.java, started())
        TestHost.settle { toast() != null }
        assertEquals(app.getString(R.string.generic_error_something_went_wrong), toast())
    }

    @Test
    fun j89_webViewLoadsThePageAndHandsOutsideLinksOn() {
        val url = server.baseUrl() + "pages/privacy"
        // The title is passed as a string resource and shown as the screen's title.
        AppHelpers.openInWebView(host(), "privacy", url, R.string.webview_privacy_title)
        val web = launch(WebViewActivity::class.java, started())
        assertEquals(app.getString(R.string.webview_privacy_title), text(web, R.id.title))
        val view = web.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        // The screen installs its own web view client, so link handling can be called on it
        // directly.
        val client = shadowOf(view).webViewClient as ActivityWebViewClient
        // The first outside link returns false, so the web view loads it itself; the next one
        // returns true and is handed out as a started intent with that URL.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/a"))
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/b"))
        assertEquals("https://elsewhere.example/b", started().dataString)
        assertTrue(client.shouldOverrideUrlLoading(view, "app://partnerlogin/x"))
        assertEquals("app://partnerlogin/x", started().dataString)
        val host = host()
        // With the flag set and a title string, the page opens for result with request code 1234
        // under the given title, and the screen sets RESULT_OK as soon as it is built.
        AppHelpers.openInWebView(host, "storesignup", url, 0, true, "Sign up")
        val form = forResult(host)
        val signup = launch(WebViewActivity::class.java, form.intent)
        assertTrue(form.requestCode == 1234 && text(signup, R.id.title) == "Sign up")
        assertEquals(Activity.RESULT_OK, shadowOf(signup).resultCode)
    }

    @Test
    fun j90_j91_urlsAndMapsGoOutside() {
        val host = host()
        AppHelpers.openUrl(host, "example.com/te rms")
        assertEquals("http://example.com/terms", started().dataString)
        // A null address starts nothing; with no app for geo links the map call starts nothing
        // either and shows the map error toast.
        AppHelpers.openUrl(host, null)
        AppHelpers.openMap(host, "Bakery", 52.4, 4.92)
        assertNull(started())
        assertEquals(app.getString(R.string.map_error_loading), toast())
        // Registers an activity that handles geo view intents, so the map intent now resolves and
        // is started.
        val maps = ComponentName("maps", "maps.Map")
        shadowOf(app.packageManager).addActivityIfNotPresent(maps)
        shadowOf(app.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT)
        })
        AppHelpers.openMap(host, "Bakery", 52.4, 4.92)
        // Coordinates are written with six decimals and the label is passed as the q parameter.
        assertEquals("geo:52.400000,4.920000?q=Bakery", started().dataString)
    }

    @Test
    fun j32_widgetDrawsEachState() {
        TestHost.signIn("anna@example.com")
        // Item i1 is loaded from the server so the widget can be drawn from real item data.
        val i1 = runBlocking { TooGoodToGoApi.instance.getItem("i1", null).getOrThrow() }
        val manager = AppWidgetManager.getInstance(app)
        // The widget begins with the error layout; each update replaces the views the manager
        // holds for it.
        val id = shadowOf(manager).createWidget(Widget::class.java, R.layout.favourites_widget_error_view)
        // Draws the state, then returns the views the manager now holds for this widget id.
        fun draw(state: FavouritesWidgetState) = AppHelpers.updateFavouritesWidget(app, manager, id, state).let { shadowOf(manager).getViewFor(id) }
        // With one item the first slot is filled, the second slot is gone and the third shows its
        // empty placeholder.
        val content = draw(FavouritesWidgetState.Content(listOf(i1), "2025-03-01T16:00:00Z"))
        assertEquals("Bakery Noord - Amsterdam Noord", text(content, R.id.fav_item_1_store_name))
        assertEquals(View.GONE, content.findViewById<View>(R.id.fav_item_2).visibility)
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.empty_favourite_3).visibility)
        assertEquals(app.getString(R.string.fav_widget_no_user), text(draw(FavouritesWidgetState.NoUser), R.id.errorDescription))
        // The store-user state's action button sends an ACTION_CUSTOMER_ACCOUNT broadcast to the
        // large widget provider.
        draw(FavouritesWidgetState.MyStoreUser).findViewById<View>(R.id.errorBtnAction).performClick()
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals("ACTION_CUSTOMER_ACCOUNT" to "com.app.tgtg.favWidget.FavouritesLargeWidget", sent.action to sent.component!!.className)
        assertTrue(fails { draw(FavouritesWidgetState.Content(emptyList(), null)) } is IndexOutOfBoundsException)
    }

    @Test
    fun j99_viewHelpers() {
        val activity = host()
        val leaf = View(activity)
        val inner = FrameLayout(activity).apply { addView(leaf) }
        val root = FrameLayout(activity).apply { addView(inner) }
        // allViews lists the root first, then each child before that child's own children.
        assertEquals(listOf(root, inner, leaf), root.allViews.toList())
        AppHelpers.setVisibleOrGone(leaf, false)
        assertEquals(View.GONE, leaf.visibility)
        AppHelpers.setVisibleOrGone(leaf, true)
        assertEquals(View.VISIBLE, leaf.visibility)
        var backs = 0
        // The back dispatcher runs only the most recently added enabled callback, so the second
        // one runs alone and backs becomes 10, not 11.
        AppHelpers.addBackCallback(activity.onBackPressedDispatcher, activity) { backs++ }
        AppHelpers.addBackCallback(activity.onBackPressedDispatcher, null) { backs += 10 }
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(10, backs)
    }

    @Test
    fun j100_jsonRoundTrip() {
        // The entry with the non-String key 3 is left out, and the null inside the list stays JSON
        // null.
        assertEquals("""{"a":1,"b":[true,null]}""", mapOf("a" to 1, "b" to listOf(true, null), 3 to "x").mapToJson().toString())
        // Nested objects become maps, arrays become lists, and JSON null becomes Kotlin null at
        // every depth.
        val map = JSONObject("""{"a":"x","b":[1,null],"c":null,"d":{"e":2}}""").jsonToMapDeep()
        assertEquals(mapOf("a" to "x", "b" to listOf(1, null), "c" to null, "d" to mapOf("e" to 2)), map)
        // A BigDecimal comes back as the Double 1.5.
        assertEquals(1.5, AppHelpers.jsonValueToKotlin(BigDecimal("1.5")))
    }

    /**
     * Runs h.d on the value yk.d_2 makes from the text, then returns the char codes of that
     * value's e list.
     */
    private fun c40(text: String) = yk.d_2(text).also { h.d(it) }.e.map { it.code }

    @Test
    fun j101_c40Encoding() {
        assertEquals(listOf(89, 233, 254), c40("ABC"))
        assertEquals(listOf(91, 11, 91, 11, 91, 11, 254), c40("AIMAIMAIM"))
        // one value over with three codewords free
        assertTrue(fails { h.handleEndOfData(yk.d_2("A"), StringBuilder("\u000e")) } is IllegalStateException)
    }

    @Test
    fun j102_j103_loggerAndLocationHook() {
        // The debug call logs nothing; only the warning is logged, as a single WARN entry under
        // the tag checked below.
        h.logDebug("hidden")
        h.logWarning("x", null)
        assertEquals(listOf(Log.WARN), ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.type })
        var requested: wf.a_2? = null
        // Fake client: H answers whether the feature is present, and x gives an object whose b0
        // records the request and whose a returns "legacy".
        fun client(present: Boolean) = object : qf.t_2() {
            override fun H(feature: Any?) = present
            override fun x(): Any = object : qf.o0_2 {
                override fun b0(request: wf.a_2, callback: qf.j_2) = run { requested = request }
                override fun a(): Any? = "legacy"
            }
        }
        val source = ig.h_2()
        // With the feature present, the request handed to b0 carries a maximum update age of
        // Long.MAX_VALUE.
        h.accept(client(true), source)
        assertEquals(Long.MAX_VALUE, requested!!.maxUpdateAgeMillis)
        // Without the feature, the value "legacy" from a becomes the source's result.
        h.accept(client(false), source)
        assertEquals("legacy", source.result)
    }

    @Test
    fun j104_j105_scopeAndState() {
        val vm = object : androidx.lifecycle.l0_2() {}
        // Repeated calls for the same view model give the same scope object.
        assertSame(AppHelpers.getViewModelScope(vm), AppHelpers.getViewModelScope(vm))
        val composer = object : m0.h_2 {
            // The fake keeps one slot: f reads it and B writes it, starting from the m0.h_2.a_2.a
            // value.
            var slot: Any? = m0.h_2.a_2.a
            override fun e(key: Int) {}
            override fun f() = slot
            override fun B(value: Any?) = run { slot = value }
            override fun D() {}
        }
        // The first call stores a new state in the slot; the second finds it there, returns the
        // same object and sets its value to 2.
        val state = AppHelpers.rememberState(1, composer)
        assertSame(state, AppHelpers.rememberState(2, composer))
        assertEquals(2, state.value)
    }

    @Test
    fun j106_layoutAndGeometry() {
        // Each child is paired with its size: weights 0, 1 and 2 with sizes 10, 20 and 30.
        val kids = mapOf(0f to 10, 1f to 20, 2f to 30).map { (weight, size) -> object : p1.k_2 { override fun x() = b0.a1_2(weight) } to size }
        val sizes = kids.toMap()
        // Measuring all three with 100 and 5 is expected to give 80.
        assertEquals(80, AppHelpers.measureWeightedChildren(kids.map { it.first }, { sizes[this]!! }, { 0 }, 100, 5, 0, 0))
        val asked = ArrayList<Int>()
        // Only the weighted children: the 90 is shared by weights 1 and 2, so the measure lambda
        // is asked for 30 and then 60.
        AppHelpers.measureWeightedChildren(kids.drop(1).map { it.first }, { asked += it; 0 }, { 0 }, 90, 0, 0, 1)
        assertEquals(listOf(30, 60), asked)
        // The identity matrix moved by (3, 4) maps the point (1, 2) to (4, 6), packed the same way
        // as the input.
        val m = AppHelpers.identityMatrix().also { AppHelpers.translateMatrix(it, 3f, 4f) }
        assertEquals(AppHelpers.packFloats(4f, 6f), AppHelpers.transformPoint(m, AppHelpers.packFloats(1f, 2f)))
        // Int.MAX_VALUE as the vertical constraint is expected to throw IllegalStateException.
        assertTrue(fails { AppHelpers.checkScrollConstraints(Int.MAX_VALUE.toLong(), y.e0_2.Vertical) } is IllegalStateException)
    }

    @Test
    fun j107_miscHelpers() {
        // Offset 2 plus count 3 is 5, within size 10, so this passes; 8 plus 3 is 11, past 10, so
        // the next call fails with the message shown.
        AppHelpers.checkOffsetCount(10, 2, 3)
        assertEquals("size=10 offset=8 byteCount=3", fails { AppHelpers.checkOffsetCount(10, 8, 3) }!!.message)
        // Index 3 maps to 4, while 7 maps to 0.
        assertEquals(4 to 0, AppHelpers.mapIndexPlusOne(3) to AppHelpers.mapIndexPlusOne(7))
        val names = buildClassSerialDescriptor("X") { element<Int>("a"); element<Int>("b") }
        // Element names come back as a set holding a and b.
        assertEquals(setOf("a", "b"), AppHelpers.getDescriptorElementNames(names))
    }
}
