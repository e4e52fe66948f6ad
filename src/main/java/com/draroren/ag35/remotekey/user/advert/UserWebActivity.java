/*
 * Shows the page an ad links to. start passes the url and title as extras, and onCreate shows the
 * title and loads the url in a WebView with JavaScript on. A progress bar follows the loading
 * until it reaches 100.
 */
package com.draroren.ag35.remotekey.user.advert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draroren.ag35.remotekey.user.UserResourceIds;

/**
 * Shows the page an ad leads to, with its title and the loading progress.
 */
public class UserWebActivity extends AppCompatActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, UserWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserResourceIds.LayoutIds.user_activity_web);
        ((TextView) findViewById(UserResourceIds.ViewIds.tvTitle)).setText(getIntent().getStringExtra("title"));
        // The back button only finishes this activity.
        findViewById(UserResourceIds.ViewIds.base_back).setOnClickListener(v -> finish());
        ProgressBar progress = findViewById(UserResourceIds.ViewIds.pb);
        WebView webView = findViewById(UserResourceIds.ViewIds.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // Hidden at 100 and shown again when a later page reports progress below 100.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
