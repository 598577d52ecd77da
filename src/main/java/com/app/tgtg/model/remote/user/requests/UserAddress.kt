/*
 * A delivery address that is Parcelable by writing its whole JSON as a single string. Parcels and
 * API bodies therefore carry the same fields, and adding a field changes both.
 */
package com.app.tgtg.model.remote.user.requests

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.modelJson
import kotlinx.serialization.Serializable

/** A delivery address; it travels between screens as its JSON. */
@Serializable
class UserAddress(
    val name: String? = null,
    val streetName: String? = null,
    val houseNumber: String? = null,
    val houseNumberAddition: String? = "",
    val address1: String? = null,
    val address2: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val email: String? = null,
    val phoneCountryCode: String? = null,
    val phone: String? = null,
) : Parcelable {
    /**
     * The parcel gets exactly one string, the address encoded with the shared model format.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(modelJson.encodeToString(serializer(), this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserAddress> {
        /**
         * Reads that one string back and decodes it; a parcel holding a null string throws at the
         * non-null assertion.
         */
        override fun createFromParcel(source: Parcel) = modelJson.decodeFromString(serializer(), source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<UserAddress>(size)
    }
}
