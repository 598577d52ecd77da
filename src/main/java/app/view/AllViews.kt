/*
 * Lazily yields a view first, then, if it is a ViewGroup, its childViews.
 */
package app.view

import android.view.View
import android.view.ViewGroup

val View.allViews: Sequence<View?>
    get() =
        sequence {
            yield(this@allViews)

            if (this@allViews is ViewGroup) {
                yieldAll(this@allViews.childViews)
            }
        }
