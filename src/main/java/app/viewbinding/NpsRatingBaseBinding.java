/*
 * Holds a single NpsRatingView as a final field that a subclass sets once, after passing the root
 * and binding component up to ViewDataBinding with a fixed 0.
 */
package app.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.app.tgtg.customview.nps_rating_view.NpsRatingView;

public abstract class NpsRatingBaseBinding extends ViewDataBinding {

    public final static int DEFAULT_FLAG;

    @NonNull
    public final NpsRatingView ratingView;

    static {
        DEFAULT_FLAG = 0;
    }


    public NpsRatingBaseBinding(Object bindingComponent, View root, NpsRatingView ratingView) {
        super(0, root, bindingComponent);
        this.ratingView = ratingView;
    }

}
