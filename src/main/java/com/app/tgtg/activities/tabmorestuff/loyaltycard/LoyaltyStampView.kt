/*
 * Inflates one stamp into this FrameLayout. setStamp always writes the number, then shows either
 * the number or the star, never both.
 */
package com.app.tgtg.activities.tabmorestuff.loyaltycard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.viewbinding.LoyaltyStampBinding

/** One stamp of the loyalty card: its number, or the filled mark once collected. */
class LoyaltyStampView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val binding: LoyaltyStampBinding = LoyaltyStampBinding.inflate(LayoutInflater.from(context), this)

    fun setStamp(number: Int, filled: Boolean) {
        binding.stampNumber.text = number.toString()
        // INVISIBLE rather than GONE keeps the view's layout space whether it is filled or not.
        binding.stampNumber.visibility = if (filled) INVISIBLE else VISIBLE
        binding.stampStar.visibility = if (filled) VISIBLE else INVISIBLE
    }
}
