// CoroutineScope under its shrunk name.
package gn

typealias d0_2 = kotlinx.coroutines.CoroutineScope
