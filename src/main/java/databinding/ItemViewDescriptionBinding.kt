/*
 * A plain holder of the item description module's views, including the allergens button, the
 * read-more chevron and the generic and manufacturer description layouts. It inflates and looks up
 * nothing itself, so the caller supplies every view.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

class ItemViewDescriptionBinding(
    val allergensBtn: RelativeLayout,
    val description: TextView,
    val rootView: RelativeLayout,
    val genericDescriptionLayout: LinearLayout,
    val genericManufacturerDescriptionLayout: TextView,
    val itemDescriptionLayout: RelativeLayout,
    val readMoreChevron: ImageView,
    val typeLayout: LinearLayout,
    val view1: View,
)
