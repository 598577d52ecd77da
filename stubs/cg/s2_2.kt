// Stand-in for a Play-services measurement flag supplier under its shrunk name.
package cg

interface s2_2 {
    fun x(): Any?
}
