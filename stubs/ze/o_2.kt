// Stand-in for a shrunk library interface with a shutdown hook.
package ze

interface o_2 {
    fun shutdown()
}
