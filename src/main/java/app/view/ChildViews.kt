package app.view

import android.view.View
import android.view.ViewGroup

/** Every descendant of this group, depth first. */
val ViewGroup.childViews: Sequence<View>
    get() = sequence {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            yield(child)
            if (child is ViewGroup) yieldAll(child.childViews)
        }
    }
