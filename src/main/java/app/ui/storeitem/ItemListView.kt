package app.ui.storeitem

import android.content.Context

/** A card for one store item. */
open class ItemListView(context: Context) : ItemListBaseView(0, context)
