package listeners

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.google.android.gms.tasks.OnFailureListener

/** Location settings check failed (location is off): opens the system's location settings. */
class ActivityFailureListener(id: Int, private val activity: Activity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
