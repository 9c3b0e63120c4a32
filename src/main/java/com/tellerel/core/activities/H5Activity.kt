package com.tellerel.core.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.tellerel.core.dao.GlobalConsts

/** An H5 game ("gid", its "type") played in a WebView: the server's page of the game. */
class H5Activity : AppCompatActivity() {
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing gid or type is sent as 0. Both are ints, so they need no URL encoding.
        webView.loadUrl("${GlobalConsts.H5GAME}?gid=${intent.getIntExtra("gid", 0)}&type=${intent.getIntExtra("type", 0)}")
    }
}
