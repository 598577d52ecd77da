package co2escreen

import analytics.Analytics
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.app.tgtg.activities.tabmorestuff.impact.co2esaved.Co2eSavedViewModel

/** The base of the CO2e screen: tracks the screen events its view model names. */
open class BaseCo2eSavedActivity : BaseActivity() {
    override fun onContentSet() {
        ViewModelProvider(this)[Co2eSavedViewModel::class.java].screenEvent.observe(this) { Analytics.track(it) }
    }
}
