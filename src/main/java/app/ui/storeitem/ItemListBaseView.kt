package app.ui.storeitem

import android.content.Context
import android.widget.LinearLayout
import com.app.tgtg.model.remote.item.response.Item

/** A card in the discover list of kind [viewType], showing [item], the items of one store. */
open class ItemListBaseView(val viewType: Int, context: Context) : LinearLayout(context) {
    open var item: List<Item>? = null
}
