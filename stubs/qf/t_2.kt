// Stand-ins for Play services' fused-location client internals under shrunk names; only Play services implements them.
package qf

abstract class t_2 {
    abstract fun H(feature: Any?): Boolean
    abstract fun x(): Any
}

interface o0_2 {
    fun b0(request: wf.a_2, callback: j_2)
    fun a(): Any?
}

class j_2(val source: ig.h_2)
