package tracking

/** An item seen by the user, reported to the backend as an IMPRESSION event. */
class Impression(val itemId: String?, val source: ImpressionSource, val surface: String)
