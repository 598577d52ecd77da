// Stands in for the social SDK's start-up on the success screen (it needs that SDK and its app id); it does nothing here.
package app.checkout.overview

import android.content.Context

class SharingHelper(context: Context) {
    fun start() {}
}
