/*
 * The adapter shows a fixed list given at construction, one card per item, with the store's name
 * and branch above the item name. A tap on the favourite icon wraps the bound item in a
 * NearbyStore and passes it to the callback, which decides what happens. The list is never
 * replaced here, so showing other items takes a new adapter.
 */
package e8

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.customview.FavoriteIconView
import com.app.tgtg.model.remote.item.response.Item
import da.NearbyStore

/** Cards of nearby stores' items: store, item and a favourite button. */
class StoreListAdapter(private val items: List<Item>, private val onFavoriteClick: (NearbyStore) -> Unit) :
    RecyclerView.Adapter<StoreListAdapter.Holder>() {

    /**
     * The three views are found once per holder and reused on every bind after recycling.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val storeName: TextView = view.findViewById(R.id.storeName)
        val itemName: TextView = view.findViewById(R.id.itemName)
        val favIcon: FavoriteIconView = view.findViewById(R.id.favIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_nearby_store, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.storeName.text = item.store.storeNameAndBranch
        holder.itemName.text = item.information.name
        // The listener is set again on every bind, so a recycled holder reports the item now at
        // its position, not the one it showed before.
        holder.favIcon.setOnClickListener { onFavoriteClick(NearbyStore(item)) }
    }

    override fun getItemCount() = items.size
}
