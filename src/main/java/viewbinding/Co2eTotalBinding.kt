package viewbinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.tgtg.R

/** A CO2e row with its name (layout co2e_item), used for the total. */
class Co2eTotalBinding(val ivItemIcon: ImageView, val tvItemName: TextView, val tvItemDescription: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View) = Co2eTotalBinding(
            view.findViewById(R.id.ivItemIcon), view.findViewById(R.id.tvItemName), view.findViewById(R.id.tvItemDescription)
        )
    }
}
