/*
 * Shows a one-line reason for a failed load, chosen from an ErrorState.
 */
package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.app.tgtg.R
import state.ErrorState

/** Tells why a screen's content could not be loaded. */
class GenericErrorView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun show(errorState: ErrorState) = setText(
        when (errorState) {
            // Only NoConnection has its own message; every other state falls back to the generic
            // one.
            ErrorState.NoConnection -> R.string.generic_error_unable_to_connect_to_internet_please_try_again_later
            else -> R.string.generic_error_something_went_wrong
        }
    )
}
