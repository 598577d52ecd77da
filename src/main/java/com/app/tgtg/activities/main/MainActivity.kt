package com.app.tgtg.activities.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.tgtg.R
import com.app.tgtg.activities.login.LoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import prefs.WidgetSettings
import userdata.UserDataManager

/** The tab host: discover, favourites and more. With no signed-in user it goes to sign-in. */
class MainActivity : AppCompatActivity() {
    enum class Tab(val menuId: Int) {
        DISCOVER(R.id.tab_discover),
        FAVOURITES(R.id.tab_favourites),
        MORE(R.id.tab_more)
    }

    lateinit var tabs: BottomNavigationView
    var currentTab: Tab? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UserDataManager.hasUserId) {
            val firstRun = !WidgetSettings.prefs().getBoolean("onboardingFinished", false)
            startActivity(Intent(this, LoginActivity::class.java).putExtra("FIRST_RUN", firstRun))
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        tabs = findViewById(R.id.bottomNavigation)
        tabs.setOnItemSelectedListener { menuItem ->
            showTab(Tab.values().first { it.menuId == menuItem.itemId })
            true
        }
        openTab(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openTab(intent)
    }

    private fun openTab(intent: Intent) {
        tabs.selectedItemId = (intent.getStringExtra(EXTRA_TAB)?.let { Tab.valueOf(it) } ?: Tab.DISCOVER).menuId
    }

    private fun showTab(tab: Tab) {
        if (tab == currentTab) return
        currentTab = tab
        supportFragmentManager.beginTransaction().replace(R.id.tabContent, tabFragment(tab), tab.name).commit()
    }

    /** The tabs' contents. */
    private fun tabFragment(tab: Tab): Fragment = Fragment()

    companion object {
        const val EXTRA_TAB = "tab"
    }
}
