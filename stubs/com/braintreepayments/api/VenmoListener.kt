// Stand-in for the Braintree Venmo SDK's listener (not available here): nothing calls it, so Venmo never pays.
package com.braintreepayments.api

interface VenmoListener {
    fun onVenmoSuccess(venmoAccountNonce: VenmoAccountNonce)

    fun onVenmoFailure(error: Exception)
}
