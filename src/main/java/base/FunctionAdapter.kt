package base

import io.reactivex.rxjava3.functions.Consumer

/** An Rx consumer that hands each value to [function]. */
class FunctionAdapter<T : Any>(id: Int, private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) = function(value)
}
