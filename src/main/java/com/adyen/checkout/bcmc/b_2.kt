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

class b_2(
    val b: KeyEvent.Callback?,
    val a: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (a) {
            0 -> BcmcView.g(b as BcmcView, view, hasFocus)
            1 -> BlikView.a(b as BlikView, view, hasFocus)
            2 -> CardView.o(b as CardView, view, hasFocus)
            3 -> AddressFormInput.f(b as AddressFormInput, view, hasFocus)
            4 -> {
                val viewTarget = b as EmailAccessActivity
                if (hasFocus) {
                    viewTarget.showEmailError(false)
                } else {
                    val editable = viewTarget.binding!!.emailInput.text
                    if (editable != null && !editable.isBlank()) {
                        val obj = viewTarget.binding!!.emailInput.text.toString().trim()
                        if (obj.isEmpty() || NetworkUtils.isInvalidEmail(obj)) {
                            viewTarget.showEmailError(true)
                        }
                    }
                }
            }
            else -> {
                b as ItemListBaseView
                if (hasFocus) {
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
