/*
 * Location helpers built around one Context. One checks the device's location settings against the
 * app's location request through Play Services. The other reads the last stored coordinates from
 * LocalStore off the main thread.
 */
package userdata

import android.app.Activity
import android.content.Context
import com.app.tgtg.model.remote.item.LatLngInfo
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import geo.LocalStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listeners.ActivityFailureListener
import location.LocationPermissions
import utils.SingletonHolder

class LocationRepository(val context: Context) {
    companion object : SingletonHolder<LocationRepository, Context>(::LocationRepository)

    /**
     * Created on first access from the stored context.
     */
    val localStore by lazy { LocalStore.get(context) }

    fun checkLocationSettings(activity: Activity) {
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationPermissions.createLocationRequest())
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder.build())
        // The activity-scoped failure listener is removed when the activity stops, and a
        // successful check needs no handling here.
        task.addOnFailureListener(activity, ActivityFailureListener(2, activity))
    }

    suspend fun fetchLastLatLng(): LatLngInfo? = withContext(Dispatchers.Default) {
        localStore.lastLatLng()
    }
}
