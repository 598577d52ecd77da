// Stand-in for VectorEnabledTintResources' shrunk flag, read through AppCompat's public getter.
package androidx.appcompat.widget

import androidx.appcompat.app.AppCompatDelegate

class y1_2 {
    companion object {
        @JvmField
        val a: Boolean = AppCompatDelegate.isCompatVectorFromResourcesEnabled()
    }
}
