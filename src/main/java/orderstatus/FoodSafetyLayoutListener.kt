package orderstatus

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

/** Once the food-safety text is laid out, shows its "more" button only when the text is cut short. */
class FoodSafetyLayoutListener(
    private val observed: TextView,
    private val text: TextView,
    private val button: TextView,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        observed.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layout = text.layout
        val cut = layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
        button.visibility = if (cut) View.VISIBLE else View.GONE
    }
}
