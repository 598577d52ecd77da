/*
 * Collects title, message and buttons, but applies the message and positive button to the
 * AlertDialog.Builder only in show, so the setters may be called in any order before it.
 */
package widgets

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** An alert dialog built from string resources; its negative button only closes it. */
class AlertDialogBuilder(private val activity: Activity?) {
    /**
     * A null activity throws here, at construction.
     */
    private val builder = AlertDialog.Builder(activity!!)
    private var positiveButton = 0
    private var positiveListener: DialogInterface.OnClickListener? = null

    var message: CharSequence? = null

    fun setTitle(res: Int) {
        builder.setTitle(res)
    }

    fun setMessage(res: Int) {
        message = activity!!.getString(res)
    }

    fun setPositiveButton(res: Int) {
        positiveButton = res
    }

    fun setPositiveListener(listener: DialogInterface.OnClickListener) {
        positiveListener = listener
    }

    fun setNegativeButton(res: Int) {
        // A null listener makes this button just dismiss the dialog.
        builder.setNegativeButton(res, null)
    }

    fun show(): AlertDialog = builder.setMessage(message).setPositiveButton(positiveButton, positiveListener).show()
}
