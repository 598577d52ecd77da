package sa

import java.io.Serializable

/** One account field and its current value, for the edit screen. */
data class AccountDetails(val field: Field, val value: String?) : Serializable {
    enum class Field { NAME, EMAIL, PHONE, COUNTRY }
}
