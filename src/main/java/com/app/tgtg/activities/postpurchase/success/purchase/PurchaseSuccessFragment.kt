/*
 * Shows the screen after a successful purchase, choosing between a manufacturer layout, a charity
 * layout and a consumer layout with share buttons. The manufacturer flag from the activity-scoped
 * PostPurchaseViewModel is read twice: in onCreateView to pick which layout to inflate and which
 * binding to fill, and again in onViewCreated to pick the matching setup. The consumer setup
 * builds share buttons, hands a ShareImageHelper and CallbackManager to this fragment's view
 * model, and observes its events to launch share intents and toggle the two buttons. A share click
 * locks every share button until onCancel unlocks them. The consumer path also adds the purchased
 * quantity to the stored impact count.
 */
package com.app.tgtg.activities.postpurchase.success.purchase

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.more.BaseFragment
import callback.CallbackManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.PostPurchaseViewModel
import prefs.WidgetSettings
import extensions.setOnSafeClick as setOnSafeClickListener
import databinding.PurchaseSuccessBinding
import databinding.PurchaseSuccessManufacturerBinding
import app.checkout.overview.SharingHelper
import share.ShareChannel
import app.share.ShareImageHelper
import ui.dpToPx
import ui.setWindowColor

class PurchaseSuccessFragment : BaseFragment(), DialogInterface.OnCancelListener {
    private val postPurchaseViewModel by activityViewModels<PostPurchaseViewModel>()

    private val viewModel by viewModels<PurchaseSuccessViewModel>()

    private var binding: PurchaseSuccessBinding? = null
    private var manufacturerBinding: PurchaseSuccessManufacturerBinding? = null
    private lateinit var callbackManager: CallbackManager
    private val shareButtons = ArrayList<Button>()
    private val sharingHelper by lazy { SharingHelper(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs on each view creation, so the window colour is set again whenever the fragment's
        // view is recreated.
        requireActivity().window.setWindowColor(requireActivity(), R.color.beige_10)

        // Only one of binding and manufacturerBinding is set, and later setup code dereferences
        // the matching one with !!, so isManufacturer must read the same here as in onViewCreated.
        return if (postPurchaseViewModel.isManufacturer) {
            inflateManufacturerLayout()
        } else {
            inflateConsumerLayout()
        }
    }

    /**
     * Inflates the manufacturer layout and checks its required child views one at a time. Each
     * missing view records its own id before the final throw.
     */
    private fun inflateManufacturerLayout(): View {
        // A null parent means the layout root's XML layout params are not applied.
        val view: View = layoutInflater.inflate(R.layout.purchase_success_manufacturer_view, null, false)
        // Starts at R.id.image because the image check has no else branch, so a missing image view
        // is reported through this initial value.
        var id = R.id.image
        val lottieAnimationView = view.findViewById<LottieAnimationView>(R.id.animationView)
        if (lottieAnimationView != null) {
            val bottomAnimation = view.findViewById<Guideline>(R.id.bottomAnimation)
            if (bottomAnimation != null) {
                val bottomHalf = view.findViewById<View>(R.id.bottomhalf)
                if (bottomHalf != null) {
                    val appCompatButton = view.findViewById<AppCompatButton>(R.id.btnBrowseParcels)
                    if (appCompatButton != null) {
                        val fullImage = view.findViewById<ImageView>(R.id.fullImage)
                        if (fullImage != null) {
                            val image = view.findViewById<ConstraintLayout>(R.id.image)
                            if (image != null) {
                                // The cast throws ClassCastException if the layout root is not a
                                // ConstraintLayout.
                                val root = view as ConstraintLayout
                                val splitImage = view.findViewById<LinearLayout>(R.id.splitImage)
                                if (splitImage != null) {
                                    val textLayout = view.findViewById<LinearLayout>(R.id.textLayout)
                                    if (textLayout != null) {
                                        val topAnimation = view.findViewById<Guideline>(R.id.topAnimation)
                                        if (topAnimation != null) {
                                            val tophalfImage = view.findViewById<ImageView>(R.id.tophalfImage)
                                            if (tophalfImage != null) {
                                                val tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)
                                                if (tvSubTitle != null) {
                                                    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                                                    if (tvTitle != null) {
                                                        // Only the root, animation, browse button and the
                                                        // two image views are kept; the guidelines, halves,
                                                        // text views and layouts are only checked for
                                                        // presence.
                                                        this.manufacturerBinding = PurchaseSuccessManufacturerBinding(root, lottieAnimationView, appCompatButton, fullImage, tophalfImage)
                                                        return root
                                                    }
                                                    id = R.id.tvTitle
                                                } else {
                                                    id = R.id.tvSubTitle
                                                }
                                            } else {
                                                id = R.id.tophalfImage
                                            }
                                        } else {
                                            id = R.id.topAnimation
                                        }
                                    } else {
                                        id = R.id.textLayout
                                    }
                                } else {
                                    id = R.id.splitImage
                                }
                            }
                        } else {
                            id = R.id.fullImage
                        }
                    } else {
                        id = R.id.btnBrowseParcels
                    }
                } else {
                    id = R.id.bottomhalf
                }
            } else {
                id = R.id.bottomAnimation
            }
        } else {
            id = R.id.animationView
        }
        // The message names the first view missing in check order. For example, if the animation
        // view is found but bottomAnimation is not, the message names bottomAnimation.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
    }

    /**
     * Uses the same nested presence checks as the manufacturer inflater. As there, a missing image
     * view falls through to the initial R.id.image value.
     */
    private fun inflateConsumerLayout(): View {
        val view = layoutInflater.inflate(R.layout.purchase_success_view, null, false)
        var id = R.id.image
        if (view.findViewById<LottieAnimationView>(R.id.animationView) != null) {
            val btnNegative = view.findViewById<Button>(R.id.btnNegative)
            if (btnNegative != null) {
                val btnPositive = view.findViewById<Button>(R.id.btnPositive)
                if (btnPositive != null) {
                    val textView = view.findViewById<TextView>(R.id.description)
                    if (textView != null) {
                        val imageView = view.findViewById<ImageView>(R.id.image)
                        if (imageView != null) {
                            val constraintLayout = view as ConstraintLayout
                            val sharingLayout = view.findViewById<LinearLayout>(R.id.sharingLayout)
                            if (sharingLayout != null) {
                                val title = view.findViewById<TextView>(R.id.title)
                                if (title != null) {
                                    val tvHashTag = view.findViewById<TextView>(R.id.tvHashTag)
                                    if (tvHashTag != null) {
                                        // All eight consumer views are kept in this binding, which
                                        // the charity and consumer setups both use.
                                        this.binding = PurchaseSuccessBinding(btnNegative, btnPositive, textView, imageView, constraintLayout, sharingLayout, title, tvHashTag)
                                        return constraintLayout
                                    }
                                    id = R.id.tvHashTag
                                }
                                else {
                                    id = R.id.title
                                }
                            }
                            else {
                                id = R.id.sharingLayout
                            }
                        }
                    }
                    else {
                        id = R.id.description
                    }
                }
                else {
                    id = R.id.btnPositive
                }
            }
            else {
                id = R.id.btnNegative
            }
        }
        else {
            id = R.id.animationView
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (postPurchaseViewModel.isManufacturer) {
            setupManufacturerLayout()
        } else {
            // A missing or null IS_CHARITY entry compares unequal to true, so the consumer layout
            // is used.
            val isCharityPurchase = postPurchaseViewModel.savedState.get<Boolean>("IS_CHARITY") == true
            if (isCharityPurchase) {
                setupCharityLayout()
            } else {
                setupConsumerLayout()
            }
            

            // The posted runnable can run after the view is gone, and binding is nulled in
            // onDestroyView; the safe calls then turn the run into a no-op.
            Handler(Looper.getMainLooper())
            .postDelayed({
                binding?.root?.findViewById<LottieAnimationView>(R.id.animationView)?.playAnimation()
            }, 500)
        }
    }

    // Helper function to set up manufacturer layout
    private fun setupManufacturerLayout() {
        // Crops a strip of fixed height from the top of the decoded box drawable.
        // Bitmap.createBitmap throws if the drawable is shorter than cropHeight pixels.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.mnu_purchase_box)
        val width = bitmap.width
        val cropHeight = dpToPx(210)

        val yOffset = 0

        val croppedBitmap = Bitmap.createBitmap(
            bitmap,
            0, yOffset, width, cropHeight
        )

        // Safe only because onCreateView filled manufacturerBinding under the same isManufacturer
        // check.
        manufacturerBinding!!.tophalfImage.setImageBitmap(croppedBitmap)

        // The composition loads asynchronously, so the listener can fire after onDestroyView; the
        // safe call skips it then.
        LottieCompositionFactory.fromAsset(requireContext(), "mnu_purchase_confetti_box.json")
            .addListener { composition ->
                manufacturerBinding?.animationView?.apply {
                    setComposition(composition)
                    // Loops the confetti indefinitely once playback starts.
                    repeatCount = ValueAnimator.INFINITE
                }
            }

        manufacturerBinding!!.btnBrowseParcels.setOnSafeClickListener {
            activity?.finish()
        }

        Handler(Looper.getMainLooper())
            .postDelayed({
                // Starts the animation half a second after setup. If the composition has not
                // loaded by then, playAnimation runs with no composition set.
                manufacturerBinding?.animationView?.playAnimation()
            }, 500)
    }

    private fun setupCharityLayout() {
        // INVISIBLE keeps the hidden views' space in the layout, so the remaining views do not
        // shift as they would with GONE.
        binding!!.tvHashTag.visibility = View.INVISIBLE
        binding!!.sharingLayout.visibility = View.INVISIBLE
        binding!!.btnNegative.visibility = View.INVISIBLE
        binding!!.btnPositive.visibility = View.VISIBLE
        binding!!.btnPositive.text = getString(R.string.charity_post_purchase_positive_btn)
        
        // In the charity layout the positive button is the only visible action, and it closes the
        // activity.
        binding!!.btnPositive.setOnSafeClickListener {
            activity?.finish()
        }

        binding!!.title.text = getString(R.string.charity_post_purchase_title)
        binding!!.description.text = getString(R.string.charity_post_purchase_description)
    }

    private fun setupConsumerLayout() {
        // Created only on the consumer path. The view model shares the same instance so that
        // results passed to onActivityResult reach its share flow.
        callbackManager = CallbackManager()
        viewModel.callbackManager = callbackManager
        
        val activity = requireActivity()
        val shareImageHelper = ShareImageHelper(activity)
        val context = shareImageHelper.context
        // The view model keeps this helper, which was built from the activity; onDestroy clears
        // it.
        viewModel.shareImageHelper = shareImageHelper
        val arrayList = ArrayList<Button>()
        var isInstalled = false
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // leaves isInstalled false and skips that channel's button.
            activity.packageManager.getApplicationInfo("com.facebook.katana", 0)
            isInstalled = true
        } catch (ignored: PackageManager.NameNotFoundException) { }
        if (isInstalled) {
            arrayList.add(shareImageHelper.createButton(ShareChannel.FACEBOOK, R.drawable.share_button_facebook_purchase))
        }
        isInstalled = false
        try {
            context.packageManager.getApplicationInfo("com.instagram.android", 0)
            isInstalled = true
        } catch (ignored: PackageManager.NameNotFoundException) { }
        if (isInstalled) {
            arrayList.add(shareImageHelper.createButton(ShareChannel.INSTAGRAM, R.drawable.share_button_instagram_purchase))
        }
        isInstalled = false
        try {
            context.packageManager.getApplicationInfo("com.snapchat.android", 0)
            isInstalled = true
        } catch (ignored: PackageManager.NameNotFoundException) { }
        if (isInstalled) {
            arrayList.add(shareImageHelper.createButton(ShareChannel.SNAPCHAT, R.drawable.share_button_snapchat_purchase))
        }
        var isTwitterInstalled = false
        try {
            context.packageManager.getApplicationInfo("com.twitter.android", 0)
            isTwitterInstalled = true
        } catch (ignored: PackageManager.NameNotFoundException) { }
        // The size check caps the row at four buttons. With all three earlier apps present the
        // size is 3, so Twitter is skipped and generic makes four; with none present, Twitter and
        // generic make two.
        if (isTwitterInstalled && arrayList.size <= 2) {
            arrayList.add(shareImageHelper.createButton(ShareChannel.TWITTER, R.drawable.share_button_twitter_purchase))
        }
        // The generic channel is always added, and always last, so the row is never empty.
        arrayList.add(shareImageHelper.createButton(ShareChannel.GENERIC, R.drawable.share_button_generic_purchase))
        val iterator: Iterator<Button> = arrayList.iterator()
        while (iterator.hasNext()) {
            val button = iterator.next()
            binding!!.sharingLayout.addView(button)
            // Kept in shareButtons so the click handler and onCancel can change every button
            // together.
            shareButtons.add(button)
            button.setOnClickListener {
                // Share buttons stay locked until the share dialog is cancelled
                shareButtons.forEach { shareButton -> shareButton.isClickable = false }
                // The cast expects the button's tag to hold its ShareChannel and throws
                // ClassCastException otherwise.
                viewModel.onShareClicked(button.tag as ShareChannel)
            }
        }
        // The observers are bound to the view lifecycle, so events stop reaching the binding after
        // the view is destroyed.
        viewModel.shareIntentEvent.observe(viewLifecycleOwner) { intent -> startActivity(intent) }
        viewModel.negativeEnabledEvent.observe(viewLifecycleOwner) { enabled -> binding?.btnNegative?.isEnabled = enabled }
        viewModel.positiveEnabledEvent.observe(viewLifecycleOwner) { enabled -> binding?.btnPositive?.isEnabled = enabled }
        // Both buttons close the activity; the view model's events only change whether each one is
        // enabled.
        binding!!.btnNegative.setOnSafeClickListener { activity.finish() }
        binding!!.btnPositive.setOnSafeClickListener { activity.finish() }

        // Use WidgetSettings to load and update the impact data
        val impact = WidgetSettings.loadImpact()
        // A missing QUANTITY adds 0, leaving the stored count unchanged. Example: a count of 5
        // with QUANTITY 2 is saved as 7. It is removed once added, so a recreated view adds nothing.
        val quantity: Int = postPurchaseViewModel.savedState.remove<Int>("QUANTITY") ?: 0
        impact.magicBagCount += quantity
        WidgetSettings.saveImpact(impact)
    }

    /**
     * The first call here creates sharingHelper lazily from the context, so it exists only from
     * the first resume onward.
     */
    override fun onResume() {
        super.onResume()
        sharingHelper.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model can outlive this fragment instance, so the helpers are cleared to stop it
        // holding activity-bound objects.
        viewModel.callbackManager = null
        viewModel.shareImageHelper = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so both bindings are dropped to release the destroyed
        // view hierarchy. The delayed and async callbacks then see null.
        binding = null
        manufacturerBinding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the CallbackManager created in setupConsumerLayout.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Undoes the lock set by a share click, making every share button clickable again when the
     * share dialog is cancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        for (button in shareButtons) {
            button.isClickable = true
        }
    }

    companion object {
        const val NONE = 0
    }
}
