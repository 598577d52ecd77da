/*
 * Loads a font resource through ResourcesCompat, passing its nullable Typeface on.
 */
package z2

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

object FontResources {
    fun getFont(fontRes: Int, context: Context): Typeface? = ResourcesCompat.getFont(context, fontRes)
}
