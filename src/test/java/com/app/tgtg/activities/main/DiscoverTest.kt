/*
 * Robolectric tests for the discover screen of the main activity, run against a local backend
 * server that each test instance starts and tearDown stops. Most tests sign a user in, set a
 * selected location, build MainActivity and wait until the browse fragment's view model holds an
 * item list. They then inspect the carousel cards, the search bar, the map page and the carousel
 * controls. Helpers lay the carousel out so its cards exist, read text and visibility by view id,
 * and consume the next started activity. The last test calls the search endpoint directly to check
 * ordering, filters and paging.
 */
package com.app.tgtg.activities.main

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.TooGoodToGoApi
import app.ui.storeitem.SingleStoreItemView
import app.ui.storeitem.VariousOptionItemView
import app.viewbinding.CategoryItemBinding
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment
import com.app.tgtg.customview.FavoriteIconView
import com.app.tgtg.model.remote.item.requests.ItemSearchRequest
import com.app.tgtg.model.remote.item.requests.SearchFilter
import kotlinx.coroutines.runBlocking
import mapscreen.MapFragment
import mapview.MapCoordinate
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
import prefs.WidgetSettings
import server.BackendServer
import java.time.Duration
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    /**
     * Built as a field initializer, so every test method gets a fresh server; tearDown stops it
     * after each one.
     */
    private val server: BackendServer = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /** Signs Anna in at [location] and opens discover, waiting for the search to answer. */
    private fun open(location: String = "52.372,4.894", intent: Intent = Intent(app, MainActivity::class.java)): BrowseFragment {
        // Sign-in and the selected location are set before the activity is built, so the search
        // the screen runs during setup sees them.
        TestHost.signIn("anna@example.com")
        WidgetSettings.setSelectedLocation(location)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The cast throws if no fragment is tagged "DISCOVER" or the tagged one is another type.
        val browse = main.supportFragmentManager.findFragmentByTag("DISCOVER") as BrowseFragment
        // Polls until the items value is non-null; an empty list also ends the wait, which the
        // empty-state check relies on.
        TestHost.settle { browse.viewModel.items.value != null }
        return browse
    }

    /**
     * A RecyclerView has no child views until it is laid out.
     */
    private fun BrowseFragment.cards(): List<View> {
        val list = itemList.findViewById<RecyclerView>(R.id.carouselList)
        // Measure and layout here attach the cards. Only cards that fit in the 2000 by 1000 box
        // are returned, not the whole adapter.
        list.measure(0, 0)
        list.layout(0, 0, 2000, 1000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Checks only this view's own visibility, unlike isShown, which also requires every ancestor
     * to be visible.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Consumes the next intent recorded by the shadow application, asserts it targets
     * ItemViewActivity, and returns its item_id extra.
     */
    private fun startedItem() = shadowOf(app).nextStartedActivity.let {
        assertEquals(ItemViewActivity::class.java.name, it.component!!.className)
        it.getStringExtra("item_id")
    }

    @Test
    fun j16_storesInRangeNearestFirstElseTheEmptyState() {
        val cards = open().cards()
        // A second screen is opened just to read the view model; nearest first puts i2 before i1
        // and i5.
        assertEquals(listOf("i2", "i1", "i5"), open().viewModel.items.value!!.map { it.information.itemId })
        assertEquals("Green Grocer - Centrum", (cards[0] as SingleStoreItemView).text(R.id.storeName))
        // The card class depends on the store: the first is a single-store view, the second a
        // various-option view with its own name id.
        assertEquals("Bakery Noord - Amsterdam Noord", (cards[1] as VariousOptionItemView).text(R.id.tvStoreName))

        // No store is in range of this point, so the empty title shows and the carousel is hidden.
        val empty = open("50.0,10.0")
        assertTrue(empty.cards().isEmpty())
        assertTrue(empty.itemList.findViewById<View>(R.id.itemListEmptyTitleTv).isShown)
        assertFalse(empty.itemList.findViewById<View>(R.id.carouselList).isShown)
    }

    @Test
    fun j17_storeCardShowsPriceStockDistanceAndItsTapsWork() {
        val card = open("52.38,4.90").cards()[0]
        assertEquals("€4.50", card.text(R.id.tvPrice))
        assertEquals("€15.00", card.text(R.id.tvOldPrice))
        // The old price is struck through through the paint flags, not through a text span.
        assertTrue(card.findViewById<TextView>(R.id.tvOldPrice).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("Sold out", card.text(R.id.tvStockText))
        assertEquals("1.0 km", card.text(R.id.distance))
        assertFalse(card.shown(R.id.itemRating))
        // at the store itself the distance, its separator and spacer are hidden
        val here = open().cards()[0]
        assertFalse(here.shown(R.id.distance))
        assertFalse(here.shown(R.id.distanceSeparator))

        // The heart starts selected for this favorite item. One click must clear it on screen and
        // on the server.
        val heart = here.findViewById<FavoriteIconView>(R.id.favIcon)
        assertTrue(heart.isSelected)
        heart.performClick()
        TestHost.settle { !heart.isSelected }
        assertFalse(runBlocking { TooGoodToGoApi.instance.getItem("i2", null) }.getOrThrow().favorite)
        // Tapping the card body opens the item screen for the card's item.
        here.findViewById<View>(R.id.cvStore).performClick()
        assertEquals("i2", startedItem())
        // a reused card: seven left hides the stock, its own item shows it again
        val items = (here as SingleStoreItemView).item!!
        // Binding a copy with seven left and then the original list checks that rebinding restores
        // the stock layout's visibility.
        here.item = listOf(items[0].copy(itemsAvailable = 7))
        here.item = items
        assertTrue(here.shown(R.id.stockLayout))
    }

    @Test
    fun j18_variousOptionCardOpensTheStoresFirstItem() {
        // The second card is the various-option card. Its tap opens i1, the store's first item.
        val card = open().cards()[1]
        assertEquals("3.4 km", card.text(R.id.distance))
        card.findViewById<View>(R.id.cvStore).performClick()
        assertEquals("i1", startedItem())
    }

    @Test
    fun j19_j20_searchFocusAndTheFiltersButton() {
        // Analytics is enabled first so that focusing the field records a tracked event.
        Analytics.enableAnalytics(app)
        val browse = open()
        val bar = browse.binding.searchAndFilterView
        val field = bar.findViewById<EditText>(R.id.searchField)
        // Gaining focus logs the search click with the browse screen property, shows the hint and
        // aligns the text to the start.
        field.requestFocus()
        assertEquals(AnalyticsEvent.ACTION_SEARCH_CLICKED, Analytics.tracked.last().event)
        assertEquals("Screen_Browse", Analytics.tracked.last().properties!!["Screen"])
        assertTrue(bar.shown(R.id.tvHintText))
        assertEquals(Gravity.START or Gravity.CENTER_VERTICAL, field.gravity)
        // The focus listener is called directly with false to simulate losing focus; the hint
        // hides and the text recenters.
        field.onFocusChangeListener.onFocusChange(field, false)
        assertFalse(bar.shown(R.id.tvHintText))
        assertEquals(Gravity.CENTER, field.gravity)

        var handed: View? = null
        val opens = bar.localClickListener!!
        // The original listener is wrapped, so the filters page still opens and the test also
        // captures the view it was handed.
        bar.localClickListener = { handed = it; opens(it) }
        bar.binding.filtersBox.performClick()
        assertSame(bar.binding.filtersBox, handed)
        // Opening the filters hides the whole bar until the page is closed.
        assertEquals(View.GONE, bar.visibility)
        TestHost.settle()
        // The last fragment in the parent manager is taken to be the filters page; its close
        // button brings the bar back.
        browse.parentFragmentManager.fragments.last().requireView().findViewById<View>(R.id.pageClose).performClick()
        TestHost.settle { bar.isShown }
        assertEquals(View.VISIBLE, bar.visibility)
    }

    @Test
    fun j21_myLocationMovesTheMapToTheSelectedLocation() {
        val browse = open()
        // Page 1 of the pager holds the map. single() throws unless exactly one child fragment
        // exists.
        browse.binding.browseListViewPager.currentItem = 1
        val map = browse.childFragmentManager.fragments.single() as MapFragment
        map.requireView().findViewById<View>(R.id.btnMyLocation).performClick()
        // The default location string 52.372,4.894 becomes the camera position when my-location is
        // tapped.
        assertEquals(MapCoordinate(52.372, 4.894), map.cameraPosition)

        // A location string that is not a coordinate leaves the camera unset after the same tap.
        val nowhere = (open("No selected location").childFragmentManager.fragments.single() as MapFragment)
        nowhere.requireView().findViewById<View>(R.id.btnMyLocation).performClick()
        assertNull(nowhere.cameraPosition)
    }

    @Test
    fun j22_previousStepsBackOneCardAndStopsAtTheFirst() {
        // The radius is stored before the screen opens, so the first search already uses it.
        WidgetSettings.setRadius(100.0)
        val list = open().itemList
        val carousel = list.findViewById<RecyclerView>(R.id.carouselList)
        assertEquals(3, carousel.adapter!!.itemCount)
        // a swipe to the third card
        carousel.smoothScrollToPosition(2)
        // Advancing the main looper's clock two seconds lets the smooth scroll settle on the third
        // card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2, list.currentPosition())
        // The dot at the current index is drawn at full alpha.
        assertEquals(1f, list.findViewById<ViewGroup>(R.id.layoutDots).getChildAt(2).alpha)
        list.findViewById<View>(R.id.btnPrevious).performClick()
        assertEquals(1, list.currentPosition())
        list.findViewById<View>(R.id.btnPrevious).performClick()
        // From position 1, two presses reach 0 and the second does not go below it.
        list.findViewById<View>(R.id.btnPrevious).performClick()
        assertEquals(0, list.currentPosition())
    }

    @Test
    fun j76_useVoucherLimitsDiscoverToTheVoucherStores() {
        // The storeIds extra limits results to store s1, whose items are i1 and i5.
        val intent = Intent(app, MainActivity::class.java).putStringArrayListExtra("storeIds", arrayListOf("s1"))
        assertEquals(listOf("i1", "i5"), open(intent = intent).viewModel.items.value!!.map { it.information.itemId })
    }

    @Test
    fun j108_bindingsMapTheirLayouts() {
        val binding = open().binding
        // The screen's binding is kept as a tag on its root view under the dataBinding id.
        assertSame(binding, binding.root.getTag(R.id.dataBinding))
        assertEquals("Distance", binding.sortBoxBinding.tvSortType.text.toString())
        // The binding is built from an inflated category_item view, and its fields must point at
        // the views with the matching ids.
        val category = CategoryItemBinding(null, View.inflate(app, R.layout.category_item, null))
        assertEquals(R.id.tvCategoryTitle, category.tvCategoryTitle.id)
        assertEquals(R.id.tvCategoryDescription, category.tvCategoryDescription.id)
    }

    @Test
    fun searchRules() = runBlocking {
        TestHost.signIn("anna@example.com")
        // A nested runBlocking makes each call synchronous. getOrThrow rethrows any failure from
        // the server.
        fun search(filter: SearchFilter = SearchFilter(), lat: Double? = 52.372, pageSize: Int = 20) =
            runBlocking { TooGoodToGoApi.instance.searchItems(ItemSearchRequest(lat, 4.894, null, filter, 0, pageSize)) }
                .getOrThrow()
        fun ids(filter: SearchFilter = SearchFilter(), lat: Double? = 52.372) = search(filter, lat).items.map { it.information.itemId }
        assertEquals(listOf("i2", "i1", "i5"), ids())
        // Hiding sold-out stock removes i2, and the diet and category filters each keep only
        // matching items.
        assertEquals(listOf("i1", "i5"), ids(SearchFilter(hideSoldOut = true)))
        assertEquals(listOf("i2"), ids(SearchFilter(dietTypes = listOf("VEGETARIAN"))))
        assertEquals(listOf("i1", "i5"), ids(SearchFilter(categories = listOf("BAKED_GOODS"))))
        // without a point: no radius, every distance 0.0, ordered by id
        assertEquals(listOf("i1", "i2", "i3", "i5"), ids(lat = null))
        // A page size of zero returns no items while totalCount still reports the three matches,
        // so the count is not limited by paging.
        search(pageSize = 0).let { assertEquals(0, it.items.size); assertEquals(3, it.totalCount) }
    }
}
