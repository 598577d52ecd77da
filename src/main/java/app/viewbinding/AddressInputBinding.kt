/*
 * Looks up the address form's views under one root.
 */
package app.viewbinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.tgtg.R

class AddressInputBinding(val root: View) {
    /**
     * The order is fixed: index 0 is the name field, 3 the postal code and 5 the email.
     */
    val fields: List<EditText> = listOf(R.id.etName, R.id.etStreet, R.id.etHouseNumber, R.id.etPostalCode, R.id.etCity, R.id.etEmail)
        .map { root.findViewById(it) }
    val errorText: TextView = root.findViewById(R.id.errorText)
    val btnSave: View = root.findViewById(R.id.btnSave)
}
