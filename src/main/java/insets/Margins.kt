package insets

/** The system-bar insets in px. */
class Margins(val top: Int, val bottom: Int)
