/*
 * Helpers that show or remove a view, and that attach a click action which does not receive the
 * clicked view.
 */
package helpers

import android.view.View

object ViewUtils {
    /**
     * GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnClickAction(view: View, action: () -> Unit) = view.setOnClickListener { action() }
}
