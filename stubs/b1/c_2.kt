// Stand-ins for Compose's packed Offset (x in the high 32 bits, y in the low) and MutableRect under shrunk names.
package b1

object c_2 {
    @JvmStatic
    fun d(packed: Long): Float = Float.fromBits((packed shr 32).toInt())

    @JvmStatic
    fun e(packed: Long): Float = Float.fromBits(packed.toInt())
}

object d_2 {
    @JvmStatic
    fun a(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}

class b_2(var a: Float, var b: Float, var c: Float, var d: Float)
