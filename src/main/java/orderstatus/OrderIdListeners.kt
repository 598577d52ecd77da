package orderstatus

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import bindings.OrderStatusBinding
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order

/** Switches the big order id between its last four characters and the whole id. */
class BigOrderIdClickListener(
    private val order: Order,
    private val binding: OrderStatusBinding,
    private val view: OrderStatusView,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val id = order.orderId
        if (id.length > 4 && binding.bigOrderId.text.toString() == id) {
            binding.bigOrderId.text = id.substring(id.length - 4)
            binding.tvOrderID.text = view.context.getString(R.string.order_status_order_id_click_to_see)
        } else {
            binding.bigOrderId.text = id
            binding.tvOrderID.text = view.context.getString(R.string.order_status_order_id)
        }
    }
}

/** The label over the order id reveals it as the id itself does. */
class OrderIdClickListener(private val binding: OrderStatusBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        binding.bigOrderId.performClick()
    }
}

/** Reveals the whole order id and copies it to the clipboard. */
class OrderIdCopyClickListener(private val binding: OrderStatusBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = v.context
        if (binding.tvOrderID.text == context.getString(R.string.order_status_order_id_click_to_see)) {
            binding.bigOrderId.performClick()
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("orderId", binding.bigOrderId.text))
    }
}
