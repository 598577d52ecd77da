package helpcenter

/** The help topics as loaded from the backend; a topic not loaded yet is known by its key only. */
object HelpTopics {
    var loaded: Map<String, HelpTopic> = emptyMap()

    private fun topic(key: String) = loaded[key] ?: HelpTopic(key)

    fun manufacturerTopic() = topic("MANUFACTURER")

    fun firstOrderTopic() = topic("ORDER_1")

    fun secondOrderTopic() = topic("ORDER_2")

    fun thirdOrderTopic() = topic("ORDER_3")

    fun fourthOrderTopic() = topic("ORDER_4")

    fun fifthOrderTopic() = topic("ORDER_5")

    fun sixthOrderTopic() = topic("ORDER_6")

    fun seventhOrderTopic() = topic("ORDER_7")
}
