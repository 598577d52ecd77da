/*
 * Items are grouped into one list per store, which drives both the horizontal carousel and the row
 * of dots. selectPosition keeps the position field, the scroll position and the bright dot in
 * step. setItems must be called to fill the view. Until it is, both the carousel and the empty
 * view are shown, because both roots are added visible.
 */
package itemlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.storeitem.ItemListBaseView as StoreCardView
import app.ui.storeitem.SingleStoreItemView
import app.ui.storeitem.SubItemActionListener
import app.ui.storeitem.VariousOptionItemView
import app.viewbinding.CarouselBinding
import app.viewbinding.EmptyItemListBinding
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import extensions.setVisible

/**
 * The discover list: a card per store, paged one card at a time with a dot each; a store with one
 * item gets a [SingleStoreItemView], a store with several a [VariousOptionItemView].
 */
class ItemListBaseView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Both bindings inflate against this view for layout params but are not attached; init adds
     * their roots.
     */
    private val carousel = CarouselBinding(null, LayoutInflater.from(context).inflate(R.layout.carousel, this, false))
    private val empty = EmptyItemListBinding(null, LayoutInflater.from(context).inflate(R.layout.empty_item_list, this, false))
    /**
     * One inner list per store, in the order each store first appears among the items.
     */
    private var stores: List<List<Item>> = emptyList()
    /**
     * Index of the card shown; set only to a valid index by selectPosition, or reset to 0 by
     * setItems.
     */
    private var position = 0

    /** Opens an item of a store card. */
    var subItemActionListener: SubItemActionListener? = null

    /**
     * Both roots stack in this FrameLayout; each setItems call then makes exactly one of them
     * visible.
     */
    init {
        addView(carousel.root)
        addView(empty.root)
        carousel.carouselList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        carousel.carouselList.adapter = CardAdapter()
        // Snapping stops a fling with a single card in place, so the first completely visible card
        // at rest is the one shown.
        PagerSnapHelper().attachToRecyclerView(carousel.carouselList)
        // A swipe ends on a card: it becomes the position, with its dot
        carousel.carouselList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(list: RecyclerView, state: Int) {
                // findFirstCompletelyVisibleItemPosition gives -1 when no card fits fully;
                // selectPosition ignores that, and the old position stays.
                if (state == RecyclerView.SCROLL_STATE_IDLE) selectPosition((list.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
            }
        })
        // The previous button's listener is given this view.
        carousel.root.findViewById<View>(R.id.btnPrevious).setOnClickListener(ActionClickListener(1, this))
    }

    /** The items found, nearest first; none shows the empty state. */
    fun setItems(items: List<Item>) {
        // For items from stores A, B, A, the result is [[A1, A2], [B1]]: two cards, the first a
        // VariousOptionItemView.
        stores = items.groupBy { it.store.store_id }.values.toList()
        // A full refresh, because the whole grouping can change. The adapter is set in init, so
        // the non-null assertion holds.
        carousel.carouselList.adapter!!.notifyDataSetChanged()
        carousel.root.setVisible(stores.isNotEmpty())
        empty.root.setVisible(stores.isEmpty())
        // The dots are rebuilt so that there is one per store card.
        carousel.layoutDots.removeAllViews()
        stores.forEach { _ ->
            carousel.layoutDots.addView(ImageView(context).apply { setImageResource(R.drawable.breadcrumb_dot) })
        }
        // Reset before selectPosition(0), so an empty list, where selectPosition returns early,
        // still leaves the position at 0.
        position = 0
        selectPosition(0)
    }

    fun currentPosition(): Int = position

    /** Shows the card at [position]; a position outside the list is ignored. */
    fun selectPosition(position: Int) {
        if (position !in stores.indices) return
        this.position = position
        // Jumps without animation, so a swipe that already ended here causes no extra motion.
        carousel.carouselList.scrollToPosition(position)
        // With three dots and position 1, dots 0 and 2 get alpha 0.3 and dot 1 is fully opaque.
        for (i in 0 until carousel.layoutDots.childCount) carousel.layoutDots.getChildAt(i).alpha = if (i == position) 1f else .3f
    }

    private inner class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = stores.size

        /**
         * Type 0 for a store with one item, 1 otherwise; onCreateViewHolder uses it to pick the
         * card class.
         */
        override fun getItemViewType(position: Int) = if (stores[position].size == 1) 0 else 1

        /**
         * An anonymous holder whose item view is the card itself, so binding reaches the card
         * through itemView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            if (viewType == 0) SingleStoreItemView(parent.context) else VariousOptionItemView(parent.context)
        ) {}

        /**
         * Only multi-item cards receive the listener. The cast assumes each card class is the
         * storeitem ItemListBaseView, imported here as StoreCardView.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? VariousOptionItemView)?.subItemActionListener = subItemActionListener
            (holder.itemView as StoreCardView).item = stores[position]
        }
    }
}
