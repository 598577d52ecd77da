package extensions

/** The opening tag of a link to [url]; the caller closes it. */
fun anchor(url: String): String = "<a href=\"$url\">"

fun hasItems(items: Collection<*>?): Boolean = !items.isNullOrEmpty()
