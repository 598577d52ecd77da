package rating

/** One rating to give or shown: the order, its item's name, the rating and whether it can be changed. */
class RatingItem(val orderId: String, val itemName: String, val rating: Any?, val editable: Boolean)
