/*
 * Abstract data-binding base that keeps the four views of a category row, which a subclass passes
 * in when it is constructed.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Holds a category row's views. */
public abstract class CategoryItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final View ivCategoryDivider;
    @NonNull
    public final ImageView ivCategoryIcon;
    @NonNull
    public final TextView tvCategoryDescription;
    @NonNull
    public final TextView tvCategoryTitle;

    /**
     * The views arrive in alphabetical order of field name: divider, icon, description, title.
     */
    public CategoryItemBaseBinding(Object bindingComponent, View root, View ivCategoryDivider, ImageView ivCategoryIcon,
                                   TextView tvCategoryDescription, TextView tvCategoryTitle) {
        super(0, root, bindingComponent);
        this.ivCategoryDivider = ivCategoryDivider;
        this.ivCategoryIcon = ivCategoryIcon;
        this.tvCategoryDescription = tvCategoryDescription;
        this.tvCategoryTitle = tvCategoryTitle;
    }
}
