package util

import android.content.Context
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState

object ItemTextFormatter {
    /** The item screen's main button: reserve, or why the item can't be reserved now. */
    fun getButtonLabel(context: Context, item: Item, unavailable: Boolean): CharSequence = context.getText(
        when {
            !unavailable -> R.string.item_view_reserve
            item.itemState == ItemState.INACTIVE_TODAY -> R.string.store_item_label_closed
            else -> R.string.item_view_sold_out
        }
    )
}
