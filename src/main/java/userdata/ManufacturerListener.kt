/*
 * Callback for a change in whether manufacturer items are shown.
 */
package userdata

interface ManufacturerListener {
    fun onShowManufacturerItemsChanged(show: Boolean)
}
