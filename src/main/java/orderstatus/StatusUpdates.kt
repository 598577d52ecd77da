package orderstatus

import android.graphics.drawable.Drawable
import androidx.core.widget.TextViewCompat
import bindings.OrderStatusBinding
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.OrderState

/** At the end of a fade-out: the status text in its state's style, faded back in. */
class StatusTextUpdate(
    private val index: Int,
    private val binding: OrderStatusBinding,
    private val status: OrderState,
    private val message: String,
) : () -> Unit {
    override fun invoke() {
        TextViewCompat.setTextAppearance(
            binding.tvStatus,
            if (status == OrderState.UNREDEEMED) R.style.Body1_Bold_Red else R.style.Body1_Bold_Black
        )
        binding.tvStatus.text = message
        binding.tvStatus.animate().alpha(1f).setStartDelay(0).setListener(null)
    }
}

/** At the end of a fade-out: the status icon, faded back in. */
class IconUpdate(private val binding: OrderStatusBinding, private val drawable: Drawable?) : () -> Unit {
    override fun invoke() {
        binding.imStatus.setImageDrawable(drawable)
        binding.imStatus.animate().alpha(1f).setStartDelay(0).setListener(null)
    }
}
