/*
 * Holds the browse screen's views as final fields that a subclass fills exactly once through the
 * constructor. The subclass resolves each child view and hands them in; the constructor first
 * passes the root and binding component to ViewDataBinding with a fixed 0, then stores every
 * reference, so the fields cannot change afterwards.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.app.tgtg.activities.main.fragments.browse.ui.filter.FilterListView;
import com.app.tgtg.customview.DiscoverLocationView;
import com.app.tgtg.customview.SearchAndFilterView;
import com.google.android.material.tabs.TabLayout;

public abstract class BrowseFragmentBaseBinding extends ViewDataBinding {

    public static final int DEFAULT_FLAG;

    @NonNull
    public final ViewPager browseListViewPager;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout filterLayout;
    @NonNull
    public final FilterListView filterList;
    @NonNull
    public final DiscoverLocationView discoverLocationView;
    @NonNull
    public final SearchAndFilterView searchAndFilterView;
    /**
     * Receives the ItemListView a subclass builds from the included sort-by layout rather than a
     * raw view; BrowseFragmentBinding's builder returns null when that slot is empty.
     */
    @NonNull
    public final ItemListView sortBoxBinding;
    @NonNull
    public final TabLayout tabLayout;


    static {
        DEFAULT_FLAG = 0;
    }


    public BrowseFragmentBaseBinding(Object bindingComponent, View root, ViewPager browseListViewPager, RelativeLayout rootLayout,
                                     LinearLayout filterLayout, FilterListView filterList, DiscoverLocationView discoverLocationView, SearchAndFilterView searchAndFilterView,
                                     ItemListView sortBox, TabLayout tabLayout) {
        // Java requires the superclass to be constructed before any of these fields is assigned.
        super(0, root, bindingComponent);
        this.browseListViewPager = browseListViewPager;
        this.rootLayout = rootLayout;
        this.filterLayout = filterLayout;
        this.filterList = filterList;
        this.discoverLocationView = discoverLocationView;
        this.searchAndFilterView = searchAndFilterView;
        this.sortBoxBinding = sortBox;
        this.tabLayout = tabLayout;
    }

}
