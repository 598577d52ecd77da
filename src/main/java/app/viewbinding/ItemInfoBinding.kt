/*
 * Holds an item card's name, rating, pickup and price views, passed in ready made; it looks
 * nothing up itself.
 */
package app.viewbinding

import android.widget.LinearLayout
import android.widget.TextView

class ItemInfoBinding(
    val collectText: TextView,
    val itemName: TextView,
    val itemRating: TextView,
    val itemRatingCount: TextView,
    val llRating: LinearLayout,
    val pickupDay: TextView,
    val pickupTime: TextView,
    val priceLayout: LinearLayout,
    val timeInfoLayout: LinearLayout,
    val tvNoRating: TextView,
    val tvOldPrice: TextView,
    val tvPrice: TextView,
)
