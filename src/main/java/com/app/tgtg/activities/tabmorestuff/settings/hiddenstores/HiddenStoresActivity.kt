/*
 * Sets up the hidden stores toolbar and hands the tab toggle to an ActionClickListener built with
 * 10 and this activity. Tab selection follows the view model's selectedTabPosition.
 */
package com.app.tgtg.activities.tabmorestuff.settings.hiddenstores

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import app.viewbinding.ToolbarBinding
import base.BaseActivity
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R

/**
 * The hidden stores, on two tabs.
 */
class HiddenStoresActivity : BaseActivity() {
    val viewModel: HiddenStoresViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hidden_stores)
        val toolbar = ToolbarBinding.bind(findViewById(R.id.toolbar))
        toolbar.title.setText(R.string.settings_hidden_stores)
        toolbar.btnBack.setOnClickListener { finish() }
        val tabs = listOf(findViewById<TextView>(R.id.tabStores), findViewById<TextView>(R.id.tabItems))
        findViewById<View>(R.id.tabToggle).setOnClickListener(ActionClickListener(10, this))
        // Position 0 selects tabStores and 1 selects tabItems, by their order in tabs. Any other
        // value leaves both tabs unselected.
        viewModel.selectedTabPosition.observe(this) { position ->
            tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
        }
    }
}
