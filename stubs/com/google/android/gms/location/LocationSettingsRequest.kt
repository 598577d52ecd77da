// Stand-in for Play services' location settings request: the location requests it checks.
package com.google.android.gms.location

class LocationSettingsRequest(val locationRequests: List<LocationRequest>) {
    class Builder {
        private val requests = ArrayList<LocationRequest>()

        fun addLocationRequest(request: LocationRequest) = apply { requests.add(request) }

        fun build() = LocationSettingsRequest(requests)
    }
}
