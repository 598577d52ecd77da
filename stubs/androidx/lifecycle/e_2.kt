// Stand-in for DefaultLifecycleObserver under a shrunk name: w() is onStart, the app coming to the foreground.
package androidx.lifecycle

interface e_2 : DefaultLifecycleObserver {
    fun w(owner: p_2) {}

    override fun onStart(owner: LifecycleOwner) = w(owner)
}
