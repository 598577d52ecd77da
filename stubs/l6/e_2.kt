// Stand-in for Play services' RemoteCall under its shrunk name.
package l6

interface e_2 {
    fun accept(client: Any?, taskSource: Any?)
}
