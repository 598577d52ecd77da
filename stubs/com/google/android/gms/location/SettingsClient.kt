// Stand-in for Play services' location settings client: answers from the platform's location switch.
package com.google.android.gms.location

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.tasks.Task

class SettingsClient(private val activity: Activity) {
    /** A done task when location is on; otherwise a failed one. */
    fun checkLocationSettings(request: LocationSettingsRequest): Task {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return Task(if (LocationManagerCompat.isLocationEnabled(manager)) null else Exception("Location is off"))
    }
}
