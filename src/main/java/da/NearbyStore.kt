package da

import com.app.tgtg.model.remote.item.response.Item

/** An item of a nearby store, as the nearby-stores list shows it. */
class NearbyStore(val item: Item)
