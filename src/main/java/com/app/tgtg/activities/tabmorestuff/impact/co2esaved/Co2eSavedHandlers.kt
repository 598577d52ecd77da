/*
 * Observers and a click listener for the CO2e screen. Error states are handed on to the activity.
 * The loaded total is written into the description inside bottomNav. New content shows the content
 * card and hides the error view. The info icon opens a dialog.
 */
package com.app.tgtg.activities.tabmorestuff.impact.co2esaved

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.tgtg.R
import com.app.tgtg.model.remote.user.response.Impact
import extensions.PriceFormatter
import state.ErrorState

class ErrorHandler(private val activity: Co2eSavedActivity) : Observer<ErrorState> {
    /**
     * Passes the state on unchanged; the activity decides how to show it.
     */
    override fun onChanged(state: ErrorState) = activity.showError(state)
}

/** Ends the loading: the loaded total replaces the cached one. */
class SavedCo2eHandler(private val activity: Co2eSavedActivity) : Observer<Double> {
    override fun onChanged(co2eSaved: Double) {
        // The description is looked up inside bottomNav. In US format, kg are converted to pounds
        // and truncated to a whole number: 10.0 kg gives (22.046).toInt() = 22. Elsewhere the kg
        // Double is passed to format as it is.
        activity.findViewById<View>(R.id.bottomNav).findViewById<TextView>(R.id.tvItemDescription).text =
            if (PriceFormatter.isUs()) activity.getString(R.string.co2e_saved_lb_value).format((2.2046 * co2eSaved).toInt())
            else activity.getString(R.string.co2e_saved_kg_value).format(co2eSaved)
    }
}

/** Shows the content in place of the error view. */
class ContentHandler(private val activity: Co2eSavedActivity, private val vm: Co2eSavedViewModel) : Observer<Impact> {
    override fun onChanged(impact: Impact) {
        // The content card is shown and the error view hidden at the same time, so only one of the
        // two is visible after content arrives.
        activity.findViewById<View>(R.id.cvCo2eSavedContent).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.errorView).visibility = View.GONE
    }
}

/** The info icon: what the comparisons mean. */
class ActionClickListener(private val activity: Co2eSavedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null listener on the OK button means it only dismisses the dialog.
        AlertDialog.Builder(activity).setMessage(R.string.co2e_saved_info).setPositiveButton(android.R.string.ok, null).show()
    }
}
