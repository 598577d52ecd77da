// Stand-ins for Compose layout's Measurable and alignment-line types under shrunk names.
package p1

interface k_2 {
    fun x(): Any?
}

open class a_2

open class i_2 : a_2()
