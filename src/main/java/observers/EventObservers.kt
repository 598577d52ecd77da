package observers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import events.Event

/** Hands each event's content to [onEvent] once. */
fun <T> observeEvent(liveData: LiveData<Event<T>>, owner: LifecycleOwner, onEvent: (T) -> Unit) =
    liveData.observe(owner) { event -> event.getContentIfNotHandled()?.let(onEvent) }
