package extensions

import android.view.View

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)

/** Shows the view when [visible], else removes it from the layout. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** A click listener that ignores taps within a second of the last one it took. */
fun View.setOnSafeClick(action: (View) -> Unit) {
    var last = -1000L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        if (now - last >= 1000) {
            last = now
            action(it)
        }
    }
}
