/*
 * Shows the user's favourites in a RecyclerView, asking FragmentFavoritesViewModel for another
 * page whenever the list can no longer scroll down. The fragment owns the items list the adapter
 * draws from: loading-state events add or drop a trailing loading row, and each page event inserts
 * its items ahead of that row and counts the page. Errors show a GenericErrorView, and the empty
 * view shows while no favourites are listed.
 */
package com.app.tgtg.activities.main.fragments.favorites

import adapters.SectionItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.favorites.ItemChangedCallback
import app.favorites.ItemListAdapter
import app.more.BaseFragment
import app.navigation.AppHelpers
import com.app.tgtg.R
import com.app.tgtg.customview.GenericErrorView
import com.app.tgtg.model.remote.item.response.Item
import helpers.ViewUtils
import livedata.observeEvent

/** The favourites tab: the user's favourites, a page at a time as the list is scrolled to its end. */
class FavoritesFragment : BaseFragment(), ItemChangedCallback {
    val viewModel: FragmentFavoritesViewModel by viewModels()
    private val items = ArrayList<SectionItem<Item>>()
    private val adapter = ItemListAdapter(this, items)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favorites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.favoritesList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This fires on every scroll event at the bottom; loadNextPage's loading and
                // last-page checks keep it to one request at a time.
                if (!recyclerView.canScrollVertically(1)) viewModel.loadNextPage()
            }
        })
        viewModel.bucketTitle.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.favoritesTitle).text = it }
        // The loading row (type 0) stays last while a page loads.
        viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
            items.removeAll { it.type == 0 }
            if (loading) items.add(SectionItem(null, 0))
            adapter.notifyDataSetChanged()
        }
        // Example: with 20 favourites and the loading row shown, the next page goes in at index
        // 20, leaving the loading row last; currentPage becomes 2, so the view model's next offset
        // is 40.
        viewModel.listItems.observeEvent(viewLifecycleOwner) { page ->
            viewModel.currentPage++
            items.addAll(items.count { it.type != 0 }, page)
            adapter.notifyDataSetChanged()
            // The empty view shows only when no real rows are left.
            ViewUtils.setVisible(view.findViewById(R.id.favoritesEmpty), items.none { it.type != 0 })
        }
        viewModel.errorEvent.observeEvent(viewLifecycleOwner) {
            view.findViewById<GenericErrorView>(R.id.favoritesError).apply { show(it) }.visibility = View.VISIBLE
        }
        viewModel.loadNextPage()
    }

    override fun onItemClicked(item: Item) {
        AppHelpers.openItemView(requireActivity(), item.information.itemId!!, null, item.itemType)
    }

    override fun onFavoriteClicked(item: Item) = viewModel.setFavorite(item)
}
