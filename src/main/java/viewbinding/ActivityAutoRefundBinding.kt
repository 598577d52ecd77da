package viewbinding

import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.customview.LargeIconButton

/** The views of the auto-refund screen (layout auto_refund_view). */
class ActivityAutoRefundBinding(val root: ConstraintLayout, val btnNegative: LargeIconButton, val btnPositive: LargeIconButton)
