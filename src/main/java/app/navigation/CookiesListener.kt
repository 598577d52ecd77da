package app.navigation

/** Told when the user accepts the cookie consent sheet. */
fun interface CookiesListener {
    fun onAccept()
}
