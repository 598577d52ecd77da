/*
 * Keeps items in a map keyed by item id, with every access behind one Mutex so concurrent
 * coroutines see whole updates.
 */
package userdata

import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The items kept on the device, in memory; [loader] fetches the set for an id. */
class ItemStoreImpl(private val loader: suspend (Int) -> List<Item>) : ItemStore {
    private val mutex = Mutex()
    /**
     * Insertion-ordered. Saving an existing id replaces the item but keeps its position, and all
     * items with a null id share one entry.
     */
    private val items = LinkedHashMap<String?, Item>()

    /**
     * Calls the loader outside the lock and stores nothing.
     */
    suspend fun loadItems(id: Int): List<Item> = loader(id)

    override suspend fun getFavorite(): List<Item> = mutex.withLock { items.values.toList() }

    override suspend fun deleteItem() = mutex.withLock { items.clear() }

    override suspend fun replaceItems(items: List<Item>) = mutex.withLock {
        this.items.clear()
        items.forEach { this.items[it.information.itemId] = it }
    }

    override suspend fun saveItems(items: List<Item>) = mutex.withLock {
        items.forEach { this.items[it.information.itemId] = it }
    }

    override suspend fun saveItem(item: Item) = saveItems(listOf(item))
}
