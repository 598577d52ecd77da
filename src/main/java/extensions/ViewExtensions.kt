package extensions

import android.os.SystemClock
import android.view.View

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)

/** Shows the view when [visible], else removes it from the layout. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Runs [action] on a click, ignoring further clicks within half a second. */
fun View.setOnSafeClick(action: () -> Unit) {
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == null || now - lastClick!! >= 500) {
            lastClick = now
            action()
        }
    }
}
