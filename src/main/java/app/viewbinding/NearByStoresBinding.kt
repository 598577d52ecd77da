/*
 * Holds the nearby-stores panel's close icon, store list and two titles, as passed in.
 */
package app.viewbinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

class NearByStoresBinding(
    val closeNearByImageView: AppCompatImageView,
    val rvStoreList: RecyclerView,
    val subTitleTextView: AppCompatTextView,
    val title: AppCompatTextView,
)
