/*
 * Passes voucher calls straight to the backend API; getVoucherFilter returns the stores a voucher
 * can be used at.
 */
package repository

import api.TooGoodToGoApi

/** The user's vouchers at the backend. */
class VoucherRepository(private val api: TooGoodToGoApi) {
    suspend fun redeemVoucher(code: String) = api.redeemVoucher(code)

    suspend fun getVouchers() = api.getVouchers()

    suspend fun getVoucherDetails(voucherId: String) = api.getVoucher(voucherId)

    suspend fun getVoucherFilter(voucherId: String) = api.getVoucherStores(voucherId)
}
