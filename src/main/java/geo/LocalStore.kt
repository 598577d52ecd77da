package geo

import android.content.Context
import com.app.tgtg.model.remote.item.LatLngInfo
import prefs.WidgetSettings

/** The position stored on the device: the selected location, kept as "latitude,longitude". */
object LocalStore {
    fun get(context: Context) = this

    fun lastLatLng(): LatLngInfo? {
        val parts = WidgetSettings.selectedLocation().split(",")
        val latitude = parts[0].trim().toDoubleOrNull()
        val longitude = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
        return if (latitude != null && longitude != null) LatLngInfo(latitude, longitude) else null
    }
}
