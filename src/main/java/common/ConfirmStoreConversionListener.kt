/*
 * The conversion runs on the sign-up view model's scope rather than the dialog's or fragment's, so
 * the call continues after the dialog closes.
 */
package common

import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupCountryFragment
import kotlinx.coroutines.launch

/** The confirmation's positive answer: converts the account; a refusal shows a toast. */
class ConfirmStoreConversionListener(private val fragment: StoreSignupCountryFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The application context is taken before launching, so the failure toast does not depend
        // on the fragment still being attached.
        val context = fragment.requireContext().applicationContext
        fragment.model.viewModelScope.launch {
            fragment.model.convertToStore().onFailure {
                Toast.makeText(context, R.string.join_tgtg_convert_to_store_error, Toast.LENGTH_LONG).show()
            }
        }
    }
}
