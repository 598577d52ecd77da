/*
 * Looks up a drawable by resource id through ContextCompat, resolved against the given context.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ContextDrawables {
    fun getDrawable(context: Context, res: Int): Drawable? = ContextCompat.getDrawable(context, res)
}
