// StateFlow under its shrunk name.
package kotlinx.coroutines.flow

typealias i0_2<T> = StateFlow<T>
