package ui

import android.view.View
import androidx.activity.ComponentActivity

/** Takes the same path as system back. */
class BackClickListener(private val activity: ComponentActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.onBackPressedDispatcher.onBackPressed()
}
