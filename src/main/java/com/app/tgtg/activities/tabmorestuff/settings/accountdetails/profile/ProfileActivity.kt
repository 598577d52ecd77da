/*
 * Shows the account details screen: it lists the user's name, email, phone number and country,
 * each as a tappable menu item, plus a delete-account entry. onCreate builds the view binding by
 * hand, registers an observer on the view model's user data LiveData, and wires click listeners,
 * the toolbar title and back handling. onStart loads user data from the repository into that
 * LiveData, which makes the observer fill in the subtitles. onResume recomputes the email
 * breadcrumb from the account. Both the toolbar back button and system back go through
 * finishWithResult.
 */
package com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.checkout.overview.SnackbarBuilder
import app.viewbinding.ProfileViewBinding
import app.viewbinding.ToolbarBinding
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.settings.accountdetails.profile.edit.EditDataActivity
import com.app.tgtg.customview.MenuItemView
import utils.NetworkUtils
import util.ViewLookup as ViewUtils
import extensions.onClick
import base.BaseActivity
import qa.CountryClickListener
import qa.DeleteAccountClickListener
import qa.EmailClickListener
import qa.NameClickListener
import qa.PhoneClickListener
import sa.AccountDetails
import java.util.Locale

class ProfileActivity : BaseActivity() {
    val viewModel: ProfileViewModel by viewModels()
    lateinit var binding: ProfileViewBinding

    companion object {
        const val ZERO_VALUE = 0

        @JvmStatic
        fun ProfileActivity.openEditData(accountDetails: AccountDetails) {
            val intent = Intent(this, EditDataActivity::class.java)
            intent.putExtra("DATA", accountDetails)
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }
    }

    /**
     * Enabled from construction. Because it is added without a lifecycle owner, onDestroy removes
     * it explicitly.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // System back takes the same path as the toolbar back button instead of
            // finishing directly.
            finishWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.profile_view, null, false)
        // Bind the required child views; the id of the first missing one is reported
        binding = run {
            // missingId is set to each id before that id is looked up. So when a lookup returns
            // null, the exception names that view: if miEmail is absent, the message reports
            // R.id.miEmail.
            var missingId = R.id.miCountry
            val miCountry = ViewUtils.findChildViewById(view, R.id.miCountry) as MenuItemView?
            if (miCountry != null) {
                missingId = R.id.miDeleteAccount
                val miDeleteAccount = ViewUtils.findChildViewById(view, R.id.miDeleteAccount) as MenuItemView?
                if (miDeleteAccount != null) {
                    missingId = R.id.miEmail
                    val miEmail = ViewUtils.findChildViewById(view, R.id.miEmail) as MenuItemView?
                    if (miEmail != null) {
                        missingId = R.id.miName
                        val miName = ViewUtils.findChildViewById(view, R.id.miName) as MenuItemView?
                        if (miName != null) {
                            missingId = R.id.miPhoneNumber
                            val miPhoneNumber = ViewUtils.findChildViewById(view, R.id.miPhoneNumber) as MenuItemView?
                            if (miPhoneNumber != null) {
                                missingId = R.id.svMenuItems
                                val svMenuItems = ViewUtils.findChildViewById(view, R.id.svMenuItems) as ScrollView?
                                if (svMenuItems != null) {
                                    missingId = R.id.toolbar
                                    val toolbar = ViewUtils.findChildViewById(view, R.id.toolbar)
                                    if (toolbar != null) {
                                        val toolbarBinding = ToolbarBinding.bind(toolbar)
                                        // The layout root must be a LinearLayout; any other root
                                        // type makes this cast throw ClassCastException.
                                        return@run ProfileViewBinding(
                                            view as LinearLayout,
                                            miCountry,
                                            miDeleteAccount,
                                            miEmail,
                                            miName,
                                            miPhoneNumber,
                                            svMenuItems,
                                            toolbarBinding
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when one of the lookups above returned null.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(backPressedCallback)

        val userDataObserver =
            Observer<com.app.tgtg.model.remote.UserData> {
                // A null or blank name shows the optional-name label lowercased in parentheses; if
                // that resource read "Optional", the subtitle would be "(optional)".
                binding.miName.setSubTitle(
                    if (viewModel.userData.value?.name.isNullOrBlank())
                        "(${resources.getString(R.string.profile_edit_name_optional).lowercase(Locale.getDefault())})"
                    else viewModel.userData.value?.name
                )
                binding.miEmail.setSubTitle(viewModel.userData.value?.email)

                // Stays empty when there is no phone number, so the phone subtitle is cleared
                // rather than left stale.
                var formattedNumber: String? = ""
                if (viewModel.userData.value?.phoneNumber != null) {
                    // Fall back to the suggested dialing code when the user has none
                    val countryDialingCode =
                        with(viewModel.userData.value?.phoneCountryCode) {
                            if (this == null) {
                                viewModel.repository.getAccount().phoneCountryCodeSuggestion
                            } else {
                                viewModel.userData.value?.phoneCountryCode
                            }
                        }
                    // Plus signs are stripped from both parts so the result has exactly one
                    // leading plus. For example, code "+45" and number "12345678" give
                    // "+4512345678", which is then formatted with the user's countryCode as the
                    // region. A null dialing code gives "+12345678".
                    val formattedPhoneNumber = viewModel.userData.value?.phoneNumber!!.replace("+", "")
                    val formattedDialPlusCode = countryDialingCode?.replace("+", "") ?: ""
                    val fullPhoneNumber = "+$formattedDialPlusCode$formattedPhoneNumber"
                    formattedNumber =
                        PhoneNumberUtils.formatNumber(fullPhoneNumber, viewModel.userData.value?.countryCode)
                }
                binding.miPhoneNumber.setSubTitle(formattedNumber)

                binding.miCountry.setSubTitle(
                    try {
                        // Reads countryIso from the repository rather than from the observed
                        // value. A null ISO code leaves the subtitle null, and any exception shows
                        // the unknown-country string.
                        viewModel.repository.getUserData().countryIso?.let {
                            Locale("", it).displayCountry
                        }
                    } catch (e: Exception) {
                        getString(R.string.country_unknown)
                    }
                )
            }

        viewModel.userData.observe(this, userDataObserver)

        binding.toolbar.title.text = getString(R.string.me_menu_tab_title_settings_account_details)

        // Business accounts do not see the delete-account entry.
        binding.miDeleteAccount.visibility = if (viewModel.repository.getAccount().isBusiness) View.GONE else View.VISIBLE

        binding.miName.onClick(NameClickListener(this))
        binding.miEmail.onClick(EmailClickListener(this))
        binding.miPhoneNumber.onClick(PhoneClickListener(this))
        binding.miCountry.onClick(CountryClickListener(this))

        // Same path as the system back callback above.
        binding.toolbar.backButton.setOnClickListener { finishWithResult() }
        binding.miDeleteAccount.onClick(DeleteAccountClickListener(this))

        NetworkUtils.changeStatusBarAppearance(window, this, R.color.neutral_10)
        elevateOnScroll(binding.toolbar.toolbar, binding.svMenuItems)
    }

    private fun finishWithResult() {
        NetworkUtils.finishActivity(this)
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires. Only result code 1338 shows
     * the success snackbar; other codes are ignored.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 1338) {
            SnackbarBuilder(this).apply {
                setText(R.string.privacy_request_data_snackbar_success)
                anchor = this@ProfileActivity
            }.show()
        }
    }

    override fun onDestroy() {
        // Needed because the callback was added without a lifecycle owner and would otherwise stay
        // attached to the dispatcher.
        backPressedCallback.remove()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The breadcrumb shows while the email is unverified or an email change request is active.
        // It is recomputed on every resume, so returning from an edit screen reflects the latest
        // account state.
        binding.miEmail.setEmailBreadcrumb(viewModel.repository.getAccount().isUserEmailVerified.not() || viewModel.repository.getAccount().hasActiveEmailChangeRequest)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from EditDataActivity pushes the repository's
        // current data into the LiveData. The observer registered in onCreate then re-renders all
        // subtitles.
        viewModel.userData.value = viewModel.repository.getUserData()
    }
}
