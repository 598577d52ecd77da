package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** A large choice button. */
class LargeIconButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
