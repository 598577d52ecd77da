// Stand-in for the Braintree Venmo SDK's payment nonce (not available here).
package com.braintreepayments.api

class VenmoAccountNonce
