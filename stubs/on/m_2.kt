// Stand-in for kotlinx-serialization's CachedNames (internal) under its shrunk name.
package on

interface m_2 {
    fun b(): Set<String>
}
