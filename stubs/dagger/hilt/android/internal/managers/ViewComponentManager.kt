// Stand-in for Hilt's ViewComponentManager: the context a Hilt fragment hands its views; nothing is injected.
package dagger.hilt.android.internal.managers

import android.content.Context
import android.content.ContextWrapper

class ViewComponentManager {
    class FragmentContextWrapper(base: Context) : ContextWrapper(base)
}
