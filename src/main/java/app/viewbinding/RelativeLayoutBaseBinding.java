/*
 * Holds one RelativeLayout as a final field that a subclass sets once, after the root and binding
 * component reach ViewDataBinding with a fixed 0.
 */
package app.viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RelativeLayoutBaseBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout rootLayout;


    public RelativeLayoutBaseBinding(Object bindingComponent, View root, RelativeLayout rootLayout) {
        super(0, root, bindingComponent);
        this.rootLayout = rootLayout;
    }

}
