package viewbinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.tgtg.R

/** A CO2e row with its name (layout co2e_item), used for the total. */
class BottomNavBinding(val ivItemIcon: ImageView, val tvItemName: TextView, val tvItemDescription: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View) = BottomNavBinding(
            view.findViewById(R.id.ivItemIcon), view.findViewById(R.id.tvItemName), view.findViewById(R.id.tvItemDescription)
        )
    }
}
