package orderstatus

import android.content.Context
import android.widget.FrameLayout
import com.app.tgtg.model.remote.Order

/** A row of the order screen showing one order. */
abstract class OrderBaseView(context: Context) : FrameLayout(context) {
    var order: Order? = null

    abstract fun bindOrder(order: Order?)
}
