/*
 * Renders a store card for a multi-option entry. Assigning `item` reads only the first Item of the
 * list and fills the logo, store name, cover image and distance through private helpers. Tapping
 * the card forwards that first Item to `subItemActionListener`; when no listener is set, the tap
 * does nothing.
 */
package app.ui.storeitem

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView

import com.app.tgtg.model.remote.item.response.Item

import app.viewbinding.VariousOptionItemBinding

import extensions.PriceFormatter
import extensions.setOnSafeClick
import extensions.setVisible
import utils.NetworkUtils

class VariousOptionItemView(context: Context) : ItemListBaseView(1, context) {

    var subItemActionListener: SubItemActionListener? = null

    private val binding =
        VariousOptionItemBinding.inflate(
            LayoutInflater.from(context),
            this,
            false
        )

    init {
        addView(binding.root)
        val params = RecyclerView.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        layoutParams = params
    }

    override var item: List<Item>?
        get() = super.item
        set(value) {
            super.item = value
            // As with the single-item card, the list must be non-null and non-empty, or the cast
            // or `items[0]` throws.
            val items = value as List<Item>
            gravity = Gravity.NO_GRAVITY
            setCircleLogo(items[0])
            binding.tvStoreName.text = items[0].store.getStoreNameAndBranch()
            setCoverImage(items[0].information.coverPicture.currentUrl)
            setDistance(items[0])

            // The lambda reads `subItemActionListener` at tap time, so a listener assigned after
            // this setter still receives taps.
            binding.cvStore.setOnSafeClick {
                subItemActionListener?.onSubItemClick(items[0])
            }
        }

    private fun setCircleLogo(item: Item) = with(binding.ivStoreLogo) {
        NetworkUtils.clear(binding.ivStoreLogo)
        NetworkUtils.loadImage(
            item.logoPicture.currentUrl,
            binding.ivStoreLogo
        )
    }

    private fun setCoverImage(coverImage: String?) = with(binding.ivStoreCoverImage) {
        NetworkUtils.clear(binding.ivStoreCoverImage)
        NetworkUtils.loadImageWithOptions(
            coverImage,
            binding.ivStoreCoverImage,
            null
        )
    }

    private fun setDistance(item: Item) = with(binding) {
        distance.text = PriceFormatter.format(item.distance)
        // A distance of exactly 0.0 hides the label; any other value, including a negative one,
        // shows it.
        if (item.distance == 0.0) {
            distance.setVisible(false)
        } else {
            distance.setVisible(true)
        }
    }
}
