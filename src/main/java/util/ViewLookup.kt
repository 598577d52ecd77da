package util

import android.view.View
import android.view.ViewGroup

/** Finds a binding's view below a layout root: the root itself is not searched. */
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
