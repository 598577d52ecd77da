/*
 * Stateless helpers for logging, tracking consent, e-mail checks, status bar colour, Coil image
 * loading, connectivity and item stock display. Many methods are aliases that forward to one
 * implementation. That means isAvailable, getStockText, setStatusBarColor, loadImage and isOnline
 * each hold a rule for several callers, and changing the target changes every alias. The stock
 * text, background and colour all depend on the item's state and available count.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.text.Spanned
import android.util.Patterns
import android.view.Window
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import coil.clear
import coil.load
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState
import extensions.PriceFormatter
import kotlin.math.roundToInt
import timber.log.Timber
import ui.finishWithAnimation

object NetworkUtils {
    /** Countries whose law asks for the user's consent before tracking (EEA, UK, Switzerland). */
    private val consentCountries = setOf(
        "AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE",
        "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK"
    )

    /**
     * Timber.tag sets a tag for the next log call only, so it must come right before Timber.e.
     */
    fun logException(tag: Any?, t: Throwable) {
        if (tag != null) Timber.tag(tag.toString())
        Timber.e(t)
    }

    /**
     * Uses the country of the first configured locale, not location or SIM. Uppercasing makes de
     * match DE, and a locale without a country gives false.
     */
    fun requiresTrackingConsent(context: Context): Boolean =
        context.resources.configuration.locales[0].country.uppercase() in consentCountries

    /**
     * The whole string must match, so an empty one counts as invalid.
     */
    fun isEmailInvalid(email: String) = !Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * color is a color resource id, resolved through the context.
     */
    fun setStatusBarColor(window: Window, context: Context, color: Int) {
        window.statusBarColor = ContextCompat.getColor(context, color)
    }

    fun loadImage(url: String?, view: ImageView, options: Any? = null) {
        view.load(url)
    }

    /**
     * False when there is no active network.
     */
    fun isOnline(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
    /** Whether the item can be reserved now: in stock and not closed today. */
    fun isAvailable(item: Item): Boolean = item.itemsAvailable > 0 && item.itemState == ItemState.AVAILABLE

    fun isItemAvailable(item: Item): Boolean = isAvailable(item)

    fun getItemName(context: Context, item: Item): String = item.information.name.orEmpty()

    fun getPriceText(context: Context, item: Item, flag: Boolean): String =
        PriceFormatter.formatPrice(item.information.displayPrice, 1)

    /**
     * Uses the system display density: at 2.625, 10 dp is 26.25 and rounds to 26 px.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /**
     * forward false lets the system closing transition run instead of the slide.
     */
    fun finishActivity(activity: Activity) = activity.finishWithAnimation(forward = false)

    fun isNetworkAvailable(context: Context): Boolean = isOnline(context)

    fun changeStatusBarAppearance(window: Window, activity: Activity, color: Int) = setStatusBarColor(window, activity, color)

    fun isConnected(context: Context): Boolean = isOnline(context)
    /** Whether a screen reader (touch exploration) is on. */
    fun isScreenReaderOn(context: Context): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled

    /** "Store - Branch" over "2 x Item". */
    fun bindStoreAndItem(context: Context, storeView: TextView, storeName: String?, itemView: TextView, itemName: String?, quantity: Int) {
        storeView.text = storeName
        itemView.text = "$quantity x $itemName"
    }

    /**
     * Legacy mode separates block elements with blank lines.
     */
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The text of a store card's item-name line: the item's name. */
    fun stockText(context: Context, item: Item): String = getItemName(context, item)

    fun clearImage(view: ImageView) = view.clear()

    fun clear(view: ImageView) = clearImage(view)

    fun loadImageWithOptions(url: String?, view: ImageView, options: Any?) = loadImage(url, view, options)

    /** "Sold out", "Closed" or the number left; [forAccessibility] reads the same text. */
    fun getStockText(context: Context, item: Item, forAccessibility: Boolean): String = when {
        // Closed is checked first, so an item closed today with zero stock reads Closed, not Sold
        // out.
        item.itemState == ItemState.INACTIVE_TODAY -> context.getString(R.string.store_item_label_closed)
        // Only exactly zero reads Sold out; any other count fills the items-left string.
        item.itemsAvailable == 0 -> context.getString(R.string.store_item_label_sold_out)
        else -> context.getString(R.string.store_item_label_items_left, item.itemsAvailable)
    }

    fun statusText(context: Context, item: Item, flag: Boolean): String = getStockText(context, item, flag)

    /**
     * An item that can be reserved gets the status_low background, and any other gets the white
     * one.
     */
    fun getStockBackground(context: Context, item: Item, isFilterComposable: Boolean): Drawable? =
        ContextCompat.getDrawable(context, if (isAvailable(item)) R.drawable.item_view_status_low else R.drawable.item_view_status_white)

    fun statusBackground(context: Context, item: Item, flag: Boolean): Drawable? = getStockBackground(context, item, flag)

    /**
     * Returns a color resource id that the caller must still resolve.
     */
    fun getStockTextColor(item: Item, isFilterComposable: Boolean): Int = if (isAvailable(item)) R.color.primary_30 else R.color.neutral_60

    fun statusColor(item: Item, flag: Boolean): Int = getStockTextColor(item, flag)

    /**
     * True for null, empty or whitespace-only text.
     */
    fun isBlank(s: String?): Boolean = s.isNullOrBlank()

    fun loadLogoImage(url: String?, imageView: ImageView) = loadImage(url, imageView)

    fun isInvalidEmail(email: String) = isEmailInvalid(email)

    fun showNextPage(viewPager: androidx.viewpager.widget.ViewPager) {
        // ViewPager clamps the index to its adapter's range, so on the last page nothing moves.
        viewPager.currentItem = viewPager.currentItem + 1
    }
}
