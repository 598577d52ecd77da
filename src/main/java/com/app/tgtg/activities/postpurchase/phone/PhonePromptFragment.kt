/*
 * Inflates the phone prompt layout and hands the btnNoThanks button to an ActionClickListener
 * built with 6 and this fragment. The view model comes from activityViewModels, so it is the
 * PostPurchaseViewModel instance held by the host activity, shared with any fragment of that
 * activity that asks for it the same way.
 */
package com.app.tgtg.activities.postpurchase.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.more.BaseFragment
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.PostPurchaseViewModel

/**
 * Asks for a phone number before the success screen.
 */
class PhonePromptFragment : BaseFragment() {
    val viewModel by activityViewModels<PostPurchaseViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.phone_prompt_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnNoThanks).setOnClickListener(ActionClickListener(6, this))
    }
}
