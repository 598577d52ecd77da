/*
 * LiveData helpers: observeState forwards every value, and observeEvent forwards only unhandled
 * event contents.
 */
package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import event.LiveEvent

/**
 * Plain observe under another name; repeated values reach the observer too.
 */
fun <T> LiveData<T>.observeState(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)

/** Hands each event's content to [observer] once. */
fun <T> LiveData<LiveEvent<T>>.observeEvent(owner: LifecycleOwner, observer: Observer<in T>) =
    observe(owner) { event -> event.getContentIfNotHandled()?.let { observer.onChanged(it) } }
