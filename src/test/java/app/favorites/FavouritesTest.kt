/*
 * Drives the favourites tab and the favourites home-screen widget under Robolectric against a
 * local test server. Helpers open MainActivity on the favourites tab and wait for rows to bind,
 * read texts from rows and widget views, and switch the shadow connectivity off and on. Tests sign
 * in, act through views, widget clicks or broadcasts, then check the UI, WidgetSettings,
 * WorkManager state and tracked analytics.
 */
package app.favorites

import adapters.SectionItem
import analytics.Analytics
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import api.TooGoodToGoApi
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.main.fragments.favorites.FavoritesFragment
import com.app.tgtg.favWidget.FavouritesLargeWidget
import com.app.tgtg.favWidget.FavouritesWidgetWorker
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import java.util.SimpleTimeZone
import java.util.TimeZone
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
import prefs.WidgetSettings
import server.BackendServer
import testing.TestHost
import userdata.UserDataManager
import widgets.WidgetRefresher

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server, stopped in tearDown.
     */
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so tearDown can restore the JVM-wide default zone that init changes.
     */
    private val zone = TimeZone.getDefault()
    /**
     * The shadow creates widgets and returns the views drawn into them.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * The offset is 36,000,000 ms minus the time of day in UTC; at 15:30 UTC, 55,800,000 ms in, it
     * is -19,800,000 ms, five and a half hours behind, so local time reads 10:00.
     */
    init {
        // 10:00 on the device: i1's pickup, two hours on, is today
        TimeZone.setDefault(SimpleTimeZone((36_000_000 - System.currentTimeMillis() % 86_400_000).toInt(), "10h"))
    }

    @After
    fun tearDown() {
        server.stop()
        TimeZone.setDefault(zone)
    }

    /**
     * With rows above 0 it waits until the view holder at rows - 1 exists; with 0 the wait
     * condition holds at once.
     */
    private fun openTab(rows: Int = 0): FavoritesFragment {
        val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_TAB, "FAVOURITES")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val tab = main.supportFragmentManager.findFragmentByTag("FAVOURITES") as FavoritesFragment
        TestHost.settle { rows == 0 || tab.list().findViewHolderForAdapterPosition(rows - 1) != null }
        return tab
    }

    private fun FavoritesFragment.list() = requireView().findViewById<RecyclerView>(R.id.favoritesList)

    /**
     * Only bound rows have a holder, so callers wait or scroll first; otherwise the !! throws.
     */
    private fun FavoritesFragment.row(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView?>(id)?.text?.toString()

    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Captured before any test goes offline, so offline(false) can put the same network back.
     */
    private val network = connectivity.activeNetworkInfo

    private fun offline(on: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(network.takeUnless { on })

    @Test
    fun j28_favouritesTabListsTheSignedInUsersFavourites() {
        TestHost.signIn("anna@example.com")
        val tab = openTab(rows = 2)
        assertEquals(listOf("Bakery bag", "Vegetable box"), (0..1).map { tab.row(it).text(R.id.tvItemName) })
        assertEquals("Favorites", tab.requireView().text(R.id.favoritesTitle))
        with(tab.viewModel) {
            assertTrue(isLastPage)
            assertEquals(true, hasAvailableItems.value)
            assertFalse(isLoading)
        }
        // no connection, then a refused request: each shows its error and ends the loading
        val real = TooGoodToGoApi.server
        // With a fresh Server() in place of the test one, the tab shows the no-connection text;
        // the real server is restored before the token step so the refusal comes from the test
        // server.
        TooGoodToGoApi.server = Server()
        val offlineTab = openTab()
        TestHost.settle { offlineTab.viewModel.loadingState.value == false }
        val noConnection = R.string.generic_error_unable_to_connect_to_internet_please_try_again_later
        assertEquals(app.getString(noConnection), offlineTab.requireView().text(R.id.favoritesError))
        TooGoodToGoApi.server = real
        server.revokeTokens("u1")
        val refused = openTab()
        TestHost.settle { refused.viewModel.loadingState.value == false }
        assertEquals(app.getString(R.string.generic_error_something_went_wrong), refused.requireView().text(R.id.favoritesError))
        assertEquals(0, refused.list().adapter!!.itemCount)
    }

    @Test
    fun j29_rowsShowPickupPriceAndStockOrClosed() {
        TestHost.signIn("anna@example.com")
        // i5 is favourited before the tab opens so it is in the loaded list.
        runBlocking { TooGoodToGoApi.instance.setFavorite("i5", SetFavoriteRequest(true)) }
        val tab = openTab(rows = 2)
        val i1 = tab.row(0)
        // Today holds only because init fixed the local time at 10:00.
        assertTrue(i1.text(R.id.tvPickupTime)!!.startsWith("Today "))
        assertEquals("€3.99", i1.text(R.id.tvPrice))
        assertEquals("€12.00", i1.text(R.id.tvOriginalPrice))
        // The original price counts as struck through when the paint flags include
        // STRIKE_THRU_TEXT_FLAG.
        assertTrue(i1.findViewById<TextView>(R.id.tvOriginalPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("3 left", i1.text(R.id.tvStockStatus))
        assertEquals("4.4", i1.text(R.id.itemRating))
        // asked for without a position: no distance, and no separator before it
        assertEquals(View.GONE, i1.findViewById<View>(R.id.distanceSeparator).visibility)
        assertEquals("Sold out", tab.row(1).text(R.id.tvStockStatus))
        assertEquals(0.4f, tab.row(1).findViewById<View>(R.id.contentLayout).alpha)
        // Row 2 may not be bound yet, so the list scrolls there and waits for its holder.
        tab.list().scrollToPosition(2)
        TestHost.settle { tab.list().findViewHolderForAdapterPosition(2) != null }
        assertEquals("Closed", tab.row(2).text(R.id.tvPickupTime))
        // a null row item leaves the row as it was
        (tab.list().findViewHolderForAdapterPosition(2) as ItemListAdapter.ItemViewHolder).bind(null)
        assertEquals("Bread bag", tab.row(2).text(R.id.tvItemName))
    }

    /**
     * After a bind with a bare Item of 7 available, rebinding position 0 through the adapter must
     * leave the stock layout and the original price shown.
     */
    @Test
    fun reusedRowShowsStockAndOriginalPriceAgain() {
        TestHost.signIn("anna@example.com")
        val list = openTab(rows = 1).list()
        val holder = list.findViewHolderForAdapterPosition(0) as ItemListAdapter.ItemViewHolder
        holder.bind(SectionItem(Item(itemsAvailable = 7), 1))
        list.adapter!!.onBindViewHolder(holder, 0)
        assertTrue(listOf(R.id.stockLayout, R.id.tvOriginalPrice).all { holder.itemView.findViewById<View>(it).isShown })
    }

    @Test
    fun j30_unfavouriteFromARow() {
        TestHost.signIn("anna@example.com")
        val tab = openTab(rows = 2)
        tab.row(1).findViewById<View>(R.id.favIcon).performClick()
        // Waits on the widget flag, then reads the server's count, which has dropped to one.
        TestHost.settle { WidgetSettings.shouldClearCache() }
        assertEquals(1, runBlocking { TooGoodToGoApi.instance.getFavorites() }.getOrThrow().noOfFavourites)
        assertFalse(tab.row(1).findViewById<View>(R.id.favIcon).isSelected)
        // a failed call is ignored and leaves the widget flag unset
        WidgetSettings.setShouldRefresh(false)
        val real = TooGoodToGoApi.server
        // A fresh Server() makes the next favourite call fail; it stays in place for the rest of
        // this test.
        TooGoodToGoApi.server = Server()
        tab.row(0).findViewById<View>(R.id.favIcon).performClick()
        TestHost.settle()
        assertFalse(WidgetSettings.shouldClearCache())
    }

    @Test
    fun j31_placingAWidgetSchedulesOneUniquePeriodicWork() {
        val works = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("largeWidget").get() }
        widgets.createWidget(FavouritesLargeWidget::class.java, R.layout.favourites_large_widget)
        val work = works().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertTrue(FavouritesWidgetWorker::class.java.name in work.tags)
        // A second ENABLED must keep the scheduled work rather than replace it, so the id stays
        // the same.
        FavouritesLargeWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        assertEquals(work.id, works().single().id)
        FavouritesLargeWidget().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertEquals(WorkInfo.State.CANCELLED, works().single().state)
    }

    private fun widgetShows(id: Int, view: Int, text: String?) {
        // The assert after the wait reports the text actually shown if the wait ends without a
        // match.
        TestHost.settle { widgets.getViewFor(id).text(view) == text }
        assertEquals(text, widgets.getViewFor(id).text(view))
    }

    @Test
    fun j32_updateDrawsContentNoUserAndNoInternet() {
        TestHost.signIn("anna@example.com")
        // The widget starts with the error layout and must switch to the list once data loads.
        val id = widgets.createWidget(FavouritesLargeWidget::class.java, R.layout.favourites_widget_error_view)
        widgetShows(id, R.id.fav_item_1_item_name, "Bakery bag")
        // Two favourites are cached, yet slot 2 shows its placeholder.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.empty_favourite_2).visibility)
        assertEquals(2, WidgetSettings.getCachedResponse()!!.noOfFavourites)
        UserDataManager.setUser(null)
        WidgetRefresher.refreshAll(app)
        widgetShows(id, R.id.errorDescription, app.getString(R.string.fav_widget_no_user))
        TestHost.signIn("anna@example.com")
        // The cache is cleared before going offline, so the update cannot redraw the cached list
        // and must report no internet.
        WidgetSettings.setCachedResponse(null)
        offline(true)
        WidgetRefresher.refreshAll(app)
        widgetShows(id, R.id.errorDescription, app.getString(R.string.fav_widget_no_internet))
    }

    @Test
    fun j33_widgetButtons() {
        // Enabled so tap can read each click's Reason from Analytics.tracked.
        Analytics.enableAnalytics(app)
        TestHost.signIn("anna@example.com")
        val id = widgets.createWidget(FavouritesLargeWidget::class.java, R.layout.favourites_large_widget)
        // Clicks a widget view, waits for the given text, then checks the Reason of the latest
        // tracked event.
        fun tap(view: Int, reason: String, shows: Int, text: String?) {
            widgets.getViewFor(id).findViewById<View>(view).performClick()
            widgetShows(id, shows, text)
            assertEquals(reason, Analytics.tracked.last().properties!!["Reason"])
        }
        widgetShows(id, R.id.fav_item_1_item_name, "Bakery bag")
        // refresh icon, offline: the cached list is dropped, so no connection shows
        offline(true)
        tap(R.id.icon_refresh_large_widget, "Update", R.id.errorDescription, app.getString(R.string.fav_widget_no_internet))
        assertNull(WidgetSettings.getCachedResponse())
        assertFalse(WidgetSettings.shouldClearCache())
        offline(false)
        tap(R.id.errorBtnAction, "Retry", R.id.fav_item_1_item_name, "Bakery bag")
        // Business mode is written to the settings directly, then every widget is refreshed.
        WidgetSettings.settings.edit().putBoolean("isBusinessMode", true).apply()
        WidgetRefresher.refreshAll(app)
        widgetShows(id, R.id.errorDescription, app.getString(R.string.fav_widget_mystore_user))
        // The MyStore error button switches the user back from business mode and reloads the list.
        tap(R.id.errorBtnAction, "Customer_Account", R.id.fav_item_1_item_name, "Bakery bag")
        assertFalse(WidgetSettings.isBusinessMode())
        // any other action: only the standard dispatch
        val tracked = Analytics.tracked.size
        FavouritesLargeWidget().onReceive(app, Intent("OTHER"))
        assertEquals(tracked, Analytics.tracked.size)
    }
}
