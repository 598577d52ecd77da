package state

/** Why a load failed: the backend refused it, there was no connection, or something else. */
enum class ErrorState { RequestError, NoConnection, Generic }
