package com.tellerel.core.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.tellerel.core.R
import com.tellerel.core.dao.GlobalKeys
import com.tellerel.core.databinding.TitlebarBinding

/** Loads the page LINK in a WebView under the title TITLE. */
class BrowserActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        TitlebarBinding.bind(findViewById(R.id.title)).titleText.text = intent.getStringExtra(GlobalKeys.TITLE)
        findViewById<WebView>(R.id.web).apply {
            settings.javaScriptEnabled = true
            // Links open in this WebView rather than in an external browser.
            webViewClient = WebViewClient()
            // A missing LINK loads the empty string.
            loadUrl(intent.getStringExtra(GlobalKeys.LINK) ?: "")
        }
    }
}
