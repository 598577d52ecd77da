package ak

import android.view.View
import extensions.onClick

object ViewClickExtensions {
    @JvmStatic
    fun setClickListener(view: View, listener: View.OnClickListener) = view.onClick(listener)
}
