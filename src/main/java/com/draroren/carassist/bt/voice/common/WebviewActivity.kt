/*
 * Opens a URL in a WebView below a toolbar whose centred text shows the caller's title. Both
 * launch helpers put the url and the title into the extras that onCreate reads back. onCreate then
 * builds the WebView in code, adds it to the content layout and loads the page. A back press steps
 * through the WebView's history before it closes the activity.
 */
package com.draroren.carassist.bt.voice.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.draroren.carassist.bt.R

/**
 * Shows a web page under the app's toolbar, with the given title.
 */
class WebviewActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        private fun intent(context: Context, url: String, title: String?): Intent =
            Intent(context, WebviewActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)

        @JvmStatic
        fun launch(context: Context, url: String, title: String?) {
            val intent = intent(context, url, title)
            // Starting an activity from a Context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK; without it Android throws at startActivity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun launch(fragment: Fragment, url: String, title: String?) {
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // this overload works only while it is attached.
            fragment.startActivity(intent(fragment.requireContext(), url, title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        // Blanks the toolbar's own title so that the activity label does not appear next to
        // tv_actionbar_title.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_actionbar_title).text = intent.getStringExtra(EXTRA_TITLE)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app.
        webView.webViewClient = WebViewClient()
        // -1 is MATCH_PARENT for both width and height, so the view fills rl_content.
        findViewById<RelativeLayout>(R.id.rl_content).addView(webView, RelativeLayout.LayoutParams(-1, -1))
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
