// Stand-in for kotlinx.coroutines' SafeFlow (private) under its shrunk name, handing on to flow {}.
package kotlinx.coroutines.flow

class x_2<T>(block: suspend FlowCollector<T>.() -> Unit) : Flow<T> by flow(block)
