// Stand-in for kotlinx.coroutines' internal Symbol under its shrunk name.
package kotlinx.coroutines.internal

class u_2(@JvmField val symbol: String) {
    override fun toString() = "<$symbol>"
}
