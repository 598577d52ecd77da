package bindings

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.viewbinding.ToolbarBinding

/** The views of the store sign-up screen (layout store_signup_view). */
class StoreSignupBinding(val root: ConstraintLayout, val toolbar: ToolbarBinding)

/** The views of the store-name step (layout store_signup_name_view). */
class NameFieldBinding(val btnNext: Button, val nameEditField: EditText)

/** The views of the e-mail step (layout store_signup_email_view). */
class EmailFieldBinding(
    val btnNext: Button,
    val description: TextView,
    val emailEditField: EditText,
    val title: TextView,
    val tvError: TextView,
)

/** The views of the country step (layout store_signup_country_view). */
class CountryFieldBinding(val btnNext: Button, val countryField: TextView)
