package utils

import android.content.Context
import android.text.style.URLSpan
import android.view.View

/** A link that runs [onClick] instead of opening [url] outside the app. */
class LinkSpan(private val context: Context, private val onClick: () -> Unit, url: String) : URLSpan(url) {
    override fun onClick(widget: View) {
        onClick()
    }
}
