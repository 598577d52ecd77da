/*
 * Accepting also notifies the optional CookiesListener before dismissing, and every dismissal then
 * fires the optional dismiss callback. Both callbacks are constructor arguments. If the system
 * recreates the fragment through its default constructor, they come back null and the choice is
 * only saved.
 */
package cookies

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.navigation.CookiesListener
import com.app.tgtg.R
import prefs.WidgetSettings

/** The cookie consent sheet: accepting allows analytics and marketing, declining allows neither. */
class CookiesFragment(
    private val onAccept: CookiesListener? = null,
    private val onDismiss: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cookies, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // at app start the sheet waits for a choice
        isCancelable = !requireArguments().getBoolean("IS_FROM_APP_START", false)
        view.findViewById<View>(R.id.btnAcceptCookies).setOnClickListener {
            save(true)
            // The listener is told before dismiss(), so it runs while the dialog is still showing.
            onAccept?.onAccept()
            dismiss()
        }
        view.findViewById<View>(R.id.btnDeclineCookies).setOnClickListener {
            save(false)
            dismiss()
        }
    }

    /**
     * isTrackingSettingsSaved records that a choice was made; both collection flags always take
     * the same value, so this sheet never stores partial consent.
     */
    private fun save(allowed: Boolean) = WidgetSettings.prefs().edit()
        .putBoolean("isTrackingSettingsSaved", true)
        .putBoolean("allowBasicDataCollection", allowed)
        .putBoolean("allowMarketingDataCollection", allowed)
        .apply()

    /**
     * Runs on every dismissal: either button, or a back or outside tap when the sheet is
     * cancelable.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }
}
