package widgets

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView

/** One price line: its label on the left, its amount on the right; the total in bold. */
class PriceRowView(context: Context, label: String, amount: String, isTotal: Boolean = false) : LinearLayout(context) {
    init {
        val style = if (isTotal) Typeface.BOLD else Typeface.NORMAL
        addView(TextView(context).apply { text = label; setTypeface(null, style) }, LayoutParams(0, -2, 1f))
        addView(TextView(context).apply { text = amount; setTypeface(null, style) })
    }
}
