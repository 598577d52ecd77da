/*
 * Shows three onboarding texts in a ViewPager, followed by one blank page. Landing on that extra
 * page removes this fragment from its parent manager. The view is wrapped in a hand-made Binding
 * that finds the pager. The next button gets an ActionClickListener built from 2 and this
 * fragment.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R

/** The first-run pages, stepped through with the next button; next on the last one leaves for the sign-in. */
class OnboardingFragment : Fragment() {
    class Binding(val root: View) {
        val onboardingViewPager: ViewPager = root.findViewById(R.id.onboardingViewPager)
    }

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    lateinit var binding: Binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = Binding(inflater.inflate(R.layout.fragment_onboarding, container, false))
        val pages = listOf(R.string.onboarding_page_1, R.string.onboarding_page_2, R.string.onboarding_page_3)
        binding.onboardingViewPager.adapter = object : PagerAdapter() {
            // One page more than there are texts; the last page is empty and only serves to
            // trigger removal.
            override fun getCount() = pages.size + 1
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // suffices.
            override fun isViewFromObject(view: View, page: Any) = view == page
            // getOrNull leaves the extra page's TextView blank instead of throwing for position 3.
            override fun instantiateItem(container: ViewGroup, position: Int) =
                TextView(container.context).apply { pages.getOrNull(position)?.let(::setText) }.also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
        }
        binding.onboardingViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With three texts, selecting position 3 (the blank page) removes the fragment.
                if (position == pages.size) parentFragmentManager.beginTransaction().remove(this@OnboardingFragment).commit()
            }
        })
        binding.root.findViewById<View>(R.id.btnNext).setOnClickListener(ActionClickListener(2, this))
        return binding.root
    }
}
