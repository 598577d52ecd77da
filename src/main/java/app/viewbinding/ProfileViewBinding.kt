package app.viewbinding

import android.widget.LinearLayout
import android.widget.ScrollView
import com.app.tgtg.customview.MenuItemView

/** The views of the account details (layout profile_view). */
class ProfileViewBinding(
    val root: LinearLayout,
    val miCountry: MenuItemView,
    val miDeleteAccount: MenuItemView,
    val miEmail: MenuItemView,
    val miName: MenuItemView,
    val miPhoneNumber: MenuItemView,
    val svMenuItems: ScrollView,
    val toolbar: ToolbarBinding,
)
