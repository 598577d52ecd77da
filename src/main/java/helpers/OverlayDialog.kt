package helpers

import android.app.Dialog
import android.content.Context

/** A dialog over the screen; the screens only close it. */
class OverlayDialog(context: Context) : Dialog(context)
