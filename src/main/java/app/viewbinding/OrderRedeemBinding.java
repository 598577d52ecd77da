/*
 * Builds the order-redeem binding from an inflated root: the public constructor obtains a 7-slot
 * array from ViewDataBinding.o0, and the private constructor passes the dim view, root
 * CoordinatorLayout, order list, toolbar binding and tooltip to the base class. When slot 3 holds
 * the included redeem layout, it then verifies that fourteen required children exist, throwing a
 * NullPointerException naming the first missing one. Finally it clears tags, stores itself on the
 * root and calls m0; k0 then returns true until h0 resets the flags.
 */
package app.viewbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.tgtg.R;
import com.app.tgtg.activities.orderview.OrderRedeemer;

import util.ViewLookup;
import viewbinding.ToolbarBinding;

public final class OrderRedeemBinding extends OrderRedeemBaseBinding {

    /**
     * Only slots 2, 4, 5 and 6 are keyed by ID here; the constructor also reads slots 0, 1 and 3,
     * and each cast below must match the view stored in its slot.
     */
    public static final SparseIntArray ID_INDEX_MAP;

    public long dirtyFlags;


    static {
        ID_INDEX_MAP = new SparseIntArray();
        ID_INDEX_MAP.put(R.id.toolbar, 2);
        ID_INDEX_MAP.put(R.id.rvOrder, 4);
        ID_INDEX_MAP.put(R.id.dimView, 5);
        ID_INDEX_MAP.put(R.id.tooltip, 6);
    }


    public OrderRedeemBinding(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.o0(bindingComponent, root, 7, null, ID_INDEX_MAP));
    }

    private OrderRedeemBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        // The toolbar in slot 2 is wrapped with ToolbarBinding.bind only when present; an empty
        // slot passes null to the base class.
        super(bindingComponent, root,
                (ImageView) bindings[5],
                (CoordinatorLayout) bindings[0],
                (RecyclerView) bindings[4],
                bindings[2] != null ? ToolbarBinding.bind((View) bindings[2]) : null,
                (LinearLayout) bindings[6]);
        this.dirtyFlags = -1;
        // The included redeem layout must contain all of its required child views.
        Object redeemView = bindings[3];
        // A successful final lookup breaks out of this labeled block and skips the throw; when
        // slot 3 is null the whole check is skipped and construction continues.
        requiredViews:
        {
            if (redeemView != null) {
                View redeemRoot = (View) redeemView;
                // id always names the lookup in progress, so if everything up to infoTitle exists
                // but orderInfoView does not, id is R.id.orderInfoView when the chain falls
                // through.
                int id = R.id.animationView;
                if ((LottieAnimationView) ViewLookup.findChildViewById(redeemRoot, R.id.animationView) != null) {
                    id = R.id.animationViewStep2;
                    if ((LottieAnimationView) ViewLookup.findChildViewById(redeemRoot, R.id.animationViewStep2) != null) {
                        id = R.id.bigOrderIdRedeem;
                        if ((TextView) ViewLookup.findChildViewById(redeemRoot, R.id.bigOrderIdRedeem) != null) {
                            id = R.id.collectionConfirmedLayout;
                            if ((LinearLayout) ViewLookup.findChildViewById(redeemRoot, R.id.collectionConfirmedLayout) != null) {
                                id = R.id.imClose;
                                if ((ImageView) ViewLookup.findChildViewById(redeemRoot, R.id.imClose) != null) {
                                    id = R.id.infoTitle;
                                    if ((TextView) ViewLookup.findChildViewById(redeemRoot, R.id.infoTitle) != null) {
                                        // The redeem root must be a CoordinatorLayout, or this
                                        // cast throws ClassCastException.
                                        CoordinatorLayout redeemLayout = (CoordinatorLayout) redeemRoot;
                                        id = R.id.orderInfoView;
                                        if ((RelativeLayout) ViewLookup.findChildViewById(redeemRoot, R.id.orderInfoView) != null) {
                                            id = R.id.orderRedeemer;
                                            if ((OrderRedeemer) ViewLookup.findChildViewById(redeemRoot, R.id.orderRedeemer) != null) {
                                                id = R.id.storeNameBottomSheet;
                                                if ((TextView) ViewLookup.findChildViewById(redeemRoot, R.id.storeNameBottomSheet) != null) {
                                                    id = R.id.tapToCollectBtn;
                                                    if ((Button) ViewLookup.findChildViewById(redeemRoot, R.id.tapToCollectBtn) != null) {
                                                        id = R.id.tapToCollectView;
                                                        if ((LinearLayout) ViewLookup.findChildViewById(redeemRoot, R.id.tapToCollectView) != null) {
                                                            id = R.id.tvBottomSheetQuantityLabel;
                                                            if ((TextView) ViewLookup.findChildViewById(redeemRoot, R.id.tvBottomSheetQuantityLabel) != null) {
                                                                id = R.id.tvBottomsheetItemName;
                                                                if ((TextView) ViewLookup.findChildViewById(redeemRoot, R.id.tvBottomsheetItemName) != null) {
                                                                    id = R.id.viewRedeem;
                                                                    // viewRedeem is only checked for presence, so any
                                                                    // view type is accepted for it.
                                                                    if (ViewLookup.findChildViewById(redeemRoot, R.id.viewRedeem) != null) {
                                                                        break requiredViews;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only through a failed lookup, because success breaks out of the block
                // above.
                String name = redeemRoot.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(name));
            }
        }
        ((RelativeLayout) bindings[1]).setTag(null);
        // Tag clearing applies to both the slot-1 RelativeLayout and the base class's rootLayout,
        // and happens before the binding itself is stored on the root under R.id.dataBinding.
        this.rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        m0();
    }


    @Override
    public final void m0() {
        synchronized (this) {
            // Sets the flags to 1 under the lock, then calls r0 outside it.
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

        // Always returns false, ignoring the field IDs and object.
        return false;
    }


    @Override
    public final void h0() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
