/*
 * Forwards store opening by id to AppHelpers.
 */
package navigation

import android.app.Activity
import app.navigation.AppHelpers

/** Opens a store's screen. */
object StoreNavigator {
    fun openStore(activity: Activity, storeId: String?) = AppHelpers.openStoreView(activity, storeId)
}
