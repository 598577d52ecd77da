/*
 * Tints an image view through ImageViewCompat on every API level; a null tint clears it.
 */
package app.widgetcompat

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

object ImageTints {
    fun setImageTintList(imageView: ImageView, tint: ColorStateList?) = ImageViewCompat.setImageTintList(imageView, tint)
}
