// Stand-in for OkHttp's Authenticator under its shrunk names, handing on to the real interface.
package sn

typealias d0_2 = okhttp3.Route
typealias a0_2 = okhttp3.Response
typealias x_2 = okhttp3.Request

interface b_2 : okhttp3.Authenticator {
    fun b(route: d0_2?, response: a0_2): x_2?

    override fun authenticate(route: okhttp3.Route?, response: okhttp3.Response): okhttp3.Request? = b(route, response)
}
