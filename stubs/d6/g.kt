// Stand-in for Coil's ImageLoader.Builder under its shrunk name (c = the component registry, a() = build).
package d6

import android.content.Context

class g {
    class a_2(private val context: Context) {
        @JvmField
        var c: d6.a_2? = null

        fun a(): i_2 = coil.ImageLoader.Builder(context).apply { c?.let { componentRegistry(it.registry) } }.build()
    }
}
