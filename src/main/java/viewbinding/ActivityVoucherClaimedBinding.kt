package viewbinding

import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of the voucher-claimed layout that the screen keeps. */
class ActivityVoucherClaimedBinding(
    val root: ConstraintLayout,
    val btnContinue: Button,
    val btnRemindMe: Button,
    val tvDetails: TextView,
    val tvSeeTerms: TextView,
)
