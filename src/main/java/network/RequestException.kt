package network

/** A non-2xx answer of the backend, with its error code. */
class RequestException(val status: Int, val error: String?) : Exception("HTTP $status ${error.orEmpty()}")
