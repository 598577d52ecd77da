package consentdata

import com.app.tgtg.R

/** The consent items shown in the privacy settings. */
object ConsentItems {
    class Item(val title: Int)

    fun marketingItemPrimary() = Item(R.string.privacy_tracking_consent_marketing_item_primary)

    fun marketingItemSecondary() = Item(R.string.privacy_tracking_consent_marketing_item_secondary)
}
