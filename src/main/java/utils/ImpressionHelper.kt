/*
 * Builds an Impression for an item; a null override surface falls back to the source's default, so
 * DETAIL gives Item_View.
 */
package utils

import com.app.tgtg.model.remote.item.response.Item
import tracking.Impression
import tracking.ImpressionSource

object ImpressionHelper {
    fun buildImpression(item: Item, impressionSource: ImpressionSource, impressionSurfaceOverride: String?) =
        Impression(item.information.itemId, impressionSource, impressionSurfaceOverride ?: impressionSource.defaultSurface)
}
