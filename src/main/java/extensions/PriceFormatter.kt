package extensions

import com.app.tgtg.model.remote.payment.Price
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

object PriceFormatter {
    /** The amount in its currency in the device's locale, such as "€3.99"; empty for no price. */
    fun formatPrice(price: Price?, style: Int): String {
        if (price?.currency == null) return ""
        val format = NumberFormat.getCurrencyInstance()
        format.currency = Currency.getInstance(price.currency)
        format.minimumFractionDigits = price.decimals
        format.maximumFractionDigits = price.decimals
        return format.format(BigDecimal.valueOf(price.minorUnits.toLong(), price.decimals))
    }
}
