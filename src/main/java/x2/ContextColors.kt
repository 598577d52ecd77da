/*
 * Resolves a color resource for a context through ContextCompat.
 */
package x2

import android.content.Context
import androidx.core.content.ContextCompat

object ContextColors {
    fun getColor(context: Context, res: Int): Int = ContextCompat.getColor(context, res)
}
