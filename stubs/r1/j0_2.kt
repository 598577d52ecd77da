// Stand-in for Compose UI's LookaheadCapablePlaceable (a layout node) under its shrunk name.
package r1

abstract class j0_2 {
    var f: Boolean = false
    var g_3: Boolean = false

    abstract fun E0(): j0_2?
    abstract fun I0(): Lines
    abstract fun O(line: p1.a_2): Int
    abstract fun M0()
    abstract fun K0(): Long

    interface Lines {
        fun f(): Map<p1.a_2, Int?>
    }
}
