package com.app.tgtg.activities.webview

import androidx.appcompat.app.AppCompatActivity

/** The app's web view for a page of the backend (extras DESTINATION, URL, TITLE). */
class WebViewActivity : AppCompatActivity()
