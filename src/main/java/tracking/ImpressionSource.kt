package tracking

/** Where an item was seen, with the surface reported when the caller names none. */
enum class ImpressionSource(val defaultSurface: String) {
    DETAIL("Item_View")
}
