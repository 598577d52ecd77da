package adapters

/** One row of a sectioned list: its value and its view type. */
class SectionItem<T>(val value: T?, val type: Int) {
    val item: T? get() = value
}
