/*
 * Wires a dialog holding a web view, loading indicator and OK button: the public constructor gets
 * a 5-slot array from ViewDataBinding.o0 keyed by ID_INDEX_MAP, and the private one casts slots
 * into the base class. It then clears the root ConstraintLayout's tag, stores itself on the root
 * and calls m0, leaving dirtyFlags at 1 until h0 clears it.
 */
package app.viewbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.app.tgtg.R;
import com.app.tgtg.customview.TGTGLoadingView;

public final class WebViewDialogBinding extends WebViewDialogBaseBinding {

    public static final SparseIntArray ID_INDEX_MAP;

    public long dirtyFlags;


    static {
        ID_INDEX_MAP = new SparseIntArray();
        ID_INDEX_MAP.put(R.id.webViewContainer, 1);
        ID_INDEX_MAP.put(R.id.webView, 2);
        ID_INDEX_MAP.put(R.id.progressBar, 3);
        ID_INDEX_MAP.put(R.id.okBtn, 4);
    }


    public WebViewDialogBinding(androidx.databinding.c_2 bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.o0(bindingComponent, root, 5, null, ID_INDEX_MAP));
    }

    private WebViewDialogBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        // Slots are passed in reverse map order: okBtn from slot 4, progressBar as a
        // TGTGLoadingView from slot 3, then webView from slot 2.
        super(bindingComponent, root,
                (Button) bindings[4],
                (TGTGLoadingView) bindings[3],
                (WebView) bindings[2]);
        this.dirtyFlags = -1;
        FrameLayout webViewContainer = (FrameLayout) bindings[1];
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        m0();
    }


    @Override
    public final void m0() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        r0();
    }

    @Override
    public final boolean k0() {
        synchronized (this) {
            // True while dirtyFlags is non-zero, which holds from construction until h0.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public final boolean p0(int localFieldId, int fieldId, Object object) {

        return false;
    }


    @Override
    public final void h0() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

}
