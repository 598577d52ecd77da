package actions

/** An action a view runs when tapped. */
fun interface ClickAction {
    fun perform()
}
