/*
 * Abstract data-binding base keeping the dialog's OK button, loading view and web view, which a
 * subclass passes in.
 */
package app.viewbinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.app.tgtg.customview.TGTGLoadingView;

/** The web view dialog: its OK button, loading view and web view. */
public abstract class WebViewDialogBaseBinding extends ViewDataBinding {
    public final Button okBtn;
    public final TGTGLoadingView progressBar;
    public final WebView webView;

    /**
     * The views are stored as given; the fields carry no null marks, so Kotlin reads them as
     * platform types.
     */
    public WebViewDialogBaseBinding(Object bindingComponent, View root, Button okBtn, TGTGLoadingView progressBar, WebView webView) {
        super(0, root, bindingComponent);
        this.okBtn = okBtn;
        this.progressBar = progressBar;
        this.webView = webView;
    }
}
