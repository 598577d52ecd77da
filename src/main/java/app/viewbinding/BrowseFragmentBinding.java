/*
 * Builds the browse-screen binding from an already inflated root. The public constructor asks
 * ViewDataBinding.o0 for an 8-slot array keyed by ID_INDEX_MAP, and the private constructor casts
 * each slot into the matching base-class field. The sort-by layout in slot 1 goes through
 * bindSortByView, which throws if a required child is absent. Once wired, the binding clears the
 * root layout's tag, stores itself on the root and calls m0, which sets dirtyFlags to 1; k0
 * reports that value and h0 clears it.
 */
package app.viewbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.app.tgtg.R;
import com.app.tgtg.activities.main.fragments.browse.ui.filter.FilterListView;
import com.app.tgtg.customview.DiscoverLocationView;
import com.app.tgtg.customview.SearchAndFilterView;
import com.google.android.material.tabs.TabLayout;

import util.ViewLookup;

public final class BrowseFragmentBinding extends BrowseFragmentBaseBinding {

    /**
     * Pairs each child ID with its slot; slot 0 is left for the root layout, and every index here
     * must match the cast applied to the same slot in the private constructor.
     */
    public static final SparseIntArray ID_INDEX_MAP;

    public long dirtyFlags;


    static {
        ID_INDEX_MAP = new SparseIntArray();
        ID_INDEX_MAP.put(R.id.sortByView, 1);
        ID_INDEX_MAP.put(R.id.browseListViewPager, 2);
        ID_INDEX_MAP.put(R.id.locationView, 3);
        ID_INDEX_MAP.put(R.id.searchAndFilterView, 4);
        ID_INDEX_MAP.put(R.id.tabLayout, 5);
        ID_INDEX_MAP.put(R.id.filterLayout, 6);
        ID_INDEX_MAP.put(R.id.filterList, 7);
    }


    public BrowseFragmentBinding(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.o0(bindingComponent, root, 8, null, ID_INDEX_MAP));
    }

    private BrowseFragmentBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (ViewPager) bindings[2],
                (RelativeLayout) bindings[0],
                (LinearLayout) bindings[6],
                (FilterListView) bindings[7],
                (DiscoverLocationView) bindings[3],
                (SearchAndFilterView) bindings[4],
                bindSortByView(bindings[1]),
                (TabLayout) bindings[5]);
        // Starts at -1, but the m0 call at the end overwrites it with 1 before the constructor
        // returns.
        this.dirtyFlags = -1;
        ((RelativeLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        m0();
    }

    // Binds the included sort-by layout, failing when one of its required children is missing.
    private static ItemListView bindSortByView(Object sortByView) {
        if (sortByView == null) {
            return null;
        }
        View sortRoot = (View) sortByView;
        // id always holds the ID being checked, so a failed lookup names that view in the
        // exception; a present chevron and sortBox with no tvSortType leave id at R.id.tvSortType.
        // The chevron and title must exist but are not kept.
        int id = R.id.chevron;
        if ((ImageView) ViewLookup.findChildViewById(sortRoot, R.id.chevron) != null) {
            id = R.id.sortBox;
            LinearLayout sortBox = (LinearLayout) ViewLookup.findChildViewById(sortRoot, R.id.sortBox);
            if (sortBox != null) {
                ConstraintLayout sortLayout = (ConstraintLayout) sortRoot;
                id = R.id.tvSortType;
                TextView sortType = (TextView) ViewLookup.findChildViewById(sortRoot, R.id.tvSortType);
                if (sortType != null) {
                    id = R.id.tvTitle;
                    if ((TextView) ViewLookup.findChildViewById(sortRoot, R.id.tvTitle) != null) {
                        return new ItemListView(sortLayout, sortBox, sortType);
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        String name = sortRoot.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }


    @Override
    public final void m0() {
        // Sets the flags to 1 under the lock, then calls r0 outside it.
        synchronized (this) {
            dirtyFlags = 1;
        }
        r0();
    }

    @Override
    public final boolean k0() {
        synchronized (this) {
            // After construction dirtyFlags is 1, so this returns true; after h0 sets it to 0, it
            // returns false.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public final boolean p0(int localFieldId, int fieldId, Object object) {

        // Returns false for every input; all three parameters are ignored.
        return false;
    }


    @Override
    public final void h0() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
