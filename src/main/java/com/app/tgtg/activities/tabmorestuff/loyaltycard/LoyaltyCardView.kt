package com.app.tgtg.activities.tabmorestuff.loyaltycard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.TooltipCompat
import app.viewbinding.LoyaltyCardViewBinding
import com.app.tgtg.R
import com.app.tgtg.model.remote.payment.Price
import com.app.tgtg.model.remote.user.response.LoyaltyCard
import extensions.PriceFormatter

/** The small loyalty card of the More tab: ten stamps, the collected ones filled, and the card's expiry. */
class LoyaltyCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = LoyaltyCardViewBinding.inflate(LayoutInflater.from(context), this)

    /** The voucher the full card gives, told by the info icon. */
    var voucherRewardAmount: Price? = null
        set(value) {
            field = value
            TooltipCompat.setTooltipText(
                binding.infoIcon,
                context.getString(R.string.loyalty_card_reward, PriceFormatter.format(value, 1)),
            )
        }

    fun setState(card: LoyaltyCard?) {
        val stamps = card?.stamps ?: 0
        for (i in 0 until binding.stampsBox.childCount) {
            (binding.stampsBox.getChildAt(i) as LoyaltyStampView).setStamp(i + 1, i < stamps)
        }
        binding.expirationText.text = context.getString(R.string.loyalty_card_expires, card?.expiresAt?.substringBefore('T'))
    }
}
