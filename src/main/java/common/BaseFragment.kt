/*
 * A fragment built on this base must sit inside a StoreSignupActivity. The toolbar getter casts
 * the host to that class, and the model is the activity-scoped StoreSignupViewModel, so every step
 * reads and writes the same wizard state. onViewCreated ties the model's navigation and loading
 * events to the view's lifecycle. A subclass that overrides it must call super, or those events go
 * unhandled.
 */
package common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import app.viewbinding.ToolbarBinding
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupActivity
import com.app.tgtg.activities.tabmorestuff.storelogin.storesignup.StoreSignupViewModel
import observers.observeEvent

/** A step of the store sign-up wizard: it shares the screen's view model and follows its navigation and loading. */
open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    val model: StoreSignupViewModel by activityViewModels()

    /**
     * Throws ClassCastException when the host activity is not a StoreSignupActivity.
     */
    val toolBar: ToolbarBinding get() = (activity as StoreSignupActivity).binding.toolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each event carries a navigation action or destination id, handed to this fragment's
        // NavController.
        observeEvent(model.navigation, viewLifecycleOwner) { NavHostFragment.findNavController(this).navigate(it) }
        observeEvent(model.loading, viewLifecycleOwner) { requireActivity().findViewById<View>(R.id.progressBar).isVisible = it }
    }

    fun hideKeyboard(activity: Activity?) {
        // Without a focused view there is no window token to hide the keyboard from, so it returns
        // quietly.
        val focused = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }
}
