/*
 * Exercises the filter bottom sheet and the filter dialog opened from the Discover tab, under
 * Robolectric against a per-test local server. open signs in, stores settings and a location,
 * enables analytics and waits for Discover's items; helpers then open the sheet or dialog, tap
 * views and read their on state. Checks cover saved preferences, the live result count, offline
 * toasts, applied results and tracked events.
 */
package app.filters

import analytics.Analytics
import analytics.AnalyticsEvent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.filters.ui.FiltersBottomSheetFragment
import app.filters.ui.FiltersDialogFragment
import app.prefs.FilterPreferences
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment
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
import org.robolectric.shadows.ShadowToast
import prefs.WidgetSettings
import testing.TestHost

@RunWith(RobolectricTestRunner::class)
class FiltersTest {
    private val server = TestHost.startServer()
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)
    private val toast = app.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later)

    @After
    fun tearDown() = server.stop()

    private fun open(): BrowseFragment {
        TestHost.signIn("anna@example.com")
        // Settings and location are written before MainActivity is built.
        WidgetSettings.settings.edit().putString("appSettings", """{"flags":{"3":"Enabled_Count"}}""").apply()
        WidgetSettings.setSelectedLocation("52.372,4.894")
        Analytics.enableAnalytics(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Returns only after Discover's items have loaded, so ids() can read them.
        return (main.supportFragmentManager.findFragmentByTag("DISCOVER") as BrowseFragment)
            .also { b -> TestHost.settle { b.viewModel.items.value != null } }
    }

    private fun BrowseFragment.sheet(): View {
        binding.searchAndFilterView.binding.filtersBox.performClick()
        TestHost.settle()
        // The newest fragment in the manager is taken to be the sheet just opened.
        return parentFragmentManager.fragments.last().requireView()
    }

    /**
     * Throws if read before Discover's items load.
     */
    private fun BrowseFragment.ids() = viewModel.items.value!!.map { it.information.itemId }

    private fun BrowseFragment.dialog(): FiltersDialogFragment {
        binding.filterList.performClick()
        TestHost.settle()
        return parentFragmentManager.fragments.last() as FiltersDialogFragment
    }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Checkboxes report isChecked, every other view isSelected.
     */
    private fun View.on(id: Int) = findViewById<View>(id).let { if (it is CheckBox) it.isChecked else it.isSelected }

    @Test
    fun j34_sheetOpensFromDiscoverWithTheSavedSelection() {
        // A saved range of 8 to 20 hours and hide-sold-out must come back as the sheet's initial
        // state.
        FilterPreferences.saveFilter(model.FilterPreferences(model.CollectionTimeRange(listOf(8f, 20f)), hideSoldOut = true))
        val sheet = open().sheet()
        assertEquals(AnalyticsEvent.SCREEN_FILTER to mapOf("Screen" to "Browse"), Analytics.tracked.last().run { event to properties })
        assertTrue(sheet.on(R.id.hideSoldOutCheckbox))
        assertEquals("Between 08:00 - 20:00", sheet.findViewById<TextView>(R.id.collectionTimeDescription).text)
    }

    @Test
    fun j35_todayUpdatesTheLiveCountOfflineOnlyAToast() {
        val sheet = open().sheet()
        val button = sheet.findViewById<TextView>(R.id.showFilterResults)
        // The button text with all three results, used to tell when the count is restored.
        val all = app.getString(R.string.Filters_show_results_count_button, "3")
        sheet.tap(R.id.collectionDayOptionToday)
        // fewer today (how many depends on the hour); a second tap restores
        TestHost.settle { button.text.contains(Regex("[0-2]")) }
        sheet.tap(R.id.collectionDayOptionToday)
        TestHost.settle { button.text == all }
        assertFalse(sheet.on(R.id.collectionDayOptionToday))

        // With no active network a tap only toasts, and the button keeps the full count.
        shadowOf(cm).setActiveNetworkInfo(null)
        sheet.tap(R.id.collectionDayOptionToday)
        TestHost.settle()
        assertEquals(toast to all, ShadowToast.getTextOfLatestToast() to button.text)
    }

    @Test
    fun j36_clearCloseKeepsShowResultsAppliesToDiscover() {
        val browse = open()
        var sheet = browse.sheet()
        sheet.tap(R.id.dietaryPrefsOptionVegetarian)
        sheet.tap(R.id.hideSoldOutCheckbox)
        sheet.tap(R.id.clearFilters)
        assertFalse(sheet.on(R.id.hideSoldOutCheckbox))
        assertEquals(AnalyticsEvent.FILTER_CLEARED, Analytics.tracked.last().event)
        // closing keeps the selection, applying nothing
        sheet.tap(R.id.foodTypeOptionBread)
        sheet.tap(R.id.pageClose)
        sheet = browse.sheet()
        // the reopened sheet shows the current selection, not the one from before the clear
        assertEquals(false to true, sheet.on(R.id.dietaryPrefsOptionVegetarian) to sheet.on(R.id.foodTypeOptionBread))
        // Show results applies the cleared vegetarian and chosen bread options, leaving i1 and i5,
        // and closes the sheet.
        sheet.tap(R.id.showFilterResults)
        TestHost.settle { browse.ids().size == 2 }
        assertEquals(listOf("i1", "i5"), browse.ids())
        assertFalse(sheet.isAttachedToWindow)
    }

    /**
     * The sheet is shown on the Browse fragment's manager directly, so its dismissal can be
     * checked without the filters box.
     */
    @Test
    fun dismissedSheetStopsObservingTheFilters() {
        val fm = open().parentFragmentManager
        val sheet = FiltersBottomSheetFragment().also { it.show(fm, null) }
        TestHost.settle()
        sheet.dismiss()
        TestHost.settle()
        // a later range reached the old sheet, which has no context left for its label
        sheet.filtersViewModel.timeRange.value = model.FilterPreferences()
        // No observer left on timeRange means later ranges no longer reach the dismissed sheet.
        assertFalse(sheet.filtersViewModel.timeRange.hasObservers())
    }

    @Test
    fun j37_dialogAppliesOnlyOnline() {
        val browse = open()
        assertFalse(browse.binding.filterList.vegetarian.isChecked)
        val dialog = browse.dialog()
        dialog.vegetarian.performClick()
        // The apply button is taken as the second child of the dialog's root view.
        val apply = (dialog.requireView() as ViewGroup).getChildAt(1)
        // Saved so the same network can be restored later in the test.
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        apply.performClick()
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // Offline, nothing is saved and the dialog stays added.
        assertTrue(FilterPreferences.loadFilter().dietTypes.isEmpty() && dialog.isAdded)

        shadowOf(cm).setActiveNetworkInfo(online)
        apply.performClick()
        TestHost.settle { browse.ids().size == 1 }
        assertEquals(listOf("i2"), browse.ids())
        // The last event carries the chosen diet types and the Browse screen.
        assertEquals(listOf(listOf("VEGETARIAN"), "Browse"), Analytics.tracked.last().properties!!.run { listOf(get("Selected_DietType"), get("Screen")) })
        assertFalse(dialog.isAdded)
        assertTrue(browse.binding.filterList.vegetarian.isChecked)
    }

    @Test
    fun j38_radioRowCheckedAndUnchecked() {
        val row = open().dialog().vegetarian
        // Collects the checkbox state, its tint's default color and the title color.
        val looks = { row.binding.run { listOf(checked.isChecked, checked.buttonTintList!!.defaultColor, title.currentTextColor) } }
        assertEquals(listOf(false, app.getColor(R.color.neutral_40), app.getColor(R.color.neutral_60)), looks())
        row.performClick()
        // Checked, both tint and title turn primary_30.
        val green = app.getColor(R.color.primary_30)
        assertEquals(listOf(true, green, green), looks())
    }
}
