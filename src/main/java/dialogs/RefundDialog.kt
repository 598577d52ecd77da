package dialogs

import android.app.Dialog
import android.content.Context

/** A dialog over the refund screen; the screen only closes it. */
class RefundDialog(context: Context) : Dialog(context)
