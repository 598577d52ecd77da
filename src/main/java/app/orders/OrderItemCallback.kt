/*
 * Receives the order whose list entry was tapped.
 */
package app.orders

import com.app.tgtg.model.remote.Order

interface OrderItemCallback {
    fun onItemClicked(order: Order)
}
