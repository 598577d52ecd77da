/*
 * Suspend contract for reading favorites and for saving, replacing or deleting items.
 * loadAndReplaceItems loads the items for an id, replaces the stored ones with them and returns
 * that list.
 */
package userdata

import com.app.tgtg.model.remote.item.response.Item

interface ItemStore {
    suspend fun getFavorite(): List<Item>

    suspend fun deleteItem()

    suspend fun replaceItems(items: List<Item>)

    suspend fun saveItems(items: List<Item>)

    suspend fun saveItem(item: Item)

    object ItemStoreDefaults {

        suspend fun ItemStoreImpl.loadAndReplaceItems(id: Int): List<Item> {
            val items = loadItems(id)
            replaceItems(items)
            return items
        }
    }
}
