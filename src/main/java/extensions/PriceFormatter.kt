package extensions

import android.icu.text.NumberFormat
import android.icu.util.Currency
import com.app.tgtg.model.remote.payment.Price
import java.math.BigDecimal
import java.util.Locale
import userdata.UserDataManager

/** Money and unit formatting for the user's market. */
object PriceFormatter {
    /** [style] is a NumberFormat style (1 = currency); no price gives an empty text. */
    fun formatPrice(price: Price?, style: Int): String {
        if (price == null) return ""
        val format = NumberFormat.getInstance(Locale.getDefault(), style)
        price.currency?.let { format.currency = Currency.getInstance(it) }
        format.minimumFractionDigits = price.decimals
        format.maximumFractionDigits = price.decimals
        return format.format(BigDecimal.valueOf(price.minorUnits.toLong(), price.decimals))
    }

    fun format(price: Price?, style: Int): String = formatPrice(price, style)

    /** The US market shows weights in pounds. */
    fun useImperialUnits(): Boolean = UserDataManager.getUser().countryIso.equals("US", ignoreCase = true)

    fun isUs(): Boolean = useImperialUnits()

    /** Kilometres with one decimal, "3.4 km". */
    fun formatDistance(distance: Double): String = String.format(Locale.getDefault(), "%.1f km", distance)
}

fun Price?.formatPrice(style: Int = 1): String = PriceFormatter.formatPrice(this, style)
