/*
 * Forwards each text change to block, turning null text into empty.
 */
package views

import android.widget.TextView
import androidx.core.widget.doOnTextChanged

fun TextView.onTextChanged(block: (CharSequence) -> Unit) = doOnTextChanged { text, _, _, _ -> block(text ?: "") }
