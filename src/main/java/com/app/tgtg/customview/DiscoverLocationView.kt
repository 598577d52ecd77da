package com.app.tgtg.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.navigation.AppHelpers

/** The discover tab's location line; a tap opens the location picker. */
class DiscoverLocationView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setOnClickListener { AppHelpers.startLocationPicker(context as Activity) }
    }
}
