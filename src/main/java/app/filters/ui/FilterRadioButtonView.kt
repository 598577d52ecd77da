/*
 * A single filter option row: a `LinearLayout` that inflates `filters_radio_button_item` and binds
 * its radio button, icon and title. It hides the icon, shows the given title and starts in the
 * given selection state. `setChecked` can be called again at any time to restyle the row. When
 * checked, the title is bold green and the radio and icon use `primary_30`; when unchecked, the
 * title is gray and both use `neutral_40`.
 */
package app.filters.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import x2.ContextColors
import app.viewbinding.FilterItemBinding
import util.ViewLookup
import app.widgetcompat.ImageTints
import app.widgetcompat.TextAppearances
import com.app.tgtg.R
import dagger.hilt.android.internal.managers.ViewComponentManager

class FilterRadioButtonView(
    context: ViewComponentManager.FragmentContextWrapper,
    @StringRes titleStringId: Int,
    isSelected: Boolean,
) : LinearLayout(context, null, 0) {

    /**
     * Assigned once in `init` and refers to the three child views of the inflated layout.
     * `setChecked` depends on it.
     */
    val binding: FilterItemBinding

    init {
        // The layout is inflated with `attachToRoot` set to false, so it must be added to this
        // view explicitly just below.
        val view = LayoutInflater.from(context).inflate(
            R.layout.filters_radio_button_item,
            this,
            false
        )

        addView(view)

        // Look up the required child views, reporting the first one that is missing
        binding = run {
            // `missingId` is advanced before each lookup, so the exception names the first view
            // not found. For example, if `checked` is found but `icon` is not, the message names
            // `R.id.icon`.
            var missingId = R.id.checked
            val checked = ViewLookup.findChildViewById(view, R.id.checked) as RadioButton?
            if (checked != null) {
                missingId = R.id.icon
                val icon = ViewLookup.findChildViewById(view, R.id.icon) as ImageView?
                if (icon != null) {
                    missingId = R.id.title
                    val title = ViewLookup.findChildViewById(view, R.id.title) as TextView?
                    if (title != null) {
                        // The cast fails with a `ClassCastException` if the root of the inflated
                        // layout is not a `ConstraintLayout`.
                        view as ConstraintLayout
                        return@run FilterItemBinding(checked, icon, title)
                    }
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }

        // The icon is hidden, yet `setChecked` still tints it.
        binding.icon.visibility = View.GONE

        // `getText` keeps any styling in the string resource.
        binding.title.text = resources.getText(titleStringId)

        // This must run after `binding` is assigned, because `setChecked` reads every bound view.
        setChecked(isSelected)
    }

    fun setChecked(checked: Boolean) {
        binding.checked.isChecked = checked

        val textStyle: Int =
            if (checked) R.style.Body1_Bold_Green else R.style.Body1_Gray

        TextAppearances.setTextAppearance(binding.title, textStyle)

        binding.checked.setButtonTintList(
            ColorStateList.valueOf(
                ContextColors.getColor(
                    context,
                    if (checked) R.color.primary_30 else R.color.neutral_40
                )
            )
        )

        // The condition is written inverted compared with the radio tint, but it gives the same
        // colour for each state.
        ImageTints.setImageTintList(
            binding.icon,
            ColorStateList.valueOf(
                ContextColors.getColor(
                    context,
                    if (!checked) R.color.neutral_40 else R.color.primary_30
                )
            )
        )
    }

}
