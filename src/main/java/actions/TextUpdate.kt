package actions

import bindings.OrderStatusBinding

/** At the end of a fade-out: puts [message] in the status text and fades it back in. */
class TextUpdate(private val binding: OrderStatusBinding, private val index: Int, private val message: String) : () -> Unit {
    override fun invoke() {
        binding.tvStatus.text = message
        binding.tvStatus.animate().alpha(1f).setStartDelay(0).setListener(null)
    }
}
