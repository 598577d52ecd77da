// Stand-in for Play services' location API (not on the class path): only the members the app calls.
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    @JvmStatic
    fun getSettingsClient(activity: Activity) = SettingsClient(activity)
}
