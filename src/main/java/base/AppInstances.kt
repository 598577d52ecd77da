package base

import api.TooGoodToGoApi
import repository.EventRepository

/** The app's single instances, handed to the classes that need them. */
object AppInstances {
    val api = TooGoodToGoApi()
    val eventRepository = EventRepository(api)
}
