package transitions

import android.graphics.drawable.Drawable
import bindings.OrderStatusBinding

/** At the end of a fade-out: puts [drawable] in the status icon and fades it back in. */
class DrawableFadeIn(private val binding: OrderStatusBinding, private val index: Int, private val drawable: Drawable?) : () -> Unit {
    override fun invoke() {
        binding.imStatus.setImageDrawable(drawable)
        binding.imStatus.animate().alpha(1f).setStartDelay(0).setListener(null)
    }
}
