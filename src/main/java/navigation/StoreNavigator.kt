package navigation

import android.app.Activity
import android.content.Intent

/**
 * Opens the store screen with the extras AppHelpers.openStoreView gives it. Started by class name:
 * AppHelpers does not compile in this tree yet; once it does, this is AppHelpers.openStoreView(activity, storeId).
 */
object StoreNavigator {
    fun openStore(activity: Activity, storeId: String?) {
        val intent = Intent().setClassName(activity, "com.app.tgtg.activities.storeview.StoreViewActivity")
        if (storeId != null) intent.putExtra("store_id", storeId)
        intent.putExtra("from_deeplink", false)
        activity.startActivity(intent)
    }
}
