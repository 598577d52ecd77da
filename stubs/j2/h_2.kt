// Stand-in for Compose's IntOffset.y (the low 32 bits of the packed value) under a shrunk name.
package j2

object h_2 {
    @JvmStatic
    fun b(packed: Long): Int = (packed and 0xFFFFFFFFL).toInt()
}
