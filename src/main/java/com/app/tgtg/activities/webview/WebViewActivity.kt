package com.app.tgtg.activities.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.webview.ActivityWebViewClient
import base.BaseActivity
import com.adyen.checkout.qrcode.ActionClickListener
import com.app.tgtg.R

/** The app's web view for a page (extras DESTINATION, URL, TITLE, ALLOW_ZOOM, STRING_TITLE). */
class WebViewActivity : BaseActivity() {
    /** True until the first page has started loading; links on it stay in the web view. */
    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        findViewById<View>(R.id.btnBack).setOnClickListener(ActionClickListener(14, this))
        val title = findViewById<TextView>(R.id.title)
        val stringTitle = intent.getStringExtra("STRING_TITLE")
        val titleRes = intent.getIntExtra("TITLE", 0)
        if (stringTitle != null) title.text = stringTitle else if (titleRes != 0) title.setText(titleRes)
        // the callers that start this screen for a result learn that the page was shown
        val destination = intent.getStringExtra("DESTINATION")
        if (destination == "storesignup" || destination == "webform") setResult(RESULT_OK)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = intent.getBooleanExtra("ALLOW_ZOOM", false)
        webView.webViewClient = ActivityWebViewClient(this)
        intent.getStringExtra("URL")?.let { webView.loadUrl(it) }
    }
}
