/*
 * Receives the item of a tapped sub-entry; a lambda can implement it.
 */
package app.ui.storeitem

import com.app.tgtg.model.remote.item.response.Item

fun interface SubItemActionListener {
    fun onSubItemClick(item: Item)
}
