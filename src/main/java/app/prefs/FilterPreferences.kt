package app.prefs

import com.app.tgtg.model.remote.modelJson
import prefs.WidgetSettings
import model.FilterPreferences as Filter

/** The applied filter, kept in the preferences; the discover search reads it. */
object FilterPreferences {
    fun saveFilter(filter: Filter) =
        WidgetSettings.settings.edit().putString("filter", modelJson.encodeToString(Filter.serializer(), filter)).apply()

    fun loadFilter(): Filter =
        WidgetSettings.settings.getString("filter", null)?.let { modelJson.decodeFromString(Filter.serializer(), it) } ?: Filter()
}
