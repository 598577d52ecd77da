// Stand-in for Compose's Constraints under a shrunk name. Packing used here: maxWidth in the high 32 bits,
// maxHeight in the low 32 bits, Int.MAX_VALUE = unbounded.
package j2

object a_2 {
    @JvmStatic
    fun g(c: Long): Int = c.toInt()

    @JvmStatic
    fun h(c: Long): Int = (c ushr 32).toInt()
}
