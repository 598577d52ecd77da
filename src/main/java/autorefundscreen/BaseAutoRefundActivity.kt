package autorefundscreen

import analytics.Analytics
import androidx.lifecycle.ViewModelProvider
import base.BaseActivity
import com.app.tgtg.activities.tabmorestuff.contactus.autorefund.AutoRefundViewModel

/** The base of the auto-refund screen: tracks the screen events its view model names. */
open class BaseAutoRefundActivity : BaseActivity() {
    override fun onContentSet() {
        ViewModelProvider(this)[AutoRefundViewModel::class.java].screenEvent.observe(this) { Analytics.track(it) }
    }
}
