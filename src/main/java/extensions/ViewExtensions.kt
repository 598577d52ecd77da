package extensions

import android.view.View

fun View.onClick(listener: View.OnClickListener) = setOnClickListener(listener)
