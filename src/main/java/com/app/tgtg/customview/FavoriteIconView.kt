package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The heart button that adds an item to the user's favourites. */
class FavoriteIconView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /** Shows the heart filled for a favourite, faded otherwise. */
    fun setFavoriteState(isFavorite: Boolean, animate: Boolean) {
        isSelected = isFavorite
        imageAlpha = if (isFavorite) 255 else 100
    }

    companion object {
        @JvmStatic
        fun bind(view: FavoriteIconView, isFavorite: Boolean, animate: Boolean, b: Boolean, mask: Int) =
            view.setFavoriteState(isFavorite, animate)
    }
}
