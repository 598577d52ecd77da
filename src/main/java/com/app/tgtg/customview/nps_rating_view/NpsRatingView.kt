/*
 * Shows ratings as pages of a ViewPager2, with a tab strip as page indicator when there is more
 * than one. Page changes and adapter events pass through this view to the outer RatingCallback
 * stored by setRatings. setRatings must run first, because that callback and the list are
 * lateinit. Dismissing the last rating plays a short shrink-and-fade before the callback is told.
 */
package com.app.tgtg.customview.nps_rating_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.app.tgtg.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.viewbinding.NpsRatingViewBinding
import rating.RatingCallback
import rating.RatingItem
import rating.RatingPagerAdapter
import utils.NetworkUtils
import utils.SimpleAnimatorListener

class NpsRatingView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), RatingCallback {
    private val binding: NpsRatingViewBinding
    /**
     * Outer receiver for every forwarded selection and dismissal, set only by setRatings.
     */
    private lateinit var ratingCallback: RatingCallback

    private lateinit var ratingList: ArrayList<RatingItem>

    /**
     * Latches once the closing animation starts, so repeated dismiss requests are ignored.
     */
    private var dismissed = false

    init {
        val root: LinearLayout =
            LayoutInflater.from(context).inflate(R.layout.nps_rating_root, this, false) as LinearLayout

        val viewPagerId = R.id.npsViewPager2
        val tabLayoutId = R.id.aboutTabLayout
        val tabLayout = root.findViewById<TabLayout>(tabLayoutId)
        val viewPager = root.findViewById<ViewPager2>(viewPagerId)
        // Fails fast with the resource name of whichever child is missing; if both are missing,
        // the tab layout is the one reported.
        if (tabLayout == null || viewPager == null) {
            val missingId = if (tabLayout == null) tabLayoutId else viewPagerId
            val name = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $name")
        }

        binding = NpsRatingViewBinding(root, tabLayout, viewPager)
        addView(binding.root)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Ignores positions outside the list, e.g. position 2 with two ratings.
                if (position >= 0 && ratingList.size > position) {
                    ratingCallback.onRatingSelected(ratingList[position], position)
                }
            }
        })
    }

    /**
     * The adapter is given this view as its callback, so its item events reach the outer callback
     * through here.
     */
    override fun onRatingSelected(ratingItem: RatingItem, position: Int) {
        ratingCallback.onRatingSelected(ratingItem, position)
    }

    override fun onDismissRequested(rating: Int) {
        if (!dismissed) {
            // With several ratings the outer callback handles the dismissal at once and no
            // animation plays.
            if (ratingList.size > 1) {
                ratingCallback.onDismissRequested(rating)
            } else {
                // Last rating: shrink and fade the view out before passing the dismissal on
                dismissed = true
                binding.root.animate().scaleX(0f).scaleY(0f)
                    .alpha(0f)
                    .setDuration(100)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setListener(SimpleAnimatorListener(
                        onEnd = {
                            ratingCallback.onDismissRequested(rating)
                        }
                    )).start()
            }
        }
    }

    fun setRatings(ratings: List<RatingItem>, positionToShow: Int, ratingCallback: RatingCallback) {
        // Both fields are set before the adapter is attached because the page-change callback
        // registered in init reads them, and reading an unset lateinit throws.
        this.ratingList = ArrayList(ratings)
        this.ratingCallback = ratingCallback
        val pagerAdapter = RatingPagerAdapter(this, ArrayList(ratings))
        binding.viewPager.adapter = pagerAdapter
        val viewPager = binding.viewPager
        // An out-of-range position leaves the pager on its first page; e.g. positionToShow 3 with
        // three ratings is skipped.
        if (positionToShow >= 0 && positionToShow < ratings.size) {
            viewPager.setCurrentItem(positionToShow)
        }

        val ratingCount = ratings.size
        val tabLayout = binding.tabLayout
        if (ratingCount > 1) {
            // The empty tab configurator leaves the tabs without text, so the strip serves only as
            // a page indicator.
            TabLayoutMediator(tabLayout, viewPager) { _, _ -> }
                .attach()
        } else {
            // With one rating or none, the strip is hidden and the pager gets bottom padding of
            // dpToPx(16) instead.
            tabLayout.visibility = View.GONE
            viewPager.setPadding(0, 0, 0, NetworkUtils.dpToPx(16))
        }
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
