package checkout

/** Callbacks from the embedded payment to the screen that hosts it. */
interface PaymentListener {
    fun onPaymentError(errorMessage: String)

    fun dismissPaymentFragment()
}
