// Stand-in for Coil's ComponentRegistry and its builder under their shrunk names (e = the decoders, c() = build).
package d6

class a_2(@JvmField val registry: coil.ComponentRegistry) {
    class a_3 {
        @JvmField
        val e: MutableList<coil.decode.Decoder> = ArrayList()

        fun c(): a_2 = a_2(coil.ComponentRegistry.Builder().apply { e.forEach { add(it) } }.build())
    }
}
