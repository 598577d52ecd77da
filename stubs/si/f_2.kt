// Stand-in for the crash-reporting SDK (a service, not rebuilt): only its collection switch; sends nothing.
package si

class f_2 private constructor() {
    var collectionEnabled = false
        private set

    fun c() {
        collectionEnabled = true
    }

    companion object {
        private val instance = f_2()

        @JvmStatic
        fun a() = instance
    }
}
