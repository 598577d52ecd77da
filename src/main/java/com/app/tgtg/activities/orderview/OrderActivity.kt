/*
 * Shows one order from OrderViewModel: a single-row list holding an OrderStatusView, a collect
 * sheet, and dialogs for cancelling and rating. The order is reloaded on every resume, and each
 * load rebinds the views through show, which also decides whether to fetch a charity pickup
 * document or ask for a rating. Every bound order and every accepted rating rewrites the activity
 * result, so the caller gets the latest state. Refused actions appear as a toast with the
 * backend's error code.
 */
package com.app.tgtg.activities.orderview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.OrderRedeemBinding
import base.BaseActivity
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import orderstatus.OrderStatusView
import rating.RatingItem
import widgets.AlertDialogBuilder

/** One order: its status card, and collecting, cancelling and rating it. The list gets its changes as the result. */
class OrderActivity : BaseActivity() {
    val viewModel by viewModels<OrderViewModel>()
    private lateinit var binding: OrderRedeemBinding
    private lateinit var orderStatusView: OrderStatusView
    private var ratingItem: RatingItem? = null
    private var ratingAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.order_redeem, null, false)
        binding = OrderRedeemBinding(null, root)
        setContentView(root)
        binding.toolbar?.tvToolbarTitle?.setText(R.string.order_view_title)
        binding.toolbar?.ivToolbarBack?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        orderStatusView = OrderStatusView(this)
        binding.rvOrder.layoutManager = LinearLayoutManager(this)
        // One fixed row: orderStatusView is bound directly in show, so onBindViewHolder has
        // nothing to do.
        binding.rvOrder.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(orderStatusView) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val sheet = findViewById<View>(R.id.orderInfoView)
        findViewById<View>(R.id.tapToCollectBtn).setOnClickListener { sheet.visibility = View.VISIBLE }
        findViewById<View>(R.id.imClose).setOnClickListener { sheet.visibility = View.GONE }
        // A tap on the redeem area marks the order collected at the backend; the returned order
        // comes back through show.
        findViewById<View>(R.id.orderRedeemer).setOnClickListener { viewModel.redeem() }

        viewModel.order.observe(this) { order -> order?.let { show(it) } }
        viewModel.pickupDocumentUrl.observe(this) {
            orderStatusView.setCharityPickupDocumentUrlAndShowLink(it)
            orderStatusView.showPickupDocumentLink()
        }
        viewModel.rating.observe(this) { result() }
        viewModel.error.observe(this) {
            Toast.makeText(this, getString(R.string.order_action_refused, it), Toast.LENGTH_LONG).show()
        }
        // The view model skips this when topics are already loaded or loading.
        viewModel.loadHelpTopics()
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refreshes an order changed elsewhere when the
        // screen returns.
        viewModel.load()
    }

    private fun show(order: Order) {
        orderStatusView.bindOrder(order)
        // Manufacturer orders never get the collect view or the rating prompt.
        val regular = order.orderType != "MANUFACTURER"
        findViewById<View>(R.id.tapToCollectView).visibility =
            if (regular && order.state == OrderState.ACTIVE) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.storeNameBottomSheet).text = order.storeNameAndBranch
        findViewById<TextView>(R.id.tvBottomsheetItemName).text = order.itemName
        findViewById<TextView>(R.id.tvBottomSheetQuantityLabel).text = getString(R.string.order_status_quantity, order.quantity)
        findViewById<TextView>(R.id.bigOrderIdRedeem).text = order.orderId
        // The confirmation shows only when the order is redeemed while the sheet is open, as after
        // a redeem tap; an order loaded as redeemed with the sheet closed shows none.
        if (order.state == OrderState.REDEEMED && findViewById<View>(R.id.orderInfoView).visibility == View.VISIBLE) {
            findViewById<View>(R.id.collectionConfirmedLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.tapToCollectBtn).visibility = View.GONE
        }
        if (order.state == OrderState.REFUNDED_OR_CANCELLED) orderStatusView.setCancelVisible(false)
        // The document's URL comes back through pickupDocumentUrl, whose observer shows the link.
        if (order.orderType == "CHARITY" && order.state == OrderState.REDEEMED &&
            order.additionalOrderInformation?.pickupDocumentHasBeenGenerated == true) viewModel.loadPickupDocument()
        // ratingAsked keeps the reload on each resume from asking again; it is not saved, so a
        // recreated activity can ask once more.
        if (regular && order.canBeRated && !order.isRated && !ratingAsked) {
            ratingAsked = true
            showRating(RatingItem(order.orderId, order.itemName.orEmpty(), null, true), true)
        }
        result()
    }

    /** The list updates the order's row from this. */
    private fun result() {
        // Keys: ORDER_ID, "rating" (null until a rating is accepted) and "state" of the last
        // loaded order.
        val intent = Intent().putExtra(ORDER_ID, viewModel.orderId)
        setResult(RESULT_OK, intent.putExtra("rating", viewModel.rating.value).putExtra("state", viewModel.order.value?.state))
    }

    /** Asks to confirm, then cancels the order. */
    fun showCancelDialog() {
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.order_cancel_title)
        builder.setMessage(R.string.order_cancel_message)
        builder.setPositiveButton(R.string.order_cancel_confirm)
        builder.setPositiveListener { _, _ -> viewModel.cancel() }
        builder.setNegativeButton(R.string.order_cancel_keep)
        builder.show()
    }

    /** [ratingItem] is the rating to give; with [show] the user picks one to five stars in a dialog. */
    fun showRating(ratingItem: RatingItem, show: Boolean) {
        this.ratingItem = ratingItem
        if (show) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.order_rate_title, ratingItem.itemName))
                .setItems(Array(5) { "★".repeat(it + 1) }) { _, which -> rateOrder(which + 1) }
                .show()
        }
    }

    fun rateOrder(rating: Int) {
        // Without a stored rating item the tap does nothing.
        ratingItem?.let { viewModel.rate(it.orderId, rating) }
    }

    /** Any time a help topic is about to be listed: the topics come from the backend once. */
    fun loadHelpTopics() = viewModel.loadHelpTopics()

    companion object {
        const val ORDER_ID = "ORDER_ID"
    }
}
