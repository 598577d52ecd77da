package com.app.tgtg.activities.charity

import android.os.Bundle
import android.webkit.WebView
import base.BaseActivity

/** Shows a charity order's document ("URL"; "TYPE" and "ORDER_ID" name it). */
class CharityDocumentsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("URL")!!)
    }
}
