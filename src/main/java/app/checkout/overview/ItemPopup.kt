package app.checkout.overview

import android.widget.PopupWindow

/** A popup shown over the item screen. */
class ItemPopup : PopupWindow()
