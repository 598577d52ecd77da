/*
 * Holds the icon and description views of one CO2e row; bind finds both by id inside the row view
 * it is given.
 */
package viewbinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.tgtg.R

/** A CO2e comparison row (layout co2e_item). */
class Co2eItemBinding(val ivItemIcon: ImageView, val tvItemDescription: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View) = Co2eItemBinding(view.findViewById(R.id.ivItemIcon), view.findViewById(R.id.tvItemDescription))
    }
}
