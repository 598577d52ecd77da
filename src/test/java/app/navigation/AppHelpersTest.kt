package app.navigation

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import api.TooGoodToGoApi
import app.webview.ActivityWebViewClient
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.fragments.manufacturers.ManufacturerItemDetailsActivity
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.activities.webview.WebViewActivity
import cookies.CookiesFragment
import kotlinx.coroutines.runBlocking
import navigation.StoreNavigator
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
import testing.TestHost
import util.PermissionDialog
import widgetstate.FavouritesWidgetState

@RunWith(RobolectricTestRunner::class)
class AppHelpersTest {
    private val server = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    class Host : AppCompatActivity()
    class Widget : AppWidgetProvider()

    private fun host() = Robolectric.buildActivity(Host::class.java).setup().get()
    private fun forResult(a: Activity) = shadowOf(a).nextStartedActivityForResult
    private fun started() = shadowOf(app).nextStartedActivity
    private fun <T : Activity> launch(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun j46_openItemViewOnlineOpensTheItemOfflineOnlyWarns() {
        TestHost.signIn("anna@example.com")
        val host = host()
        AppHelpers.openItemView(host, "i1", null, null, openedFrom = "Widget", finishActivity = true)
        val open = forResult(host)
        assertEquals(701, open.requestCode)
        assertTrue(host.isFinishing)
        val item = launch(ItemViewActivity::class.java, open.intent)
        TestHost.settle { item.binding.itemInfo.binding.itemName.text.isNotEmpty() }
        assertEquals("Bakery bag", item.binding.itemInfo.binding.itemName.text.toString())
        val maker = host()
        AppHelpers.openItemView(maker, "i4", null, "MANUFACTURER")
        assertEquals(ManufacturerItemDetailsActivity::class.java.name, forResult(maker).intent.component!!.className)
        shadowOf(app).clearNextStartedActivities()

        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = host()
        AppHelpers.openItemView(offline, "i1", null, null, openedFrom = "Widget")
        assertNull(started())
        assertEquals(app.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)
    }

    @Test
    fun j27_permissionDialogExplainsAndCloses() {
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
        picker.findViewById<EditText>(R.id.latitudeInput).setText("52.372")
        picker.findViewById<EditText>(R.id.longitudeInput).setText("4.894")
        picker.findViewById<View>(R.id.btnSetLocation).performClick()
        assertFalse(picker.isFinishing) // no radius yet
        picker.findViewById<EditText>(R.id.radiusInput).setText("30")
        picker.findViewById<View>(R.id.btnSetLocation).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("52.372,4.894", WidgetSettings.selectedLocation())
        assertEquals(30f, WidgetSettings.prefs().getFloat("selected_radius", 0f))
        val back = launch(LocationPickerActivity::class.java, open.intent)
        back.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    @Test
    fun j25_cookieSheetSavesConsentAndCallsBack() {
        val host = host()
        var accepted = false
        var dismissed = false
        AppHelpers.showCookiesFragment(host.supportFragmentManager, isFromAppStart = true, onDismiss = { dismissed = true }, onAccept = { accepted = true })
        TestHost.settle()
        val sheet = host.supportFragmentManager.findFragmentByTag("Cookies Fragment") as CookiesFragment
        assertFalse(sheet.requireArguments().containsKey("IS_LOGGED_IN"))
        assertFalse(sheet.isCancelable)
        sheet.requireView().findViewById<View>(R.id.btnAcceptCookies).performClick()
        TestHost.settle()
        val consent = WidgetSettings.trackingConsent()
        assertTrue(consent.saved && consent.analyticsEnabled && consent.marketingEnabled && accepted && dismissed)
    }

    @Test
    fun j69_storeViewShowsTheStoreAndOpensItsItems() {
        TestHost.signIn("anna@example.com")
        StoreNavigator.openStore(host(), "s1")
        val store = launch(StoreViewActivity::class.java, started())
        TestHost.settle { text(store, R.id.storeName).isNotEmpty() }
        assertEquals("Bakery Noord - Amsterdam Noord", text(store, R.id.storeName))
        val items = store.findViewById<android.view.ViewGroup>(R.id.storeItems)
        assertEquals(2, items.childCount)
        items.getChildAt(0).performClick()
        assertEquals("i1", forResult(store).intent.getStringExtra("item_id"))
        AppHelpers.openStoreView(host(), "nope")
        launch(StoreViewActivity::class.java, started())
        TestHost.settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.generic_error_something_went_wrong), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j89_webViewLoadsThePageAndHandsOutsideLinksOn() {
        val url = server.baseUrl() + "pages/privacy"
        AppHelpers.openInWebView(host(), "privacy", url, R.string.webview_privacy_title)
        val web = launch(WebViewActivity::class.java, started())
        assertEquals(app.getString(R.string.webview_privacy_title), text(web, R.id.title))
        val view = web.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        val client = shadowOf(view).webViewClient as ActivityWebViewClient
        assertFalse(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/a"))
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/b"))
        assertEquals("https://elsewhere.example/b", started().dataString)
        assertTrue(client.shouldOverrideUrlLoading(view, "app://partnerlogin/x"))
        assertEquals(Intent.ACTION_VIEW, started().action)

        val host = host()
        AppHelpers.openInWebView(host, "storesignup", url, 0, true, "Sign up")
        val form = forResult(host)
        assertEquals(1234, form.requestCode)
        val signup = launch(WebViewActivity::class.java, form.intent)
        assertEquals("Sign up", text(signup, R.id.title))
        assertEquals(Activity.RESULT_OK, shadowOf(signup).resultCode)
    }

    @Test
    fun j90_j91_urlsAndMapsGoOutside() {
        val host = host()
        AppHelpers.openUrl(host, "example.com/te rms")
        assertEquals("http://example.com/terms", started().dataString)
        AppHelpers.openUrl(host, null)
        AppHelpers.openMap(host, "Bakery", 52.4, 4.92)
        assertNull(started())
        assertEquals(app.getString(R.string.map_error_loading), ShadowToast.getTextOfLatestToast())
        val maps = ComponentName("maps", "maps.Map")
        shadowOf(app.packageManager).addActivityIfNotPresent(maps)
        shadowOf(app.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo"); addCategory(Intent.CATEGORY_DEFAULT) })
        AppHelpers.openMap(host, "Bakery", 52.4, 4.92)
        assertEquals("geo:52.400000,4.920000?q=Bakery", started().dataString)
    }

    @Test
    fun j32_widgetDrawsEachState() {
        TestHost.signIn("anna@example.com")
        val i1 = runBlocking { TooGoodToGoApi.instance.getItem("i1", null).getOrThrow() }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(Widget::class.java, R.layout.favourites_widget_error_view)
        fun draw(state: FavouritesWidgetState) =
            AppHelpers.updateFavouritesWidget(app, AppWidgetManager.getInstance(app), id, state).let { widgets.getViewFor(id) }
        val content = draw(FavouritesWidgetState.Content(listOf(i1), "2025-03-01T16:00:00Z"))
        assertEquals("Bakery Noord - Amsterdam Noord", content.findViewById<TextView>(R.id.fav_item_1_store_name).text)
        assertEquals(View.GONE, content.findViewById<View>(R.id.fav_item_2).visibility)
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.empty_favourite_3).visibility)
        val noUser = draw(FavouritesWidgetState.NoUser)
        assertEquals(app.getString(R.string.fav_widget_no_user), noUser.findViewById<TextView>(R.id.errorDescription).text)
        draw(FavouritesWidgetState.MyStoreUser).findViewById<View>(R.id.errorBtnAction).performClick()
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals("ACTION_CUSTOMER_ACCOUNT" to "com.app.tgtg.favWidget.FavouritesLargeWidget", sent.action to sent.component!!.className)
        assertTrue(runCatching { draw(FavouritesWidgetState.Content(emptyList(), null)) }.exceptionOrNull() is IndexOutOfBoundsException)
    }
}
