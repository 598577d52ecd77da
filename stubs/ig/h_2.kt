// Stand-in for Play services' TaskCompletionSource under its shrunk name.
package ig

class h_2 {
    var result: Any? = null
        private set

    fun b(result: Any?) {
        this.result = result
    }
}
