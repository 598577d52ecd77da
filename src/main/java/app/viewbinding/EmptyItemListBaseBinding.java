package app.viewbinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** The empty-list placeholder; it keeps no views. */
public abstract class EmptyItemListBaseBinding extends ViewDataBinding {

    public EmptyItemListBaseBinding(Object bindingComponent, View root) {
        super(0, root, bindingComponent);
    }
}
