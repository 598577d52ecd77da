/*
 * Abstract data-binding base for the order redeem screen, keeping its dim overlay, coordinator
 * root, order list, toolbar and tooltip as a subclass passes them in.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import viewbinding.ToolbarBinding;

public abstract class OrderRedeemBaseBinding extends ViewDataBinding {

    public final ImageView dimView;
    public final CoordinatorLayout rootLayout;
    public final RecyclerView rvOrder;
    @Nullable
    public final ToolbarBinding toolbar;
    public final LinearLayout tooltip;

    /**
     * The fields are assigned as given, with no checks.
     */
    public OrderRedeemBaseBinding(Object bindingComponent, View root, ImageView dimView, CoordinatorLayout rootLayout,
                                  RecyclerView rvOrder, ToolbarBinding toolbar, LinearLayout tooltip) {
        super(0, root, bindingComponent);
        this.dimView = dimView;
        this.rootLayout = rootLayout;
        this.rvOrder = rvOrder;
        this.toolbar = toolbar;
        this.tooltip = tooltip;
    }
}
