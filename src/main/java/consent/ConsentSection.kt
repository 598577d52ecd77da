package consent

import consentdata.ConsentItems

/** A consent group with its header, its description and the items it covers. */
class ConsentSection(val key: String, val header: Int, val description: Int, val items: ArrayList<ConsentItems.Item>)
