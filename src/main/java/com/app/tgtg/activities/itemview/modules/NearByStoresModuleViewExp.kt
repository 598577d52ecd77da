/*
 * Shows other nearby stores as a horizontal list under a title and subtitle, with a close icon.
 * The init block builds the binding, gives the list a horizontal LinearLayoutManager and routes
 * close clicks to onCloseButtonClicked. Assigning data removes the item this module already shows,
 * installs a fresh StoreListAdapter, and forwards its favourite taps to onFavoriteClick. Both
 * callbacks are read only when a click happens, so they can be set at any time after construction.
 */
package com.app.tgtg.activities.itemview.modules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item

import da.NearbyStore

import e8.ModuleBaseView
import e8.StoreListAdapter

import app.viewbinding.NearByStoresBinding

import util.ViewLookup as ViewFinder

class NearByStoresModuleViewExp constructor(context: Context, attributeSet: AttributeSet?) :
    ModuleBaseView(context, attributeSet) {

    var binding: NearByStoresBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_nearby_exp, this, false)
        addView(view)

        // Every child of the layout is required; the first missing one fails the construction
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val closeNearByImageView = ViewFinder.findChildViewById(view, R.id.closeNearByImageView) as AppCompatImageView?
            ?: throw missingView(R.id.closeNearByImageView)
        val rvStoreList = ViewFinder.findChildViewById(view, R.id.rvStoreList) as RecyclerView?
            ?: throw missingView(R.id.rvStoreList)
        val subTitleTextView = ViewFinder.findChildViewById(view, R.id.subTitleTextView) as AppCompatTextView?
            ?: throw missingView(R.id.subTitleTextView)
        val title = ViewFinder.findChildViewById(view, R.id.title) as AppCompatTextView?
            ?: throw missingView(R.id.title)

        binding = NearByStoresBinding(closeNearByImageView, rvStoreList, subTitleTextView, title)
        // The list scrolls horizontally and is not reversed.
        binding.rvStoreList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The callback is read at click time, so the later null initializer of
        // onCloseButtonClicked does no harm; while it is null, a click does nothing.
        binding.closeNearByImageView.setOnClickListener {
            onCloseButtonClicked?.invoke()
        }
    }

    var onCloseButtonClicked: (() -> Unit)? = null
    var onFavoriteClick: ((NearbyStore) -> Unit)? = null

    /**
     * Write-only in practice: the getter always returns null, and assigning null throws at the !!
     * in the setter.
     */
    var data: List<Item>?
        get() = null

        set(nearbyStores) {
            // Leave out the item this view is showing
            val filterStores = nearbyStores!!.filter { it.information.itemId != item?.information?.itemId }
            // Each assignment replaces the previous adapter, so the list shows only the latest
            // stores.
            val adapter = StoreListAdapter(filterStores) {
                onFavoriteClick?.invoke(it)
            }
            binding.rvStoreList.adapter = adapter
            binding.title.text = context.getText(R.string.item_view_nearby_title)
            binding.subTitleTextView.text = context.getText(R.string.item_view_nearby_sub_title)
        }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
