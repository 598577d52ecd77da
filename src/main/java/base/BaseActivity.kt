package base

import android.view.View
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import app.navigation.AppHelpers
import com.app.tgtg.R
import com.app.tgtg.model.remote.AppSettings
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The app's base screen: its view models come from [ViewModelFactory]. */
open class BaseActivity : AppCompatActivity() {
    companion object {
        /** App-wide events after which open screens reload their data, such as a finished purchase (main thread). */
        val events: PublishSubject<Any> = PublishSubject.create()
    }

    private val disposables = CompositeDisposable()

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        ViewModelFactory(this, intent?.extras, this)

    /** The app settings stored at the last start. */
    val appSettings: AppSettings get() = AppInstances.userRepository.getSettings()

    /** Called once a screen has set its content; screens override it for what follows. */
    open fun completeSetup() {}

    /** Opens [url] outside the app; without a scheme it is taken as http. */
    fun openUrl(url: String?) = AppHelpers.openUrl(this, url)

    /** Shows the app bar of a screen shown with its toolbar. */
    fun showToolbarContent() {
        supportActionBar?.show()
    }

    /** With no toolbar over it, [content] keeps clear of the status bar that [view] lies under. */
    fun padBelowStatusBar(view: View, content: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            content.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            insets
        }
    }

    /** Keeps a subscription until the screen is destroyed. */
    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    fun observeEvents(): Observable<*> = events

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** The toolbar's back button takes the path of system back. */
    fun setupToolbar() {
        findViewById<View>(R.id.btnBack).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }
    /** Lifts [toolbar] while [scroll] is scrolled away from its top. */
    fun elevateOnScroll(toolbar: View, scroll: ScrollView) {
        scroll.viewTreeObserver.addOnScrollChangedListener { toolbar.elevation = if (scroll.scrollY > 0) 8f else 0f }
    }

    /** Called once a screen has set its content and its view model's values; screen bases override it. */
    open fun onContentSet() {}
}
