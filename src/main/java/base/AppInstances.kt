package base

import android.content.Context
import api.TooGoodToGoApi
import repository.DiscoverRepository
import repository.EventRepository
import repository.ItemRepository
import repository.OrderRepository
import repository.UserRepository
import repository.VoucherRepository
import userdata.LocationRepository

/** The app's single instances, handed to the classes that need them. */
object AppInstances {
    val api = TooGoodToGoApi()
    val eventRepository = EventRepository(api)
    val userRepository = UserRepository(api)
    val voucherRepository = VoucherRepository(api)
    val itemRepository = ItemRepository(api)
    val orderRepository = OrderRepository(api)
    val discoverRepository = DiscoverRepository(api)

    /** The instance of [type] for a view model's constructor; a Kotlin object is its own instance. */
    fun provide(type: Class<*>, context: Context): Any = when (type) {
        TooGoodToGoApi::class.java -> api
        EventRepository::class.java -> eventRepository
        LocationRepository::class.java -> LocationRepository.getInstance(context.applicationContext)
        UserRepository::class.java -> userRepository
        VoucherRepository::class.java -> voucherRepository
        ItemRepository::class.java -> itemRepository
        OrderRepository::class.java -> orderRepository
        DiscoverRepository::class.java -> discoverRepository
        else -> type.getField("INSTANCE").get(null)
    }
}
