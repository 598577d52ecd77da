// Stand-ins for Play-services measurement internals under shrunk names; the flag is off.
package com.google.android.gms.internal.measurement

class ca_2 {
    fun x(): ca_2 = this

    fun y(): Any? = false

    companion object {
        @JvmField
        val c = ca_2()
    }
}

class x8_2

class y8_2

class m2_2(val id: Int)
