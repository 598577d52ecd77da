/*
 * Routes a focus change by action: four go to functions of BcmcView, BlikView, CardView and
 * AddressFormInput, one validates the e-mail field of EmailAccessActivity, and the last tracks a
 * search click on the item list. target is typed KeyEvent.Callback, which activities and views
 * both implement, and it must match its branch's cast.
 */
package com.adyen.checkout.bcmc

import android.view.KeyEvent
import android.view.View
import analytics.Analytics
import analytics.AnalyticsEvent
import com.adyen.checkout.blik.BlikView
import com.adyen.checkout.card.CardView
import com.adyen.checkout.card.ui.AddressFormInput
import com.app.tgtg.activities.login.email.EmailAccessActivity
import utils.NetworkUtils
import itemlist.ItemListBaseView

class FocusCheckListener(
    val target: KeyEvent.Callback?,
    val action: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            0 -> BcmcView.g(target as BcmcView, view, hasFocus)
            1 -> BlikView.a(target as BlikView, view, hasFocus)
            2 -> CardView.o(target as CardView, view, hasFocus)
            3 -> AddressFormInput.f(target as AddressFormInput, view, hasFocus)
            4 -> {
                val viewTarget = target as EmailAccessActivity
                // Gaining focus hides any error. Leaving the field checks the trimmed text, and a
                // blank field shows no error.
                if (hasFocus) {
                    viewTarget.showEmailError(false)
                } else {
                    val editable = viewTarget.binding!!.emailInput.text
                    if (editable != null && !editable.isBlank()) {
                        val email = viewTarget.binding!!.emailInput.text.toString().trim()
                        if (email.isEmpty() || NetworkUtils.isInvalidEmail(email)) {
                            viewTarget.showEmailError(true)
                        }
                    }
                }
            }
            else -> {
                // The target is not used beyond this cast, which throws for any other type.
                target as ItemListBaseView
                if (hasFocus) {
                    // Only gaining focus is tracked.
                    Analytics.instance.trackEvent(
                        AnalyticsEvent.ACTION_SEARCH_CLICKED,
                        mapOf(
                            Pair("Screen", "Screen_Browse")
                        )
                    )
                }
            }
        }
    }
}
