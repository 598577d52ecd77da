package helpcenter

import android.os.Parcel
import android.os.Parcelable
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.modelJson
import kotlinx.serialization.Serializable

/** What the help centre shows for an order: a title, its topics and the order; it travels as its JSON. */
@Serializable
class HelpCenterRequest(val titleRes: Int, val level: Int, val topics: ArrayList<HelpTopic>, val order: Order) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(modelJson.encodeToString(serializer(), this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HelpCenterRequest> {
        override fun createFromParcel(source: Parcel) = modelJson.decodeFromString(serializer(), source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<HelpCenterRequest>(size)
    }
}
