// LifecycleOwner under its shrunk name.
package androidx.lifecycle

typealias p_2 = LifecycleOwner
