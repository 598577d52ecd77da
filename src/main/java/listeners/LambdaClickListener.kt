/*
 * Adapts a Kotlin lambda to a click listener, ignoring the clicked view.
 */
package listeners

import android.view.View

class LambdaClickListener(private val block: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = block()
}
