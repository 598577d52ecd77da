/*
 * Applies a style resource through TextViewCompat, which picks the call that suits the API level.
 */
package app.widgetcompat

import android.widget.TextView
import androidx.core.widget.TextViewCompat

object TextAppearances {
    fun setTextAppearance(textView: TextView, resId: Int) = TextViewCompat.setTextAppearance(textView, resId)
}
