// Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime) under the shrunk member names the
// app's data-binding classes call and override; the real runtime cannot serve them (shared/gaps/shrunk.md §7).
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View root;

    protected ViewDataBinding(int localFieldCount, View root, Object bindingComponent) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** mapBindings: slot 0 is the root; a view tagged "binding_N" fills slot N, a view with a mapped id its slot. */
    protected static Object[] o0(c_2 component, View root, int numBindings, Object includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        map(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int slot = -1;
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            slot = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            slot = viewsWithIds.get(view.getId(), -1);
        }
        if (slot > 0 && slot < bindings.length && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                map(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /** invalidateAll */
    public abstract void m0();

    /** hasPendingBindings */
    public abstract boolean k0();

    /** onFieldChange */
    protected abstract boolean p0(int localFieldId, int fieldId, Object object);

    /** executeBindings */
    protected abstract void h0();

    /** requestRebind: the pending bindings run on the root's next frame. */
    protected void r0() {
        root.post(() -> {
            if (k0()) {
                h0();
            }
        });
    }
}
