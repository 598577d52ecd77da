package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

/** A one-line notice on the item screen, shown while it has a message. */
class MessageBarView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setMessage(message: String) {
        text = message
        isVisible = message.isNotEmpty()
    }
}
