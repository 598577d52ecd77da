package com.app.tgtg.activities.main.fragments.browse.ui.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The row of applied filters above the discover list. */
class FilterListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
