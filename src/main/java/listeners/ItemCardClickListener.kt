/*
 * Handles taps on a store card. Index 0 opens the item screen from the nearest Activity. Any other
 * index flips the item's favourite through the item repository, then refreshes the card once the
 * backend answers.
 */
package listeners

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.navigation.AppHelpers
import app.ui.storeitem.SingleStoreItemView
import base.AppInstances
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.launch

/** A store card's taps: index 1 toggles the item's favourite, 0 opens the item. */
class ItemCardClickListener(private val view: SingleStoreItemView, private val index: Int, private val items: List<Item>) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The card's item is always the list's first entry, whatever the index; an empty list
        // throws here.
        val item = items[0]
        if (index == 0) {
            // itemId must be set, since !! throws on null.
            AppHelpers.openItemView(activity(), item.information.itemId!!, null, "discover")
            return
        }
        // If the view has no lifecycle owner, the toggle is silently dropped; otherwise the
        // request is cancelled along with that owner's scope.
        view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // Sends the opposite of the local flag; the local flag itself changes only after
            // success.
            AppInstances.itemRepository.updateFavorite(item.information.itemId, SetFavoriteRequest(!item.favorite))
                .onSuccess {
                    // Takes the backend's answer, not the requested value.
                    item.favorite = it.isFavorite
                    // Reassigns the same list so the view's item setter runs again.
                    view.item = items
                }
        }
    }

    /**
     * Walks the ContextWrapper chain from the view's context to the first Activity; throws
     * NoSuchElementException if there is none.
     */
    private fun activity() =
        generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()
}
