// FragmentManager under its shrunk name.
package androidx.fragment.app

typealias e0_2 = FragmentManager
