package app.filters.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One choice of the filter sheet (a day, diet or food type), shown selected while it is in the filter. */
class FilterOptionView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun updateSelection(selected: Boolean) {
        isSelected = selected
    }
}
