package insets

/** An insets callback; [id] names the callback site, as the code shrinker's merged lambdas do. */
class FunctionWrapper(val id: Int, private val block: (Margins) -> Unit) : (Margins) -> Unit {
    override fun invoke(margins: Margins) = block(margins)
}
