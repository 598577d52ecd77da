/*
 * Wraps an already inflated filter sheet and resolves its close and clear controls, day, time,
 * diet and food-type options, sold-out toggle and results button once, at construction. bind is
 * the only entry point.
 */
package app.viewbinding

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.filters.ui.FilterOptionView
import com.app.tgtg.R
import com.google.android.material.slider.RangeSlider

/** Binding for filters_bottom_sheet_fragment. */
class FiltersBottomSheetBinding private constructor(val root: View) {
    val pageClose: View = root.findViewById(R.id.pageClose)
    val clearFilters: View = root.findViewById(R.id.clearFilters)
    val collectionDayOptionToday: FilterOptionView = root.findViewById(R.id.collectionDayOptionToday)
    val collectionDayOptionTomorrow: FilterOptionView = root.findViewById(R.id.collectionDayOptionTomorrow)
    val collectionTimeDescription: TextView = root.findViewById(R.id.collectionTimeDescription)
    /**
     * Typed as RangeSlider, so the time choice is read from its list of values rather than from
     * one value.
     */
    val collectionTimePicker: RangeSlider = root.findViewById(R.id.collectionTimePicker)
    /**
     * Typed as CompoundButton, so any checkable widget in the layout fits here and its checked
     * state is read the same way.
     */
    val hideSoldOutCheckbox: CompoundButton = root.findViewById(R.id.hideSoldOutCheckbox)
    val dietaryPrefsOptionVegetarian: FilterOptionView = root.findViewById(R.id.dietaryPrefsOptionVegetarian)
    val dietaryPrefsOptionVegan: FilterOptionView = root.findViewById(R.id.dietaryPrefsOptionVegan)
    val foodTypeOptionMeals: FilterOptionView = root.findViewById(R.id.foodTypeOptionMeals)
    val foodTypeOptionBread: FilterOptionView = root.findViewById(R.id.foodTypeOptionBread)
    val foodTypeOptionGroceries: FilterOptionView = root.findViewById(R.id.foodTypeOptionGroceries)
    val foodTypeOptionOther: FilterOptionView = root.findViewById(R.id.foodTypeOptionOther)
    val showFilterResults: TextView = root.findViewById(R.id.showFilterResults)

    companion object {
        // Looks views up under the given view without inflating anything.
        fun bind(view: View) = FiltersBottomSheetBinding(view)
    }
}
