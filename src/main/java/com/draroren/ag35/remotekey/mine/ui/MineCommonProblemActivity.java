/*
 * Common problems screen that shows a WebView with JavaScript turned on and keeps link navigation
 * inside that view. The back button closes the screen.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.R;

/**
 * 常见问题
 */

public class MineCommonProblemActivity extends AppCompatActivity {

    @BindView(R.id.return_back)
    ImageView returnBack;
    @BindView(R.id.commom_problem)
    WebView commomProblem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_common_problem);
        ButterKnife.bind(this);
        // findViewById returns the same view ButterKnife already stored in commomProblem; the
        // local variable is used for setup.
        WebView myWebView = (WebView) findViewById(R.id.commom_problem);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The default WebViewClient keeps pages opened from links inside this WebView rather than
        // handing them to another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("");//设置要显示的网页
    }

    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.return_back) {
            finish();
        }
    }
}
