/*
 * Wires the carousel layout from an inflated root: the public constructor gets a 3-slot array from
 * ViewDataBinding.o0 via ID_INDEX_MAP, and the private one passes the RecyclerView in slot 1 and
 * the dots LinearLayout in slot 2 to the base class. It then clears the root's tag, stores itself
 * on the root and calls m0, which sets dirtyFlags to 1 until h0 resets it to 0.
 */
package app.viewbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.tgtg.R;

public final class CarouselBinding extends CarouselBaseBinding {

    /**
     * Indices 1 and 2 must match the casts in the private constructor; slot 0 holds the root.
     */
    public static final SparseIntArray ID_INDEX_MAP;

    public long dirtyFlags;


    static {
        ID_INDEX_MAP = new SparseIntArray();
        ID_INDEX_MAP.put(R.id.carouselList, 1);
        ID_INDEX_MAP.put(R.id.layoutDots, 2);
    }


    public CarouselBinding(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.o0(bindingComponent, root, 3, null, ID_INDEX_MAP));
    }

    private CarouselBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (RecyclerView) bindings[1],
                (LinearLayout) bindings[2]);
        // m0 replaces this -1 with 1 before construction ends.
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

        return false;
    }


    @Override
    public final void h0() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
