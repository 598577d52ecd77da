package app.checkout.overview

import android.app.Activity
import com.google.android.material.snackbar.Snackbar

/** A short message at the bottom of [anchor]'s screen. */
class SnackbarBuilder(var anchor: Activity) {
    private var text = 0

    fun setText(text: Int) {
        this.text = text
    }

    fun show() = Snackbar.make(anchor.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
}
