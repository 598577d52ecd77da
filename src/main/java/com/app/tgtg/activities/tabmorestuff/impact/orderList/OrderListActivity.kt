/*
 * Lists the user's orders as month sections. Each emission of months builds a fresh
 * MonthlyOrdersAdapter and sets it on the RecyclerView. Tapping a row opens OrderActivity for a
 * result under ORDER_REQUEST. The returned id, rating and state are then passed to the current
 * adapter's updateOrder, so the row changes without a new fetch.
 */
package com.app.tgtg.activities.tabmorestuff.impact.orderList

import adapters.SectionItem
import adapters.SectionedListAdapter
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.orders.MonthlyOrdersAdapter
import app.orders.OrderItemCallback
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import viewbinding.ToolbarBinding

/** The user's order history (opened from the More tab for a result), by month; a row opens the order. */
class OrderListActivity : BaseActivity(), OrderItemCallback {
    private val viewModel by viewModels<OrderListViewModel>()
    /**
     * Kept so onActivityResult can reach the adapter now on screen. It stays null until months
     * first emits; a result arriving before that is dropped by the safe call.
     */
    private var adapter: MonthlyOrdersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.tvToolbarTitle.setText(R.string.order_list_title)
        toolbar.ivToolbarBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.orderList)
        list.layoutManager = LinearLayoutManager(this)
        // The observer is bound to this activity's lifecycle. Each month becomes one section item
        // of TYPE_SECTION, and each emission replaces the adapter rather than updating it.
        viewModel.months.observe(this) { months ->
            val sections = months.mapTo(ArrayList()) { SectionItem(it, SectionedListAdapter.TYPE_SECTION) }
            adapter = MonthlyOrdersAdapter(this, sections).also { list.adapter = it }
        }
    }

    override fun onItemClicked(order: Order) {
        // The request code lets onActivityResult recognise this result. The slide animation is
        // applied right after the start.
        startActivityForResult(Intent(this, OrderActivity::class.java).putExtra(OrderActivity.ORDER_ID, order.orderId), ORDER_REQUEST)
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    @Deprecated("the order screen is started for a result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with this request code and non-null data are read. The result code is not
        // checked, so any returned data is applied.
        if (requestCode == ORDER_REQUEST && data != null) {
            // Rating and state are read as Serializable and cast to nullable types, so a missing
            // extra is passed on as null.
            adapter?.updateOrder(
                data.getStringExtra(OrderActivity.ORDER_ID),
                data.getSerializableExtra("rating") as Int?,
                data.getSerializableExtra("state") as OrderState?,
            )
        }
    }

    companion object {
        /**
         * The request code shared by onItemClicked and onActivityResult; both must use the same
         * value.
         */
        const val ORDER_REQUEST = 1001
    }
}
