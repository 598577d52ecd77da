/*
 * Rating pager callbacks: a page chosen, or a star rating given.
 */
package rating

interface RatingCallback {
    fun onRatingSelected(ratingItem: RatingItem, position: Int)

    fun onDismissRequested(rating: Int)
}
