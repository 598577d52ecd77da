/*
 * Wires the empty-list message layout from an inflated root using a 3-slot array from
 * ViewDataBinding.o0 keyed by ID_INDEX_MAP. The base class receives no child views; the
 * constructor clears the root ConstraintLayout's tag, stores the binding on the root and calls m0,
 * leaving dirtyFlags at 1 until h0 resets it.
 */
package app.viewbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.tgtg.R;

public final class EmptyItemListBinding extends EmptyItemListBaseBinding {

    public static final SparseIntArray ID_INDEX_MAP;

    public long dirtyFlags;


    static {
        ID_INDEX_MAP = new SparseIntArray();
        ID_INDEX_MAP.put(R.id.itemListEmptyTitleTv, 1);
        ID_INDEX_MAP.put(R.id.itemListEmptyBodyTv, 2);
    }


    public EmptyItemListBinding(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.o0(bindingComponent, root, 3, null, ID_INDEX_MAP));
    }

    private EmptyItemListBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.dirtyFlags = -1;
        TextView body = (TextView) bindings[2];
        TextView title = (TextView) bindings[1];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The binding is attached under the R.id.dataBinding tag key before m0 runs.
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
            // True right after construction, since m0 set the flags to 1; false once h0 has
            // cleared them.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public final boolean p0(int localFieldId, int fieldId, Object object) {

        return false;
    }


    @Override
    public final void h0() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
