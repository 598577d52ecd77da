package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The heart button that adds an item to the user's favourites. */
class FavoriteIconView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /** A favourite shows the filled heart (the selected state of its drawable). */
    fun setFavoriteState(isFavorite: Boolean, animate: Boolean) {
        isSelected = isFavorite
    }
}
