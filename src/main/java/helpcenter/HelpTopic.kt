package helpcenter

import kotlinx.serialization.Serializable

/** A help-centre topic; [action] AUTO_REFUND leads to the refund screen. */
@Serializable
class HelpTopic(
    val key: String,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    val action: String? = null,
)
