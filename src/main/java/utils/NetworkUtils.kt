package utils

import android.content.Context
import android.content.res.Resources
import android.util.Patterns
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState
import extensions.PriceFormatter
import kotlin.math.roundToInt
import timber.log.Timber

object NetworkUtils {
    /** Countries whose law asks for the user's consent before tracking (EEA, UK, Switzerland). */
    private val consentCountries = setOf(
        "AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE",
        "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK"
    )

    fun logException(tag: Any?, t: Throwable) {
        if (tag != null) Timber.tag(tag.toString())
        Timber.e(t)
    }

    fun requiresTrackingConsent(context: Context): Boolean =
        context.resources.configuration.locales[0].country.uppercase() in consentCountries

    fun isEmailInvalid(email: String) = !Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** Whether the item can be reserved now: in stock and not closed today. */
    fun isAvailable(item: Item): Boolean = item.itemsAvailable > 0 && item.itemState == ItemState.AVAILABLE

    fun isItemAvailable(item: Item): Boolean = isAvailable(item)

    fun getItemName(context: Context, item: Item): String = item.information.name.orEmpty()

    fun getPriceText(context: Context, item: Item, flag: Boolean): String =
        PriceFormatter.formatPrice(item.information.displayPrice, 1)

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
