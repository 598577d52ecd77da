/*
 * Lets the user enter a voucher code and hand it to the view model through applyVoucher. The field
 * is filled from the saved-state "code" and the stored deep-link code is cleared. Continue starts
 * enabled only when that code is non-empty, and typing and editor actions are passed to
 * VoucherTextWatcher and VoucherEditorActionListener. Results of voucherState go to
 * VoucherResultObserver, which holds this activity, and showErrorMessage marks the field as
 * invalid. Back presses go to the main screen's discover tab during onboarding, otherwise they
 * finish. The text field is focused half a second after each resume.
 */
package com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.addvoucher

import addvoucher.AddVoucherBaseActivity
import addvoucher.VoucherEditorActionListener
import addvoucher.VoucherResultObserver
import addvoucher.VoucherTextWatcher
import analytics.AnalyticsEvent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.app.tgtg.R
import prefs.WidgetSettings as AppPreferences
import drawables.ContextDrawables
import listeners.LambdaClickListener
import livedata.observeState
import ui.MainScreenStarter
import ui.finishWithAnimation
import ui.setStatusBarColor
import viewbinding.AddVoucherBinding
import app.viewbinding.ToolbarBinding
import util.ViewLookup as ViewFinder

class AddVoucherActivity : AddVoucherBaseActivity() {
    private val viewModel: AddVoucherViewModel by viewModels()

    private lateinit var binding: AddVoucherBinding

    private val backPressedCallback =
        object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                // The view model decides whether onboarding is active.
                if (viewModel.isOnboarding()) {
                    MainScreenStarter(context = this@AddVoucherActivity).apply {
                        openTab = MainScreenStarter.Tab.FORCE_SHOW_DISCOVER
                        onboardingFinished = true
                    }.startScreen()
                } else {
                    // The system back press passes two explicit true arguments, while the toolbar
                    // back button calls finishWithAnimation with its defaults.
                    finishWithAnimation(true, true)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every view of the layout must be present, otherwise the screen cannot be shown
        val root = layoutInflater.inflate(R.layout.activity_add_voucher, null, false)
        val btnContinue = requireChildView<Button>(root, R.id.btnContinue)
        requireChildView<TextView>(root, R.id.description)
        val textField = requireChildView<EditText>(root, R.id.textField)
        val toolbar = ToolbarBinding.bind(requireChildView<View>(root, R.id.toolbar))
        val tvError = requireChildView<TextView>(root, R.id.tvError)
        binding = AddVoucherBinding(root as ConstraintLayout, btnContinue, textField, toolbar, tvError)
        setContentView(root)
        onBackPressedDispatcher.addCallback(backPressedCallback)

        // voucherState is observed before the field is filled, with this activity as the
        // observer's owner.
        viewModel.voucherState.observeState(this, VoucherResultObserver(this))
        // Writing null for a key in SharedPreferences removes it, so the stored deep-link code is
        // used up once this screen opens.
        AppPreferences.appsettings.edit().putString("deeplink_voucher_code", null).apply()

        // A missing code becomes an empty string, which leaves the field empty and continue
        // disabled.
        val voucherCode = viewModel.savedStateHandle.get<String>("code").orEmpty()
        initToolbar()

        binding.textField.setText(voucherCode)
        // Plain text without suggestions, so the keyboard offers no corrections to the code.
        binding.textField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        binding.textField.isFocusable = true
        binding.textField.isFocusableInTouchMode = true

        // Example: "" disables continue and "SAVE10" enables it.
        binding.btnContinue.isEnabled = voucherCode.isNotEmpty()

        binding.btnContinue.setOnClickListener(
            LambdaClickListener {
                // The text is read at click time, so edits made after the prefill are what gets
                // applied; null text becomes "".
                viewModel.applyVoucher(code = binding.textField.text?.toString().orEmpty())
            },
        )

        binding.textField.setOnEditorActionListener(VoucherEditorActionListener(binding))
        binding.textField.addTextChangedListener(VoucherTextWatcher(this, binding))
        window.setStatusBarColor(this, R.color.neutral_10)
        viewModel.analytics.trackEvent(AnalyticsEvent.SCREEN_ADD_VOUCHER)
        completeSetup()
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested 500 ms after each resume on the main looper rather than at once.
        Handler(Looper.getMainLooper()).postDelayed({ binding.textField.requestFocus() }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        backPressedCallback.remove()
    }

    /**
     * Sets the toolbar title and makes its back button finish the [AddVoucherActivity] with [finishWithAnimation]
     */
    private fun initToolbar() {
        binding.toolbar.title.setText(R.string.voucher_add_title)
        binding.toolbar.btnBack.setOnClickListener(
            LambdaClickListener {
                finishWithAnimation()
            },
        )
    }

    /**
     * messageId is a string resource id. The error background stays set here; nothing in this
     * method restores the normal one.
     */
    fun showErrorMessage(messageId: Int) {
        binding.tvError.text = resources.getString(messageId)
        binding.tvError.isVisible = true
        binding.textField.background = ContextDrawables.getDrawable(this, R.drawable.add_voucher_text_field_error_background)
    }

    /**
     * Returns the child view with the given id, cast to T. An absent view throws
     * NullPointerException naming the resource, and a view of another type fails the cast.
     */
    private inline fun <reified T : View> requireChildView(root: View, id: Int): T =
        ViewFinder.findChildViewById(root, id) as T?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
