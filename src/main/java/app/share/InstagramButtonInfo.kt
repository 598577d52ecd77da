/*
 * Holds an optional icon, label and arbitrary tag for one share button.
 */
package app.share

import android.graphics.drawable.Drawable

data class InstagramButtonInfo(
    val icon: Drawable?,
    val label: String?,
    val tag: Any?
)
