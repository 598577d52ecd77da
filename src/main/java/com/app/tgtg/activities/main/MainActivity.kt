/*
 * Hosts the three bottom tabs, or sends a user without an id to sign-in before any layout is set.
 * For a signed-in user, onCreate wires the tab bar to showTab, passes system-bar insets to
 * insetsHost and opens the tab named by the EXTRA_TAB extra; onNewIntent repeats that last step.
 * Both view models are activity-scoped, and the search one reads the filter one, so they are
 * linked before any tab loads. The consent prompt and the pending-payment resume run only on a
 * fresh start.
 */
package com.app.tgtg.activities.main

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.filters.ui.FiltersBottomSheetFragment
import app.more.MoreFragment
import app.navigation.AppHelpers
import base.BaseActivity
import com.app.tgtg.MainApplication
import com.app.tgtg.R
import com.app.tgtg.activities.filter.FiltersViewModel
import com.app.tgtg.activities.login.LoginActivity
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment
import com.app.tgtg.activities.main.fragments.browse.viewmodel.SearchViewModel
import com.app.tgtg.activities.main.fragments.favorites.FavoritesFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import common.PendingPaymentStore
import insets.InsetsHost
import insets.Margins
import listener.ListenerWrapper
import prefs.WidgetSettings
import userdata.LocationRepository
import userdata.UserDataManager
import utils.NetworkUtils

/** The tab host: discover, favourites and more. With no signed-in user it goes to sign-in. */
class MainActivity : BaseActivity() {
    /**
     * Ties each tab to its bottom-menu item; EXTRA_TAB carries the constant's name, such as
     * "FAVOURITES".
     */
    enum class Tab(val menuId: Int) {
        DISCOVER(R.id.tab_discover),
        FAVOURITES(R.id.tab_favourites),
        MORE(R.id.tab_more)
    }

    lateinit var tabs: BottomNavigationView
    var currentTab: Tab? = null
        private set

    /** The window's insets, for the tabs that pad their content. */
    val insetsHost = InsetsHost()

    private val filtersViewModel: FiltersViewModel by viewModels()
    private val searchViewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as MainApplication).appLifecycleListener.appStartRepository.coldStart.start()
        // Without a user id nothing below runs and tabs stays unset; users who finished onboarding
        // go through the login helper, others get LoginActivity flagged as a first run and this
        // activity finishes.
        if (!UserDataManager.hasUserId) {
            if (WidgetSettings.prefs().getBoolean("onboardingFinished", false)) {
                AppHelpers.startLoginActivity(this, null, null)
                return
            }
            startActivity(Intent(this, LoginActivity::class.java).putExtra("FIRST_RUN", true))
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // SearchViewModel.loadSearchCount reads this lateinit field, so it must be set before the
        // filter screens ask for a count.
        searchViewModel.filtersViewModel = filtersViewModel
        tabs = findViewById(R.id.bottomNavigation)
        tabs.setOnItemSelectedListener { menuItem ->
            showTab(Tab.values().first { it.menuId == menuItem.itemId })
            true
        }
        // Returning the insets unconsumed lets views inside still see them; insets listeners get
        // only the top and bottom bar sizes.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.tabContent)) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            insetsHost.dispatch(Margins(bars.top, bars.bottom))
            insets
        }
        openTab(intent)
        LocationRepository.getInstance(applicationContext).checkLocationSettings(this)
        // A recreated activity skips the consent prompt and the payment resume, so neither comes a
        // second time.
        if (savedInstanceState != null) return
        if (NetworkUtils.requiresTrackingConsent(this) && !WidgetSettings.trackingConsent().saved) {
            AppHelpers.showCookiesFragment(supportFragmentManager, isFromAppStart = true, isLoggedIn = true, onAccept = {
                Analytics.enableAnalytics(application)
                si.f_2.a().c()
                FirebaseAnalytics.getInstance(application).a()
                Analytics.enableMarketing(application)
            })
        }
        PendingPaymentStore.load().itemId?.let { AppHelpers.openItemView(this, it, null, null, resumePaymentFlow = true) }
    }

    fun addInsetsListener(listener: ListenerWrapper) = insetsHost.addListener(listener)

    /** The height of the tab bar, with the bottom inset when [withInset]. */
    fun navigationHeight(withInset: Boolean): Int = tabs.height + if (withInset) insetsHost.margins?.bottom ?: 0 else 0

    /** Shows the filter sheet over the discover tab; [onDismiss] runs when it closes. */
    fun showFilters(onDismiss: () -> Unit) = FiltersBottomSheetFragment().also { sheet ->
        sheet.arguments = bundleOf("source" to "Browse")
        // This fires on any destruction of the sheet, so onDismiss runs once per sheet however it
        // closes.
        sheet.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) onDismiss()
        })
    }.show(supportFragmentManager, null)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The activity's intent is not replaced here, so tabFragment still reads the extras that
        // created the activity.
        openTab(intent)
    }

    private fun openTab(intent: Intent) {
        // With no extra this opens DISCOVER; a name that is no Tab constant makes valueOf throw.
        // The selection reaches showTab through the listener set in onCreate.
        tabs.selectedItemId = (intent.getStringExtra(EXTRA_TAB)?.let { Tab.valueOf(it) } ?: Tab.DISCOVER).menuId
    }

    private fun showTab(tab: Tab) {
        if (tab == currentTab) return
        currentTab = tab
        supportFragmentManager.beginTransaction().replace(R.id.tabContent, tabFragment(tab), tab.name).commit()
    }

    /** The tabs' contents. */
    private fun tabFragment(tab: Tab): Fragment = when (tab) {
        // The extras become the fragment's arguments, which seed BrowseViewModel's
        // SavedStateHandle; that is how EXTRA_STORE_IDS narrows the discover search.
        Tab.DISCOVER -> BrowseFragment().apply { arguments = intent.extras }
        Tab.FAVOURITES -> FavoritesFragment()
        Tab.MORE -> MoreFragment()
    }

    companion object {
        const val EXTRA_TAB = "tab"
    }
}
