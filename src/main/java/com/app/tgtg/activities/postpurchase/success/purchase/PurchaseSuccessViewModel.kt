package com.app.tgtg.activities.postpurchase.success.purchase

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.share.ShareImageHelper
import callback.CallbackManager
import com.app.tgtg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import share.ShareChannel

/** Runs the success screen's share flow and tells the fragment which intent to start. */
class PurchaseSuccessViewModel : ViewModel() {
    var callbackManager: CallbackManager? = null
    var shareImageHelper: ShareImageHelper? = null
    val shareIntentEvent = MutableLiveData<Intent>()
    val negativeEnabledEvent = MutableLiveData<Boolean>()
    val positiveEnabledEvent = MutableLiveData<Boolean>()

    /**
     * Writes the purchase image and shares it with [channel]'s app, or through the chooser for GENERIC.
     * The closing buttons wait while the image is written; nothing is shared when writing fails.
     */
    fun onShareClicked(channel: ShareChannel) {
        val helper = shareImageHelper ?: return
        negativeEnabledEvent.value = false
        positiveEnabledEvent.value = false
        viewModelScope.launch {
            val uri = withContext(Dispatchers.IO) { helper.createShareImageUri(R.drawable.purchase_share_background) }
            val intent = ShareImageHelper.createShareIntent(helper.context.getString(R.string.purchase_success_share_text), null)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
            if (uri != null) shareIntentEvent.value = channel.packageName?.let { intent.setPackage(it) } ?: Intent.createChooser(intent, null)
            negativeEnabledEvent.value = true
            positiveEnabledEvent.value = true
        }
    }
}
