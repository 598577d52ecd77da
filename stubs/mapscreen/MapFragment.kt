// Stand-in for the discover tab's map page: map rendering is not available here, so it draws no map and keeps
// the camera and marker state that the app's "my location" button works on.
package mapscreen

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.LatLngInfo
import geo.LocalStore
import mapview.MapCoordinate

class MapFragment : Fragment(R.layout.map_fragment) {
    class Marker(val position: MapCoordinate)

    inner class MapAdapter {
        fun selectMarker(marker: Marker, a: Any?, b: Any?) {
            selectedMarker = marker
            animateToPosition(marker.position)
        }
    }

    var myLastKnownLocation: LatLngInfo? = null
    var selectedMarker: Marker? = null
    val mapAdapter = MapAdapter()
    var cameraPosition: MapCoordinate? = null
        private set

    fun animateToPosition(position: MapCoordinate) {
        cameraPosition = position
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        myLastKnownLocation = LocalStore.lastLatLng()
        view.findViewById<View>(R.id.btnMyLocation).setOnClickListener(ActionClickListener(3, this))
    }
}
