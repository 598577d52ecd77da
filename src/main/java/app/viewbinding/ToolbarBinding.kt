/*
 * Finds a toolbar's title and back button; the other names are aliases read on each access.
 */
package app.viewbinding

import android.view.View
import android.widget.TextView
import com.app.tgtg.R

/** The views of the screens' toolbar (layout toolbar). */
class ToolbarBinding(val title: TextView, val btnBack: View) {
    val backButton: View get() = btnBack
    /**
     * The bar is the back button's direct parent; the cast throws if the button has no parent.
     */
    val toolbar: View get() = btnBack.parent as View

    companion object {
        @JvmStatic
        fun bind(view: View) = ToolbarBinding(view.findViewById(R.id.title), view.findViewById(R.id.btnBack))
    }

    val toolbarTitle: TextView get() = title
}
