/*
 * Routes a focus change by action to a BcmcView or CardView function, the search view's focus
 * mode, or a form input's recomputed state. target must match its branch's cast.
 */
package com.adyen.checkout.bcmc

import android.view.View
import com.adyen.checkout.card.CardView
import com.app.tgtg.customview.SearchAndFilterView
import th.FormInputView

class FocusStateListener(
    val action: Int,
    val target: Any?
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            0 -> {
                BcmcView.a(target as BcmcView, view, hasFocus)
            }
            1 -> {
                CardView.c(target as CardView, view, hasFocus)
            }
            2 -> {
                val viewTarget = target as SearchAndFilterView
                // Losing focus leaves the search view as it is.
                if (hasFocus) {
                    viewTarget.setSearchFocused(true, true)
                }
            }
            else -> {
                val formInput = target as FormInputView
                // Runs on both gain and loss of focus.
                formInput.applyState(formInput.computeState())
            }
        }
    }
}
