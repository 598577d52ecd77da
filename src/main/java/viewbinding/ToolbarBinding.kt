package viewbinding

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.app.tgtg.R

/** The views of a toolbar with an action (layout toolbar_action). */
class ToolbarBinding(val ibAction: ImageButton, val ivToolbarBack: ImageButton, val tvToolbarTitle: TextView) {
    companion object {
        @JvmStatic
        fun bind(view: View) =
            ToolbarBinding(view.findViewById(R.id.ibAction), view.findViewById(R.id.ivToolbarBack), view.findViewById(R.id.tvToolbarTitle))
    }
}
