/*
 * Builds a dialog whose text is chosen once, in onCreate. It explains the location permission when
 * setIsLocation(true) came first, and the notifications one otherwise.
 */
package util

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R

/** Explains why the app asks for a permission: the location, or else notifications. */
class PermissionDialog(activity: Activity) : Dialog(activity) {
    private var isLocation = false

    /**
     * Call this before the first show, because onCreate reads the flag only once and later changes
     * leave the text as it was.
     */
    fun setIsLocation(isLocation: Boolean) {
        this.isLocation = isLocation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        findViewById<TextView>(R.id.permissionText).setText(
            if (isLocation) R.string.permission_location_description else R.string.permission_notifications_description
        )
        findViewById<TextView>(R.id.btnClose).setOnClickListener(ActionClickListener(7, this))
    }
}
