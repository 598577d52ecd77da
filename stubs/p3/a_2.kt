// Stand-in for a shrunk library flag interface.
package p3

interface a_2 {
    fun a(): Boolean
}
