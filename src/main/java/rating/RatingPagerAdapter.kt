/*
 * Adapter for the rating pager, one page per RatingItem. Each bind sets the item name and five
 * star listeners that report the rating through the callback.
 */
package rating

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R

/** One page per rating: the item's name and five stars; a star gives its number as the rating. */
class RatingPagerAdapter(private val callback: RatingCallback, private val ratings: ArrayList<RatingItem>) :
    RecyclerView.Adapter<RatingPagerAdapter.PageHolder>() {

    /**
     * Keeps no view references; bind looks up views each time.
     */
    class PageHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = ratings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.nps_rating_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvRatingItemName).text = ratings[position].itemName
        // A star's rating is its index plus one, so star1 sends 1 and star5 sends 5; rebinding
        // replaces the previous listeners.
        listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).forEachIndexed { i, id ->
            holder.itemView.findViewById<View>(id).setOnClickListener { callback.onDismissRequested(i + 1) }
        }
    }
}
