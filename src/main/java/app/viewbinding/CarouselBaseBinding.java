/*
 * Abstract data-binding base that keeps the carousel's card list and dot row, which a subclass
 * passes in when it is constructed.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Holds the carousel views: the card list and its row of dots. */
public abstract class CarouselBaseBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView carouselList;
    @NonNull
    public final LinearLayout layoutDots;

    /**
     * Stores the given views as they are; being final, the fields are set once here and cannot be
     * reassigned.
     */
    public CarouselBaseBinding(Object bindingComponent, View root, RecyclerView carouselList, LinearLayout layoutDots) {
        super(0, root, bindingComponent);
        this.carouselList = carouselList;
        this.layoutDots = layoutDots;
    }
}
