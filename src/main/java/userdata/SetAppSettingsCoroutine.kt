/*
 * Serializes the given app settings to JSON and stores them under appSettings, synchronously
 * despite the class name. It does nothing when the manager has no context or the settings are
 * null, and skips silently if serialization fails.
 */
package userdata

import androidx.renderscript.StringPrefs
import com.app.tgtg.model.remote.AppSettings
import prefs.WidgetSettings

class SetAppSettingsCoroutine(
    private val manager: AppSettingsManager,
    private val settings: AppSettings?
) {
    fun execute() {
        if (manager.context != null && settings != null) {
            val json = try {
                settings.toJson()
            } catch (e: Exception) {
                return
            }
            StringPrefs.put(WidgetSettings.settings, "appSettings", json)
        }
    }
}
