/*
 * Shows the auto-refund choice screen and turns each button tap into a refund request of one
 * RefundType. onCreate inflates the layout by hand and checks that each required view exists. It
 * builds the binding from the root and the two buttons, then wires the clicks, the analytics
 * screen event and three view-model observers. submitRefund raises the loading flag and then
 * starts refundRequest in the view model's scope. Back goes through backCallback, which onCreate
 * registers and onDestroy removes.
 */
package com.app.tgtg.activities.tabmorestuff.contactus.autorefund

import android.os.Bundle
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.customview.LargeIconButton
import com.app.tgtg.model.remote.support.RefundType
import analytics.AnalyticsEvent
import autorefundscreen.BaseAutoRefundActivity
import dialogs.RefundDialog
import helpers.OverlayDialog
import kotlinx.coroutines.launch
import viewbinding.ActivityAutoRefundBinding

class AutoRefundActivity : BaseAutoRefundActivity() {
    private lateinit var binding: ActivityAutoRefundBinding

    lateinit var overlayDialog: OverlayDialog

    private val viewModel by viewModels<AutoRefundViewModel>()

    /**
     * Built on first access, so a back press before the dialog was ever used creates it only to
     * dismiss it.
     */
    private val refundDialog by lazy {
        RefundDialog(
            context = this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(
            R.layout.auto_refund_view, null, false
        )

        // error for a required view that is missing from the layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnNegative = ViewBindings.findChildViewById<LargeIconButton>(view, R.id.btnNegative)
            ?: throw missingView(R.id.btnNegative)
        val btnPositive = ViewBindings.findChildViewById<LargeIconButton>(view, R.id.btnPositive)
            ?: throw missingView(R.id.btnPositive)
        // These lookups keep no reference. They only make onCreate throw when the layout lacks the
        // view, since the binding holds just the root and the two buttons.
        ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.image)
            ?: throw missingView(R.id.image)
        ViewBindings.findChildViewById<TextView>(view, R.id.tvDescription)
            ?: throw missingView(R.id.tvDescription)
        ViewBindings.findChildViewById<TextView>(view, R.id.tvOr)
            ?: throw missingView(R.id.tvOr)
        ViewBindings.findChildViewById<TextView>(view, R.id.tvTitle)
            ?: throw missingView(R.id.tvTitle)

        binding = ActivityAutoRefundBinding(view as ConstraintLayout, btnNegative, btnPositive)

        setContentView(binding.root)
        // Registered without a lifecycle owner, so it stays active until onDestroy removes it.
        onBackPressedDispatcher.addCallback(backCallback)

        // setting click listeners

        binding.btnPositive.setOnClickListener { submitRefund(refundType = RefundType.CREDIT) }

        binding.btnNegative.setOnClickListener { submitRefund(refundType = RefundType.MANUAL) }

        // adding observers

        viewModel.screenEvent.value = AnalyticsEvent.SCREEN_COMPENSATION

        viewModel.loadingState.observe(this, LoadingHandler(this))
        viewModel.refundSuccess.observe(this, SuccessHandler(this))
        viewModel.refundFailure.observe(this, FailureHandler(this))

        onContentSet()
    }

    /**
     * Its initializer runs while the activity is constructed, so it already exists when onCreate
     * registers it.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // dismissing refund dialog
            refundDialog.dismiss()

            // CTA - close flow
            setResult(1002)
            finish()
            // Called right after finish, so the stay and slide-out animations replace the default
            // exit transition.
            overridePendingTransition(
                /*enterAnim = */ R.anim.stay,
                /*exitAnim = */ R.anim.slide_out_from_top_to_bottom
            )
        }
    }

    /**
     * Method, that called on clicking CTA button (positive || negative)
     */
    private fun submitRefund(refundType: RefundType) {
        viewModel.apply {
            // Set synchronously before the coroutine starts, so the loading observer sees true
            // before any request work runs.
            loadingState.value = true

            // The launch is bound to the view model's scope, not the activity's, so it is not
            // cancelled when the activity is recreated on a configuration change.
            viewModelScope.launch {
                refundRequest(
                    viewModel = this@apply,
                    refundType = refundType
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // removing back button callback
        backCallback.remove()
    }
}
