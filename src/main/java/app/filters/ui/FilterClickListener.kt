/*
 * Handles clicks in the filters dialog; the `action` value chosen at construction decides what a
 * click does. Action 0 applies the filters, but only when there is a connection: it saves the
 * edited filter, reloads it from preferences as the applied filter, signals `filtersApplied`,
 * sends an analytics event and dismisses the dialog. Any other action value forwards a vegetarian
 * diet-type click to the fragment.
 */
package app.filters.ui

import android.view.View
import android.widget.Toast
import analytics.AnalyticsEvent as TrackingEvent
import utils.NetworkUtils as Connectivity
import events.Event
import model.DietType
import app.prefs.FilterPreferences
import com.app.tgtg.R
import com.app.tgtg.activities.filter.FiltersViewModel

class FilterClickListener(
    val fragment: FiltersDialogFragment,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val context = fragment.requireContext()
                // When offline, only a toast is shown. Nothing is saved and the dialog stays open.
                if (!Connectivity.isConnected(context)) {
                    Toast.makeText(
                        fragment.activity,
                        R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Persist the edited filters and make the stored ones the applied filters
                    val filterState = fragment.viewModel.filterState
                    FilterPreferences.saveFilter(filterState.editedFilter)
                    // The applied filter is read back from preferences rather than taken straight
                    // from `editedFilter`, so what gets applied is exactly what was stored.
                    filterState.applyFilter(FilterPreferences.loadFilter())
                    fragment.viewModel.filtersApplied.setValue(Event(Unit))

                    val model: FiltersViewModel = fragment.viewModel
                    // A null `sourceScreen` is reported as an empty string in the "Screen"
                    // property.
                    val screen = fragment.sourceScreen ?: ""
                    val appliedState = model.filterState
                    // Values come from `appliedFilter` after applying. Days, categories and diet
                    // types are sent as lists of enum names.
                    val properties = mapOf(
                        "Hide_Sold_Out" to appliedState.appliedFilter.hideSoldOut,
                        "Day" to appliedState.appliedFilter.days.map { it.name },
                        "Has_Time_Filter" to appliedState.appliedFilter.hasTimeFilter(),
                        "Selected_Category" to appliedState.appliedFilter.categories.map { it.name },
                        "Selected_DietType" to appliedState.appliedFilter.dietTypes.map { it.name },
                        "Screen" to screen
                    )
                    model.tracker.trackEvent(TrackingEvent.ACTION_FILTER_ENABLED, properties)
                    // The dialog is dismissed only after saving, applying and tracking have run.
                    fragment.dismiss()
                }
            }

            else -> fragment.onDietTypeClicked(DietType.VEGETARIAN)
        }
    }

}
