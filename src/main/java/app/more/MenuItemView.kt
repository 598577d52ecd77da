package app.more

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tgtg.R

/** A row of the More tab: a title, and a value or the expired-payment breadcrumb. */
class MenuItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setValue(value: String) {
        findViewById<TextView>(R.id.tvMenuValue).text = value
    }

    fun setTitleContentDescription(description: String) {
        findViewById<TextView>(R.id.tvMenuTitle).contentDescription = description
    }

    fun setExpiredPaymentBreadcrumb(show: Boolean) {
        findViewById<View>(R.id.vBreadcrumb).visibility = if (show) VISIBLE else GONE
    }
}
