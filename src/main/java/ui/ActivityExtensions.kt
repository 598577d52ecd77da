package ui

import android.app.Activity
import android.view.Window
import com.app.tgtg.R
import utils.NetworkUtils

/**
 * Finishes the screen. [forward] slides it out to the left as the next step of a flow; otherwise the
 * system's closing transition runs. [animate] false closes it without a transition.
 */
fun Activity.finishWithAnimation(forward: Boolean = true, animate: Boolean = true) {
    finish()
    if (!animate) {
        overridePendingTransition(0, 0)
    } else if (forward) {
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}

fun Window.setStatusBarColor(context: android.content.Context, color: Int) =
    NetworkUtils.setStatusBarColor(this, context, color)

fun Window.setWindowColor(context: android.content.Context, color: Int) =
    NetworkUtils.setStatusBarColor(this, context, color)

fun dpToPx(dp: Int): Int = NetworkUtils.dpToPx(dp)
