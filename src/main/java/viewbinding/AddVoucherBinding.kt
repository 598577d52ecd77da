package viewbinding

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.viewbinding.ToolbarBinding

/** The views of the add-voucher layout that the screen keeps. */
class AddVoucherBinding(
    val root: ConstraintLayout,
    val btnContinue: Button,
    val textField: EditText,
    val toolbar: ToolbarBinding,
    val tvError: TextView,
)
