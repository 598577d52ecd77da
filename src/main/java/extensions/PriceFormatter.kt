package extensions

import com.app.tgtg.model.remote.payment.Price
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

object PriceFormatter {
    /** The amount in its currency for the device's locale; no price gives an empty text. */
    fun formatPrice(price: Price?, style: Int): String {
        if (price == null) return ""
        val format = NumberFormat.getCurrencyInstance()
        price.currency?.let { format.currency = Currency.getInstance(it) }
        format.minimumFractionDigits = price.decimals
        format.maximumFractionDigits = price.decimals
        return format.format(BigDecimal.valueOf(price.minorUnits.toLong(), price.decimals))
    }
}

fun Price?.formatPrice(style: Int = 1): String = PriceFormatter.formatPrice(this, style)
