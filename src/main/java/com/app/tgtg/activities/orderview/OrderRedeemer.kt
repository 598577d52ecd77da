package com.app.tgtg.activities.orderview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The area of the collect sheet the user taps, in front of the store, to mark the order collected. */
class OrderRedeemer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
