package app.ui.storeitem

import android.view.View
import com.app.tgtg.model.remote.item.response.Item
import listeners.ItemCardClickListener

/** The card's tap: [ItemCardClickListener] with index 0. */
class StoreCardClickListener(view: SingleStoreItemView, index: Int, items: List<Item>) :
    View.OnClickListener by ItemCardClickListener(view, index, items)
