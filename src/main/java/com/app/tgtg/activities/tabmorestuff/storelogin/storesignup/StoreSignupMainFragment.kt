/*
 * Intro step of the store sign-up wizard. Its Next button does not navigate by itself but posts
 * the action for the name step on the shared model's navigation LiveData.
 */
package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import android.os.Bundle
import android.view.View
import com.app.tgtg.R
import common.BaseFragment
import events.Event
import extensions.onClick

/** The wizard's intro: Next opens the store-name step. */
class StoreSignupMainFragment : BaseFragment(R.layout.store_signup_main_view) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnNext).onClick {
            model.navigation.postValue(Event(R.id.action_storeSignupMainFragment_to_storeSignupNameFragment))
        }
    }
}
