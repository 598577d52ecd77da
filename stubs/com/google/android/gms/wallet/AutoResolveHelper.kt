// Stand-in for Google Pay's (Play services wallet) result helper: no status is ever carried.
package com.google.android.gms.wallet

import android.content.Intent
import com.google.android.gms.common.api.Status

object AutoResolveHelper {
    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = null
}
