/*
 * Adapts a nullable list of SectionItem rows to a RecyclerView. The row count and each position's
 * view type come straight from that list, and binding hands the row to the holder only when the
 * holder is a SectionedViewHolder. Subclasses still supply onCreateViewHolder, creating a holder
 * for each type.
 */
package adapters

import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.RecyclerItemLoadingBinding
import androidx.viewbinding.ViewBinding

/** A list of sections and loading rows; each row's view type is its item's type. */
abstract class SectionedListAdapter<T>(
    private val callback: Any?,
    private val items: ArrayList<SectionItem<T>>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val itemViewType: Int = TYPE_SECTION

    override fun getItemCount() = items?.size ?: 0

    /**
     * Unlike getItemCount, this assumes the list is non-null. A null list reports zero rows, so
     * the RecyclerView never asks for a type.
     */
    override fun getItemViewType(position: Int) = items!![position].type

    /**
     * The safe cast skips holders of other types, such as LoadingViewHolder, so they bind nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SectionedViewHolder<T>)?.bind(items!![position])
    }

    class LoadingViewHolder(binding: RecyclerItemLoadingBinding) : RecyclerView.ViewHolder(binding.root)

    abstract class SectionedViewHolder<T>(binding: ViewBinding, callback: Any?) : RecyclerView.ViewHolder(binding.root) {
        open fun bind(section: SectionItem<T>?) {}

        open fun clear() {}

        open fun unbind() {}
    }

    companion object {
        const val TYPE_SECTION = 1
    }
}
