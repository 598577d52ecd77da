// Stand-in for the push provider's SDK (a service, not rebuilt): keeps the user id the app binds.
package push

class PushRegistrar private constructor() {
    var userId: String? = null
        private set

    fun setUserId(id: String) {
        userId = id
    }

    companion object {
        private val instance = PushRegistrar()

        @JvmStatic
        fun getInstance() = instance
    }
}
