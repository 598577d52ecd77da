/*
 * Shows one store and its items as a list of cards. When the "store" extra is present, its name is
 * shown at once. The store is then fetched by id, and the response replaces the name and fills the
 * cards. The fetch runs in lifecycleScope, so it is cancelled when the activity is destroyed.
 */
package com.app.tgtg.activities.storeview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.navigation.AppHelpers
import base.AppInstances
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.StoreResponse
import extensions.formatPrice
import kotlinx.coroutines.launch

/** A store and its items (extras "store_id" or "store"); a tap on an item opens it. */
class StoreViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_view)
        setupToolbar()
        val information = intent.getSerializableExtra("store") as StoreInformation?
        information?.storeNameAndBranch?.let { findViewById<TextView>(R.id.storeName).text = it }
        // An explicit "store_id" extra wins over the id inside the "store" extra. When neither
        // gives an id, return finish() ends onCreate right after finishing, so no fetch starts.
        val storeId = intent.getStringExtra("store_id") ?: information?.storeId ?: return finish()
        lifecycleScope.launch {
            AppInstances.itemRepository.fetchStore(storeId)
                .onSuccess(::show)
                .onFailure {
                    // On failure only a toast appears, and any name already taken from the extra
                    // stays on screen.
                    Toast.makeText(this@StoreViewActivity, R.string.generic_error_something_went_wrong, Toast.LENGTH_SHORT).show()
                }
        }
    }

    private fun show(response: StoreResponse) {
        findViewById<TextView>(R.id.storeName).text = response.store.storeNameAndBranch
        val list = findViewById<LinearLayout>(R.id.storeItems)
        // Clears the cards of an earlier call so that showing a response again does not duplicate
        // items.
        list.removeAllViews()
        for (item in response.items) {
            val card = LayoutInflater.from(this).inflate(R.layout.store_view_item, list, false)
            card.findViewById<TextView>(R.id.itemName).text = item.information.name
            card.findViewById<TextView>(R.id.itemPrice).text = item.information.displayPrice.formatPrice()
            card.setOnClickListener { AppHelpers.openItemView(this, item.information.itemId!!, null, null) }
            list.addView(card)
        }
        // The empty view is visible only when the response has zero items. For example, an empty
        // items list leaves storeItems with no children and storeEmpty visible.
        findViewById<View>(R.id.storeEmpty).visibility = if (response.items.isEmpty()) View.VISIBLE else View.GONE
    }
}
