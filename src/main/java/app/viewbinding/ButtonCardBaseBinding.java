/*
 * Holds a card's action button, root ConstraintLayout and title text as final fields that a
 * subclass sets once, after passing the root and binding component up to ViewDataBinding with a
 * fixed 0.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonCardBaseBinding extends ViewDataBinding {

    public final static int DEFAULT_FLAG;

    @NonNull
    public final Button actionButton;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView titleText;

    static {
        DEFAULT_FLAG = 0;
    }


    public ButtonCardBaseBinding(Object bindingComponent, View root, Button actionButton, ConstraintLayout rootLayout, TextView titleText) {
        super(0, root, bindingComponent);
        // Fields are assigned only after the superclass constructor has taken the root.
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

}
