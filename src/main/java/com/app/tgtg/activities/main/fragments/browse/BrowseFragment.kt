/*
 * Builds the discover tab as a two-page pager, a card list of items and a map page, under a
 * search-and-filter bar and a row of applied filters. BrowseViewModel loads the first page of
 * items on each resume and after filters are applied in the activity-scoped FiltersViewModel; each
 * new list fills the card list and syncs the vegetarian box with the saved filter.
 */
package com.app.tgtg.activities.main.fragments.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.PagerAdapter
import app.filters.ui.FiltersDialogFragment
import app.more.BaseFragment
import app.navigation.AppHelpers
import app.ui.storeitem.SubItemActionListener
import app.viewbinding.BrowseFragmentBinding
import com.adyen.checkout.bcmc.FocusCheckListener
import com.app.tgtg.R
import com.app.tgtg.activities.filter.FiltersViewModel
import com.app.tgtg.activities.main.MainActivity
import itemlist.ItemListBaseView

/** The discover tab: search bar, location, and the items around it as a card list and a map. */
class BrowseFragment : BaseFragment() {
    val viewModel: BrowseViewModel by viewModels()
    private val filtersViewModel: FiltersViewModel by activityViewModels()
    lateinit var binding: BrowseFragmentBinding
    lateinit var itemList: ItemListBaseView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BrowseFragmentBinding(null, inflater.inflate(R.layout.browse_fragment, container, false))
        itemList = ItemListBaseView(requireContext())
        itemList.subItemActionListener = SubItemActionListener {
            AppHelpers.openItemView(requireActivity(), it.information.itemId!!, null, "discover")
        }
        // The order must match titles below: index 0 is the list, index 1 the map.
        val pages = listOf(itemList, inflater.inflate(R.layout.browse_map_page, binding.browseListViewPager, false))
        val titles = listOf(R.string.discover_tab_list, R.string.discover_tab_map)
        binding.browseListViewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            override fun isViewFromObject(view: View, page: Any) = view == page
            override fun getPageTitle(position: Int) = getString(titles[position])
            override fun instantiateItem(container: ViewGroup, position: Int) = pages[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
        }
        // With two pages and one kept on each side, neither page is ever destroyed, so each fixed
        // view is added to the pager only once.
        binding.browseListViewPager.offscreenPageLimit = 1
        binding.tabLayout.setupWithViewPager(binding.browseListViewPager)
        binding.searchAndFilterView.searchListener = FocusCheckListener(itemList, 5)
        // The filter sheet is hosted by MainActivity; when it is destroyed the search bar is shown
        // again.
        binding.searchAndFilterView.localClickListener = { (requireActivity() as MainActivity).showFilters { binding.searchAndFilterView.show(true, true) } }
        binding.filterList.setOnClickListener { FiltersDialogFragment().apply { arguments = bundleOf("source" to "Browse") }.show(parentFragmentManager, null) }
        // getContentIfNotHandled hands each apply over once, so a recreated view does not reload
        // for an old event.
        filtersViewModel.filtersApplied.observe(viewLifecycleOwner) { it.getContentIfNotHandled()?.let { viewModel.load() } }
        viewModel.items.observe(viewLifecycleOwner) {
            itemList.setItems(it)
            // filter reloads the saved filter on each access, so the box follows the last applied
            // filter, not the one being edited.
            binding.filterList.vegetarian.isChecked = "VEGETARIAN" in viewModel.filter.dietTypes
        }
        return binding.root
    }

    // Reloads on every return, so a new location, radius or favourite shows
    override fun onResume() {
        super.onResume()
        viewModel.load()
    }
}
