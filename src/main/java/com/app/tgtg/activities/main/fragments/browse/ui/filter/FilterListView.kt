package com.app.tgtg.activities.main.fragments.browse.ui.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import com.app.tgtg.R

/** The row of applied filters above the discover list: the vegetarian filter, checked while applied; a tap opens the filters. */
class FilterListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val vegetarian = CheckBox(context).apply { setText(R.string.filters_vegetarian); isClickable = false }

    init {
        addView(vegetarian)
    }
}
