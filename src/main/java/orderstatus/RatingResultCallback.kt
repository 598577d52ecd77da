package orderstatus

import android.view.View
import bindings.OrderStatusBinding
import com.app.tgtg.activities.orderview.OrderActivity
import rating.RatingCallback
import rating.RatingItem

/** The rating pager's results: the page shown is the rating to give; a given rating hides the pager and is sent. */
class RatingResultCallback(
    private val ratingList: ArrayList<RatingItem>,
    private val view: OrderStatusView,
    private val binding: OrderStatusBinding,
) : RatingCallback {
    override fun onRatingSelected(ratingItem: RatingItem, position: Int) {
        (view.context as OrderActivity).showRating(ratingItem, false)
    }

    override fun onDismissRequested(rating: Int) {
        binding.npsLayout.visibility = View.GONE
        (view.context as OrderActivity).rateOrder(rating)
    }
}
