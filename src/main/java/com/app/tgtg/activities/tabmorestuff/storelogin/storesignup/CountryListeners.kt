package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.app.tgtg.model.remote.Country

/** A country picked in the picker becomes the model's choice and the field's text. */
class CountrySelectedListener(private val fragment: StoreSignupCountryFragment) : (Country) -> Unit {
    override fun invoke(country: Country) {
        fragment.model.selectedCountry = country
        fragment.binding!!.countryField.text = country.displayName
    }
}

/** The country field opens the picker over the loaded countries. */
class CountryFieldClickListener(private val fragment: StoreSignupCountryFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = fragment.countryAdapter ?: return
        AlertDialog.Builder(fragment.requireContext()).setAdapter(adapter, adapter).show()
    }
}
