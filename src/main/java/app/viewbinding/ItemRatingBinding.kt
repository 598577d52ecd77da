/*
 * Holds a rating module's title, explainer, overall badge and value views, passed in ready made.
 */
package app.viewbinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ItemRatingBinding(
    val badgeLayout: LinearLayout,
    val explainer: TextView,
    val moduleTitle: TextView,
    val overallRatingBadgeBorder: View,
    val overallRatingBadgeLayout: LinearLayout,
    val ratingLayout: LinearLayout,
    val ratingValue: TextView,
)
