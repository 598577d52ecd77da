package app.more

import analytics.Analytics
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import base.ViewModelFactory
import common.AnalyticsScreen

/** The app's base fragment: its view models come from [ViewModelFactory]. */
open class BaseFragment : Fragment() {
    open fun getAnalyticsScreen(): AnalyticsScreen? = null

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        ViewModelFactory(this, arguments, requireContext())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The More tab's screen events go to the tracker.
        (this as? MoreFragment)?.viewModel?.analyticsEvents?.observe(this) { Analytics.track(it) }
    }
}
