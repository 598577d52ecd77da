// Stand-in for the map library's coordinate type (map rendering is not available here).
package mapview

data class MapCoordinate(val latitude: Double, val longitude: Double)
