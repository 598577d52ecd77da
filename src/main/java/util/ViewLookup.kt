package util

import android.view.View
import android.view.ViewGroup

/** Finds a required view of a binding: it searches the root's children and their subtrees, not the root. */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            root.getChildAt(i).findViewById<View>(id)?.let { return it }
        }
        return null
    }
}
