/*
 * Holds a rating view's root, tab row and pager, as passed in.
 */
package app.viewbinding

import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

class NpsRatingViewBinding(val root: LinearLayout, val tabLayout: TabLayout, val viewPager: ViewPager2)
