/*
 * Holds a packaging note's dot, root and text views as passed in.
 */
package app.viewbinding

import android.widget.RelativeLayout
import android.widget.TextView

class PackagingInfoBinding(val dot: TextView, val root: RelativeLayout, val packagingText: TextView)
