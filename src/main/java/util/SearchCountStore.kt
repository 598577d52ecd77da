package util

import com.app.tgtg.model.remote.AppSettings
import com.app.tgtg.model.remote.modelJson
import prefs.WidgetSettings

/** The flag values of the stored app settings, by index. */
object SearchCountStore {
    fun getFlag(index: Int): String? = WidgetSettings.settings.getString("appSettings", null)
        ?.let { modelJson.decodeFromString(AppSettings.serializer(), it).flags?.get(index.toString()) }

    fun getValue(index: Int): String? = getFlag(index)
}
