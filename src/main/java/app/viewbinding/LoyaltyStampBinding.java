/*
 * Inflates one loyalty stamp into the given parent and returns a holder for its circle, star and
 * number views, throwing a NullPointerException that names the first required child found missing.
 * The three lookups follow the same record-then-check pattern as the loyalty card binding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.tgtg.R;

import util.ViewLookup;

public final class LoyaltyStampBinding {

    @NonNull
    public final ImageView stampCircle;
    @NonNull
    public final ImageView stampStar;
    @NonNull
    public final TextView stampNumber;

    public LoyaltyStampBinding(@NonNull ImageView ivStampCircle, @NonNull ImageView ivStampStar, @NonNull TextView tvStampNumber) {
        stampCircle = ivStampCircle;
        stampStar = ivStampStar;
        stampNumber = tvStampNumber;
    }

    @NonNull
    public static LoyaltyStampBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // parent must not be null, since the root is added to it right after inflation and
        // before the children are checked.
        View root = inflater.inflate(R.layout.loyalty_stamp_view, parent, false);
        parent.addView(root);
        // id is updated before each lookup, so a missing ivStampStar leaves id at R.id.ivStampStar
        // for the message.
        int id = R.id.ivStampCircle;
        ImageView circle = (ImageView) ViewLookup.findChildViewById(root, id);
        if (circle != null) {
            id = R.id.ivStampStar;
            ImageView star = (ImageView) ViewLookup.findChildViewById(root, id);
            if (star != null) {
                // The root must be a ConstraintLayout, or the cast throws ClassCastException.
                ConstraintLayout rootView = (ConstraintLayout) root;
                id = R.id.tvStampNumber;
                TextView number = (TextView) ViewLookup.findChildViewById(root, id);
                if (number != null) {
                    return new LoyaltyStampBinding(circle, star, number);
                }
            }
        }

        // Reached only when a lookup returned null; the inflated view stays attached to parent.
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));

    }

}
