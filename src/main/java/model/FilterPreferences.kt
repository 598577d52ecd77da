/*
 * Keeps the discover filter as a serializable model and turns it into the search request. Days,
 * diets and categories are sent as enum names, and times as the raw [from, to] hour list.
 */
package model

import com.app.tgtg.model.remote.item.requests.SearchFilter
import kotlinx.serialization.Serializable

/** The discover filter being edited or applied. */
@Serializable
class FilterPreferences(
    val collectionTimes: CollectionTimeRange = CollectionTimeRange(),
    var hideSoldOut: Boolean = false,
    val collectionDays: MutableSet<CollectionDay> = mutableSetOf(),
    val dietTypes: MutableSet<DietType> = mutableSetOf(),
    val categories: MutableSet<Category> = mutableSetOf(),
) {
    var preset: String? = null
    var sortOption: String? = null
    var isEnabled = false

    /**
     * Returns the same mutable set, not a copy, typed read-only.
     */
    val days: Set<CollectionDay> get() = collectionDays

    fun applyPreset(preset: String?) {
        this.preset = preset
    }

    /**
     * True unless the range is exactly [0, 24]; for example, [0, 22] counts as a time filter.
     */
    fun hasTimeFilter() = !collectionTimes.isAllDay()

    /** The filter as the search request sends it. */
    fun searchFilter() = SearchFilter(
        hideSoldOut, collectionDays.map { it.name }, collectionTimes.values, categories.map { it.name },
        dietTypes.map { it.name }
    )
}

/** The pickup window, [from hour, to hour]; [0, 24] is all day. */
@Serializable
class CollectionTimeRange(var values: List<Float> = listOf(0f, 24f)) {
    /**
     * Exact float list equality, so [0.0, 24.0] matches and [0.0, 23.9] does not.
     */
    fun isAllDay() = values == listOf(0f, 24f)

    /**
     * Bounds are cut to whole hours, so [7.5, 24] prints "07:00 - 24:00".
     */
    override fun toString() = values.joinToString(" - ") { "%02d:00".format(it.toInt()) }
}

enum class CollectionDay { TODAY, TOMORROW }

enum class Category { MEAL, BAKED_GOODS, GROCERIES, OTHER }

enum class DietType { VEGETARIAN, VEGAN }
