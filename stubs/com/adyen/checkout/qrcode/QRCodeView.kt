// Stands in for the payment SDK's QR code view: its "copy code" button puts the code on the clipboard.
package com.adyen.checkout.qrcode

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.LinearLayout

class QRCodeView(context: Context) : LinearLayout(context) {
    var code: String? = null

    companion object {
        @JvmStatic fun a(target: QRCodeView, view: View?) {
            val code = target.code ?: return
            (target.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("code", code))
        }
    }
}
