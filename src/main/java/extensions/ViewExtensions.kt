package extensions

import android.view.View

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)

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
