// Stand-ins for Play services' LastLocationRequest and its feature token under shrunk names.
package wf

class a_2(val maxUpdateAgeMillis: Long, val granularity: Int, val bypass: Boolean, val moduleId: String?, val impersonation: Any?)

object j_2 {
    @JvmField
    val a: Any = Any()
}
