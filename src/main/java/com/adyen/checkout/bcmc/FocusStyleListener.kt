/*
 * Handles focus changes by action: two go to functions of BcmcView and AddressFormInput, one
 * switches the search field between its focused and idle look, and the last clears the error look
 * of an address field. target must match its branch's cast.
 */
package com.adyen.checkout.bcmc

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.adyen.checkout.card.ui.AddressFormInput
import com.app.tgtg.R
import f8.SearchFieldView
import app.viewbinding.AddressInputBinding
import drawables.ContextDrawables

class FocusStyleListener(
    val action: Int,
    val target: Any?
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            0 -> {
                BcmcView.d(target as BcmcView, view, hasFocus)
            }
            1 -> {
                AddressFormInput.b(target as AddressFormInput, view, hasFocus)
            }
            2 -> {
                val viewTarget = target as SearchFieldView
                // Losing focus hides the hint, centres the text and turns the icon neutral. The
                // error text's padding stays as it was set.
                if (hasFocus) {
                    // When focused, the text starts at the left. The error text is indented by the
                    // field's total left padding, which includes the icon, so the two line up. The
                    // hint shows and the icon turns primary.
                    viewTarget.onSearchFieldFocused()
                    (viewTarget.findCachedViewById(R.id.searchField) as EditText).gravity =
                        Gravity.START or Gravity.CENTER_VERTICAL
                    (viewTarget.findCachedViewById(R.id.searchFieldError) as TextView).setPadding(
                        (viewTarget.findCachedViewById(R.id.searchField) as EditText).totalPaddingLeft, 0, 0, 0
                    )
                    (viewTarget.findCachedViewById(R.id.tvHintText) as TextView).visibility = View.VISIBLE
                    (viewTarget.findCachedViewById(R.id.searchField) as EditText).setCompoundDrawablesWithIntrinsicBounds(
                        ContextDrawables.getDrawable(viewTarget.context, R.drawable.system_icon_search_primary_30),
                        null,
                        null,
                        null
                    )
                } else {
                    (viewTarget.findCachedViewById(R.id.tvHintText) as TextView).visibility = View.GONE
                    (viewTarget.findCachedViewById(R.id.searchField) as EditText).gravity = Gravity.CENTER
                    (viewTarget.findCachedViewById(R.id.searchField) as EditText).setCompoundDrawablesWithIntrinsicBounds(
                        ContextDrawables.getDrawable(viewTarget.context, R.drawable.system_icon_search_neutral_60),
                        null,
                        null,
                        null
                    )
                }
            }
            else -> {
                val viewTarget = target as AddressInputBinding
                if (hasFocus) {
                    // Focusing an address field undoes the error background that
                    // AddressEditFragment's save puts on blank fields. Losing focus changes
                    // nothing.
                    view.setBackgroundResource(R.drawable.checkout_address_background)
                    // INVISIBLE keeps the text's space, so the form does not shift.
                    viewTarget.errorText.visibility = View.INVISIBLE
                }
            }
        }
    }
}
