/*
 * Inflates a store option card and resolves its cover, logo, name and distance views once; the
 * private constructor makes inflate the only way to get one.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.tgtg.R

/** Binding for various_option_item. */
class VariousOptionItemBinding private constructor(val root: View) {
    val cvStore: View = root.findViewById(R.id.cvStore)
    val ivStoreCoverImage: ImageView = root.findViewById(R.id.ivStoreCoverImage)
    val ivStoreLogo: ImageView = root.findViewById(R.id.ivStoreLogo)
    val tvStoreName: TextView = root.findViewById(R.id.tvStoreName)
    val distance: TextView = root.findViewById(R.id.distance)

    companion object {
        // With attachToParent true and a parent given, inflate returns the parent, so root and all
        // the lookups refer to the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            VariousOptionItemBinding(inflater.inflate(R.layout.various_option_item, parent, attachToParent))
    }
}
