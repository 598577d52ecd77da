/*
 * Builds a location request with the play-services defaults of LocationRequest.create().
 */
package location

import com.google.android.gms.location.LocationRequest

object LocationPermissions {
    fun createLocationRequest(): LocationRequest = LocationRequest.create()
}
