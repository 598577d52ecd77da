// Stands in for the social SDK's callback manager, which hands activity results to that SDK's share dialogs; none opens here.
package callback

import android.content.Intent

class CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
