package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tgtg.R

/** A row of the account details: a title, the field's value, and the unverified-e-mail breadcrumb. */
class MenuItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setSubTitle(text: String?) {
        findViewById<TextView>(R.id.tvSubTitle).text = text
    }

    fun setEmailBreadcrumb(show: Boolean) {
        findViewById<View>(R.id.vBreadcrumb).visibility = if (show) VISIBLE else GONE
    }
}
