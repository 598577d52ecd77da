package app.viewbinding

import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

/** The views of a filter radio row (layout filters_radio_button_item). */
class FilterItemBinding(val checked: RadioButton, val icon: ImageView, val title: TextView)
