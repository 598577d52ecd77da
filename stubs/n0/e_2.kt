// Stand-in for the Compose runtime's MutableVector under its shrunk name: a growable list.
package n0

class e_2<T>(content: Array<T?>) {
    private val items = ArrayList<T>(content.size)

    val d: Int get() = items.size

    fun b(element: T): Boolean = items.add(element)

    fun o(index: Int): T = items.removeAt(index)
}
