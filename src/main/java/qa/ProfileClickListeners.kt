/*
 * Click listeners for the profile screen. EditFieldClickListener reads the current user through
 * the activity's view model at click time and opens the edit screen for its field, and four
 * subclasses each fix one field. DeleteAccountClickListener lets the user pick a privacy request
 * and launches PrivacyActionActivity through the activity's result launcher, so its result comes
 * back to the activity.
 */
package qa

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.legal.privacy.privacyaction.PrivacyActionActivity
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.ProfileActivity.Companion.openEditData
import sa.AccountDetails

/** Opens the edit screen for one field of the shown user. */
open class EditFieldClickListener(
    private val activity: ProfileActivity,
    private val field: AccountDetails.Field,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Read on each click, so the value passed is the user's current data, not what the screen
        // showed when it was built.
        val user = activity.viewModel.repository.getUserData()
        // Used as an expression without else, so every Field must be covered here or the code will
        // not compile.
        val value = when (field) {
            AccountDetails.Field.NAME -> user.name
            AccountDetails.Field.EMAIL -> user.email
            AccountDetails.Field.PHONE -> user.phoneNumber
            AccountDetails.Field.COUNTRY -> user.countryIso
        }
        activity.openEditData(AccountDetails(field, value))
    }
}

/**
 * The four subclasses only fix the field; the behaviour is inherited.
 */
class NameClickListener(activity: ProfileActivity) : EditFieldClickListener(activity, AccountDetails.Field.NAME)

class EmailClickListener(activity: ProfileActivity) : EditFieldClickListener(activity, AccountDetails.Field.EMAIL)

class PhoneClickListener(activity: ProfileActivity) : EditFieldClickListener(activity, AccountDetails.Field.PHONE)

class CountryClickListener(activity: ProfileActivity) : EditFieldClickListener(activity, AccountDetails.Field.COUNTRY)

/** Offers the two privacy requests, sending the data or deleting the account, and opens the chosen one. */
class DeleteAccountClickListener(private val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Indexed by the chosen row, so its order must match the labels: 0 sends the data, 1
        // deletes the account.
        val actions = arrayOf("SEND_DATA", "DELETE_ACCOUNT")
        AlertDialog.Builder(activity)
            .setItems(arrayOf(activity.getString(R.string.privacy_request_data), activity.getString(R.string.privacy_delete_account))) { _, which ->
                activity.resultLauncher.launch(Intent(activity, PrivacyActionActivity::class.java).putExtra("ACTION", actions[which]))
            }
            .show()
    }
}
