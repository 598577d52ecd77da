package base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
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

    /** Keeps a subscription until the screen is destroyed. */
    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    fun observeEvents(): Observable<*> = events

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
