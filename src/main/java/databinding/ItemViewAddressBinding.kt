/*
 * Holds the address module's store address text and its info layout.
 */
package databinding

import android.widget.RelativeLayout
import android.widget.TextView

class ItemViewAddressBinding(val storeAdress: TextView, val storeInfoLayout: RelativeLayout)
