/*
 * Builds a WebView in code as the whole screen, titles the activity from an intent extra and loads
 * whatever pageUrl returns, which subclasses override to load another address.
 */
package com.telvatro.radiolite.activities

import android.os.Bundle
import android.webkit.WebView
import base.ThemedActivity

/**
 * Shows the bundled page named in "extra_content" under the title "extra_display_name".
 */
open class WebActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = intent.getStringExtra("extra_display_name")
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(pageUrl())
    }

    /**
     * The extra is appended unchanged, so it must be a path relative to the app's assets folder.
     */
    protected open fun pageUrl() = "file:///android_asset/" + intent.getStringExtra("extra_content")
}
