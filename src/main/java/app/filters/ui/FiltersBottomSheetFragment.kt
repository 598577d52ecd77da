/*
 * Shows a bottom sheet where the user edits search filters (collection day, time range, hiding
 * sold-out items, food type and diet) held in a FilterPreferences object that FiltersViewModel
 * keeps at activity scope. Each control changes that shared object in place and then pushes the
 * same object into one of the view model's LiveData fields, whose observers redraw the matching
 * buttons or labels. After each change, refreshResults asks the activity-scoped SearchViewModel
 * for a new result count when online and when the stored count setting is enabled. The count
 * reaches the "show results" button through countLive, and the clear, show and close buttons log
 * analytics before they reset the filters or dismiss the sheet.
 */
package app.filters.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope

import app.viewbinding.FiltersBottomSheetBinding

import com.app.tgtg.R
import com.app.tgtg.activities.filter.FiltersViewModel
import com.app.tgtg.activities.main.fragments.browse.viewmodel.SearchViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.slider.RangeSlider

import analytics.AnalyticsEvent
import kotlinx.coroutines.launch
import model.CollectionDay
import model.CollectionTimeRange
import model.Category
import model.DietType
import model.FilterPreferences
import utils.NetworkUtils
import util.SearchCountStore

class FiltersBottomSheetFragment : BaseBottomSheetFragment() {

    /**
     * Shared with the host activity, so the filter state outlives the sheet and other screens see
     * the same preferences object.
     */
    val filtersViewModel: FiltersViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by activityViewModels()

    /**
     * Set in onCreateView; every binding!! below assumes the view has been created.
     */
    private var binding: FiltersBottomSheetBinding? = null

    /**
     * Read from the "source" argument at the end of onViewCreated, which runs before the first
     * onResume, and sent as the analytics "Screen" property.
     */
    private var source: String? = null
    private var hasSource: Boolean = false
    var checkedChangeHandled = false
    fun onFilterChanged() = refreshResults()

    /**
     * Opens the sheet fully expanded once shown; if the Material container view is not found, the
     * listener returns and the sheet keeps its default state.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener { dialogShown ->
            val mDialog = dialogShown as BottomSheetDialog

            val bottomSheetContainer =
                mDialog.findViewById<View>(R.id.design_bottom_sheet)
                    ?: return@setOnShowListener

            BottomSheetBehavior.from(bottomSheetContainer).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.filters_bottom_sheet_fragment, container, false)
        binding = FiltersBottomSheetBinding.bind(view)

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, with an empty string when no source argument was
        // given.
        filtersViewModel.analytics.trackEvent(
            event = AnalyticsEvent.SCREEN_FILTER,
            properties = mapOf("Screen" to (source ?: ""))
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe live data when view is ready
        filtersViewModel.timeRange.observe(viewLifecycleOwner) { preferences ->
            binding!!.collectionTimeDescription.text = getCollectionTimeLabel(preferences.collectionTimes)
        }
        filtersViewModel.collectionDays.observe(viewLifecycleOwner) { preferences ->
            updateCollectionDayButtons(preferences)
        }
        filtersViewModel.soldOut.observe(viewLifecycleOwner) { preferences ->
            binding!!.hideSoldOutCheckbox.isChecked = preferences.hideSoldOut
        }
        filtersViewModel.foodTypes.observe(viewLifecycleOwner) { preferences ->
            updateFoodTypeButtons(preferences)
        }
        filtersViewModel.dietary.observe(viewLifecycleOwner) { preferences ->
            updateDietaryButtons(preferences)
        }
        searchViewModel.also { searchModel ->
            updateShowResultsButton(count = "")
            // Compares the stored value for key 3 with "Enabled_Count", ignoring case;
            // refreshResults repeats this check before every count request.
            val countFlagEnabled = SearchCountStore.getValue(3).equals(
                "Enabled_Count",
                ignoreCase = true
            )
            if (countFlagEnabled) {
                searchModel.countLive.observe(viewLifecycleOwner) { count ->
                    updateShowResultsButton(count)
                }
            }

            binding!!.apply {
                clearFilters.setOnClickListener {
                    // Clearing countLive first makes the observer put back the plain button label,
                    // because an empty count selects the text without a number.
                    searchViewModel.countLive.value = ""

                    // The cleared selection is pushed into every control directly, not through the
                    // LiveData observers, then a new count is requested.
                    val cleared = filtersViewModel.clearAllFilters()

                    collectionTimeDescription.text = getCollectionTimeLabel(cleared.preferences.collectionTimes)
                    collectionTimePicker.setValues(cleared.preferences.collectionTimes.values)
                    updateCollectionDayButtons(preferences = cleared.preferences)
                    hideSoldOutCheckbox.isChecked = cleared.preferences.hideSoldOut
                    updateFoodTypeButtons(preferences = cleared.preferences)
                    updateDietaryButtons(preferences = cleared.preferences)
                    refreshResults()

                    filtersViewModel.filterAction(
                        filterApplied = false,
                        action = AnalyticsEvent.FILTER_CLEARED,
                        queries = mutableMapOf()
                    )
                }

                showFilterResults.text = getString(R.string.Filters_show_results_button)
                // Logs the current selection as the applied filter and closes the sheet; the
                // preferences were already updated as the user changed each control.
                showFilterResults.setOnClickListener {
                    filtersViewModel.filterAction(
                        filterApplied = true,
                        action = AnalyticsEvent.ACTION_FILTER_ENABLED,
                        queries = filtersViewModel.filterSelection.analyticsData as MutableMap<String, Any>
                    )
                    dismiss()
                }

                pageClose.setOnClickListener {
                    dismiss()
                }
            }
        }

        // Init hide sold out checkbox
        binding!!.hideSoldOutCheckbox.isChecked = filtersViewModel.filterSelection.preferences.hideSoldOut
        // Skips the case where the box already matches the stored flag, so a programmatic set that
        // mirrors it, such as from the soldOut observer, does not log or refresh again.
        binding!!.hideSoldOutCheckbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == filtersViewModel.filterSelection.preferences.hideSoldOut) return@setOnCheckedChangeListener
            val queries = filtersViewModel.filterSelection.analyticsData as MutableMap<String, Any>
            queries["Show Sold Out"] = if (!isChecked) "true" else "false"
            filtersViewModel.filterAction(
                filterApplied = isChecked,
                action = AnalyticsEvent.FILTER_SOLD_OUT,
                queries = queries
            )
            // The flag is stored after the analytics call, so filterAction runs while the old
            // value is still in the preferences.
            filtersViewModel.filterSelection.preferences.hideSoldOut = isChecked
            refreshResults()
        }

        // Init collection day buttons & listeners
        updateCollectionDayButtons(filtersViewModel.filterSelection.preferences)
        binding!!.collectionDayOptionToday.setOnClickListener { toggleCollectionDay(CollectionDay.TODAY) }
        binding!!.collectionDayOptionTomorrow.setOnClickListener { toggleCollectionDay(CollectionDay.TOMORROW) }

        binding!!.apply {
            // Init collection time slider labels and listeners
            val timeRange = filtersViewModel.filterSelection.preferences.collectionTimes
            val values = timeRange.values
            collectionTimeDescription.text = getCollectionTimeLabel(timeRange)
            collectionTimePicker.setValues(values)
            // Dragging updates only the label through the change listener; the range is published
            // and a count requested once, when the finger lifts.
            collectionTimePicker.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: RangeSlider) {
                }

                override fun onStopTrackingTouch(slider: RangeSlider) {
                    // Publishes the whole preferences object, whose collection times the change
                    // listener has already updated during the drag.
                    filtersViewModel.timeRange.value = filtersViewModel.filterSelection.preferences
                    refreshResults()
                }
            })
            collectionTimePicker.addOnChangeListener { slider, _, _ ->
                val changedRange = filtersViewModel.filterSelection.preferences.collectionTimes
                // Writes the slider values straight into the shared range object, so the
                // preferences follow the thumbs live before any LiveData update.
                changedRange.values = slider.values
                collectionTimeDescription.text = getCollectionTimeLabel(changedRange)
            }
        }

        // Init dietary preferences buttons and listeners
        updateDietaryButtons(filtersViewModel.filterSelection.preferences)
        binding!!.dietaryPrefsOptionVegetarian.setOnClickListener { toggleDietaryPreference(DietType.VEGETARIAN) }
        binding!!.dietaryPrefsOptionVegan.setOnClickListener { toggleDietaryPreference(DietType.VEGAN) }

        // Init food type buttons and listeners
        updateFoodTypeButtons(filtersViewModel.filterSelection.preferences)
        binding!!.foodTypeOptionMeals.setOnClickListener { toggleFoodType(Category.MEAL) }
        binding!!.foodTypeOptionBread.setOnClickListener { toggleFoodType(Category.BAKED_GOODS) }
        binding!!.foodTypeOptionGroceries.setOnClickListener { toggleFoodType(Category.GROCERIES) }
        binding!!.foodTypeOptionOther.setOnClickListener { toggleFoodType(Category.OTHER) }

        // Applies the default preset and sort option after the controls were set from the
        // preferences, so the controls do not show these values until an observer fires.
        filtersViewModel.filterSelection.also { it.preferences.applyPreset(it.defaults.preset) }
        filtersViewModel.filterSelection.also { it.preferences.sortOption = it.defaults.sortOption }

        arguments?.apply {
            source = getString("source")
        }
    }

    private fun getCollectionTimeLabel(timeRange: CollectionTimeRange): String {
        // Uses the "between" text filled with the range's toString unless the range covers the
        // whole day, which gets its own label.
        return if (!timeRange.isAllDay()) {
            getString(R.string.filters_collection_time_between_option).format(
                timeRange.toString()
            )
        } else {
            getString(R.string.filters_collection_time_all_day_option)
        }
    }

    /**
     * Flips the day's membership in the mutable set, e.g. {TODAY} becomes {} after a tap on Today,
     * then republishes so the observer redraws both day buttons.
     */
    private fun toggleCollectionDay(day: CollectionDay) {
        filtersViewModel.also { viewModel ->
            viewModel.filterSelection.preferences.also { preferences ->

                if (preferences.collectionDays.contains(day)) {
                    preferences.collectionDays.remove(day)
                } else {
                    preferences.collectionDays.add(day)
                }

                viewModel.collectionDays.value = preferences

                refreshResults()
            }
        }
    }

    /**
     * Requests a new count only when online and the count setting is enabled; offline it shows a
     * short toast and loads nothing.
     */
    private fun refreshResults() {
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            val countFlagEnabled = SearchCountStore.getValue(3)
                .equals("Enabled_Count", ignoreCase = true)
            if (countFlagEnabled) {
                // Runs in the search view model's scope, so the request is tied to that
                // activity-scoped model rather than to this sheet's view.
                searchViewModel.viewModelScope.launch { searchViewModel.loadSearchCount() }
            }
        } else {
            Toast.makeText(
                activity,
                R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Each button's selected state is simply whether its value is in the set, so the buttons
     * always match the preferences passed in.
     */
    private fun updateCollectionDayButtons(preferences: FilterPreferences) {
        binding!!.also { binding ->
            binding.collectionDayOptionToday.updateSelection(preferences.collectionDays.contains(CollectionDay.TODAY))
            binding.collectionDayOptionTomorrow.updateSelection(preferences.collectionDays.contains(CollectionDay.TOMORROW))
        }
    }

    /**
     * Works like toggleCollectionDay on the diet set and publishes through the dietary LiveData.
     */
    private fun toggleDietaryPreference(type: DietType) {
        filtersViewModel.also { viewModel ->
            viewModel.filterSelection.preferences.also { preferences ->
                if (preferences.dietTypes.contains(type)) {
                    preferences.dietTypes.remove(type)
                } else {
                    preferences.dietTypes.add(type)
                }

                viewModel.dietary.value = preferences

                refreshResults()
            }
        }
    }

    private fun updateDietaryButtons(preferences: FilterPreferences) {
        binding!!.also { binding ->
            binding.dietaryPrefsOptionVegetarian.updateSelection(preferences.dietTypes.contains(DietType.VEGETARIAN))
            binding.dietaryPrefsOptionVegan.updateSelection(preferences.dietTypes.contains(DietType.VEGAN))
        }
    }

    /**
     * Works like toggleCollectionDay on the category set and publishes through the foodTypes
     * LiveData.
     */
    private fun toggleFoodType(type: Category) {
        filtersViewModel.also { viewModel ->
            viewModel.filterSelection.preferences.also { preferences ->
                if (preferences.categories.contains(type)) {
                    preferences.categories.remove(type)
                } else {
                    preferences.categories.add(type)
                }
                viewModel.foodTypes.value = preferences
                refreshResults()
            }
        }
    }

    /**
     * Maps the four food-type buttons to MEAL, BAKED_GOODS, GROCERIES and OTHER; the bread button
     * stands for BAKED_GOODS.
     */
    private fun updateFoodTypeButtons(preferences: FilterPreferences) {
        binding!!.also { binding ->

            binding.foodTypeOptionMeals.updateSelection(preferences.categories.contains(Category.MEAL))
            binding.foodTypeOptionBread.updateSelection(preferences.categories.contains(Category.BAKED_GOODS))
            binding.foodTypeOptionGroceries.updateSelection(preferences.categories.contains(Category.GROCERIES))
            binding.foodTypeOptionOther.updateSelection(preferences.categories.contains(Category.OTHER))
        }
    }

    /**
     * An empty count gives the plain label; otherwise the count string is formatted into the count
     * label, e.g. "12" fills that template.
     */
    private fun updateShowResultsButton(count: String) {
        val resultText = if (count.isEmpty()) {
            getString(R.string.Filters_show_results_button)
        } else {
            getString(R.string.Filters_show_results_count_button).format(count)
        }

        binding!!.also { binding ->
            binding.showFilterResults.text = resultText
        }
    }

    companion object {
        const val NO_VALUE = 0
    }
}
