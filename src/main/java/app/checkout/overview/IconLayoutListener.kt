package app.checkout.overview

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

/** Once laid out, hides the payment icons that do not fit in the row. */
class IconLayoutListener(
    private val container: LinearLayout,
    private val fragment: CheckoutOrderOverviewFragment,
    uniqueIcons: HashSet<Int>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (!fragment.isAdded) return
        for (i in 0 until container.childCount) {
            val icon = container.getChildAt(i)
            if (icon.right > container.width) icon.visibility = View.GONE
        }
    }
}
