/*
 * Builds a small filter dialog in code: a vegetarian toggle and an apply button. It edits the
 * filter held by the activity-scoped FiltersViewModel, so the hosting activity sees every edit.
 * onDietTypeClicked toggles a diet in that filter and redraws the toggle to match.
 */
package app.filters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.app.tgtg.R
import com.app.tgtg.activities.filter.FiltersViewModel
import dagger.hilt.android.internal.managers.ViewComponentManager
import model.DietType

/** The filters as a dialog: the vegetarian row and the apply button. */
class FiltersDialogFragment : DialogFragment() {
    /**
     * activityViewModels shares this view model with the hosting activity, so the edited filter
     * outlives the dialog.
     */
    val viewModel: FiltersViewModel by activityViewModels()
    val sourceScreen: String? get() = arguments?.getString("source")
    lateinit var vegetarian: FilterRadioButtonView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = ViewComponentManager.FragmentContextWrapper(requireContext())
        val diets = viewModel.filterState.editedFilter.dietTypes
        // The toggle starts checked when the edited filter already holds VEGETARIAN.
        vegetarian = FilterRadioButtonView(context, R.string.filters_vegetarian, DietType.VEGETARIAN in diets)
        // Both views share FilterClickListener and are told apart only by the index: 1 here and 0
        // for apply.
        vegetarian.setOnClickListener(FilterClickListener(this, 1))
        val apply = Button(context)
        apply.setText(R.string.Filters_show_results_button)
        apply.setOnClickListener(FilterClickListener(this, 0))
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(vegetarian)
            addView(apply)
        }
    }

    /** Adds the diet type to the edited filter, or takes it out. */
    fun onDietTypeClicked(type: DietType) {
        val diets = viewModel.filterState.editedFilter.dietTypes
        // remove returns false when the type was absent, so this one line toggles it: an absent
        // type is added and a present one removed. The set changed is the edited filter itself, in
        // place.
        if (!diets.remove(type)) diets.add(type)
        vegetarian.setChecked(DietType.VEGETARIAN in diets)
    }
}
