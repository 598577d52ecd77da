// Stand-in for a shrunk library helper built with an id.
package b4

class d_2(val id: Int)
