// Stand-in for a Firebase component-factory interface under its shrunk name.
package ye

interface m_2 {
    fun c(container: xe.c_2?): Any?
}
