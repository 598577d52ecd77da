// Stand-in for a shrunk static of AppCompatDelegate: reading it initialises the class, as the app's start does.
package h

import androidx.appcompat.app.AppCompatDelegate

class f_2 {
    companion object {
        @JvmField
        val b: Int = AppCompatDelegate.getDefaultNightMode()
    }
}
