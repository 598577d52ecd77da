package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.adyen.checkout.bcmc.FocusStateListener
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R
import extensions.setVisible
import f8.SearchFieldView

/** The discover tab's search field and filters button. */
class SearchAndFilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    class Binding(val searchField: SearchFieldView, val filtersBox: View)

    val binding: Binding

    /** Handed the filters box when the filters button is tapped. */
    var localClickListener: ((View) -> Unit)? = null

    /** Told when a search starts (focus) or ends. */
    var searchListener: View.OnFocusChangeListener? = null

    init {
        inflate(context, R.layout.search_and_filter_view, this)
        binding = Binding(findViewById(R.id.searchFieldView), findViewById(R.id.filtersBox))
        binding.searchField.focusListener = FocusStateListener(2, this)
        binding.filtersBox.setOnClickListener(ActionClickListener(15, this))
    }

    /** While searching the filters button steps aside. */
    fun setSearchFocused(focused: Boolean, animate: Boolean) {
        binding.filtersBox.setVisible(!focused)
        searchListener?.onFocusChange(this, focused)
    }

    fun show(visible: Boolean, animate: Boolean) = setVisible(visible)
}
