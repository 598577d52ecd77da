/*
 * Plain holder of the sort box views, filled by its constructor; unlike the data-binding bases, it
 * extends no binding class.
 */
package app.viewbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/** The browse screen's included sort-by box. */
public final class ItemListView {

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final LinearLayout sortBox;
    @NonNull
    public final TextView tvSortType;

    /**
     * Stores the three views as given, with no lookup or null check.
     */
    public ItemListView(ConstraintLayout root, LinearLayout sortBox, TextView tvSortType) {
        this.root = root;
        this.sortBox = sortBox;
        this.tvSortType = tvSortType;
    }
}
