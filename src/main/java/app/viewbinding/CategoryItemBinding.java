/*
 * Wires a category row from an inflated root: a 5-slot array from ViewDataBinding.o0, keyed by
 * ID_INDEX_MAP, supplies the divider, icon, title and description to the base class. The root's
 * tag is then cleared, the binding is stored on the root, and m0 sets dirtyFlags to 1.
 */
package app.viewbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.tgtg.R;

public final class CategoryItemBinding extends CategoryItemBaseBinding {

    public static final SparseIntArray ID_INDEX_MAP;

    public long dirtyFlags;


    static {
        ID_INDEX_MAP = new SparseIntArray();
        ID_INDEX_MAP.put(R.id.ivCategoryDivider, 1);
        ID_INDEX_MAP.put(R.id.ivCategoryIcon, 2);
        ID_INDEX_MAP.put(R.id.tvCategoryTitle, 3);
        ID_INDEX_MAP.put(R.id.tvCategoryDescription, 4);
    }


    public CategoryItemBinding(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.o0(bindingComponent, root, 5, null, ID_INDEX_MAP));
    }

    private CategoryItemBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        // The divider in slot 1 is passed as a plain View; the description in slot 4 goes before
        // the title in slot 3, so the base constructor's parameter order, not the map order,
        // decides where each TextView lands.
        super(bindingComponent, root,
                (View) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[4],
                (TextView) bindings[3]);
        this.dirtyFlags = -1;
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        m0();
    }


    @Override
    public final void m0() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        r0();
    }

    @Override
    public final boolean k0() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public final boolean p0(int localFieldId, int fieldId, Object object) {

        // Ignores its arguments and always returns false.
        return false;
    }


    @Override
    public final void h0() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
