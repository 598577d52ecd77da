package userdata

/** The discover filters the user has chosen. */
object FilterSelection
