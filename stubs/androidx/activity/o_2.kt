// Stand-in for activity-ktx's lambda OnBackPressedCallback under its shrunk name: it hands itself to the lambda.
package androidx.activity

class o_2(private val callback: (Any?) -> Unit, enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() = callback(this)
}
