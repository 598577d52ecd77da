/*
 * Hosts the store sign-up flow: it inflates the screen layout, wraps its root and toolbar in a
 * binding, titles the toolbar, then hands the content area to a navigation host whose graph is
 * inflated here. The intent extra SKIP_INTRO picks the graph's start destination. A back-press
 * callback finishes the whole activity; it is registered in onCreate and removed in onDestroy.
 */
package com.app.tgtg.activities.tabmorestuff.storelogin.storesignup

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.app.tgtg.R
import app.viewbinding.ToolbarBinding
import bindings.StoreSignupBinding
import utils.NetworkUtils
import base.BaseActivity

class StoreSignupActivity : BaseActivity() {

  lateinit var binding: StoreSignupBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val view = layoutInflater.inflate(R.layout.store_signup_view, null, false)
    // The toolbar child is required: if the layout lacks it, creation fails here with the resource
    // name in the message instead of failing later on a null binding.
    val toolbarView =
        ViewBindings.findChildViewById<View>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
    val toolbar = ToolbarBinding.bind(toolbarView)
    val layout = view as ConstraintLayout
    binding = StoreSignupBinding(layout, toolbar)
    setContentView(layout)

    NetworkUtils.setStatusBarColor(window, this, R.color.neutral_10)
    binding.toolbar.toolbarTitle.text =
        resources.getString(R.string.me_menu_tab_title_store_login)
    this.setupToolbar()

    onBackPressedDispatcher.addCallback(backPressedCallback)

    val host =
        supportFragmentManager.findFragmentById(R.id.store_signup_fragment) as NavHostFragment

    val navController = host.navController

    val navInflater = navController.navInflater

    // The start destination is set on the graph before setGraph, because the controller goes to
    // the start destination as soon as the graph is attached.
    val graph = navInflater.inflate(R.navigation.join_tgtg_navigation)
    // A missing extra reads as false, so by default the flow opens on the main screen; true jumps
    // straight to the name step.
    if (intent.getBooleanExtra("SKIP_INTRO", false)) {
      graph.setStartDestination(R.id.storeSignupNameFragment)
    } else {
      graph.setStartDestination(R.id.storeSignupMainFragment)
    }

    navController.setGraph(graph, null)
  }

  /**
   * Built as a property when the activity is constructed, so it already exists when onCreate
   * registers it; it is enabled from the start and finishes the activity on each back press it
   * receives.
   */
  val backPressedCallback =
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          NetworkUtils.finishActivity(this@StoreSignupActivity)
        }
      }

  override fun onDestroy() {
    // Detaches the callback from the dispatcher before the activity is torn down.
    backPressedCallback.remove()
    super.onDestroy()
  }
}
