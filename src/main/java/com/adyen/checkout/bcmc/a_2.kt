package com.adyen.checkout.bcmc

import android.view.View
import com.adyen.checkout.card.CardView
import com.app.tgtg.customview.SearchAndFilterView
import th.FormInputView

class a_2(
    val a: Int,
    val b: Any?
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (a) {
            0 -> {
                BcmcView.a(b as BcmcView, view, hasFocus)
            }
            1 -> {
                CardView.c(b as CardView, view, hasFocus)
            }
            2 -> {
                val viewTarget = b as SearchAndFilterView
                if (hasFocus) {
                    viewTarget.setSearchFocused(true, true)
                }
            }
            else -> {
                val formInput = b as FormInputView
                formInput.applyState(formInput.computeState())
            }
        }
    }
}
