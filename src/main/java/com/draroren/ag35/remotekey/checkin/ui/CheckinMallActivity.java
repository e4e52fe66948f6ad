/*
 * Hosts the check-in mall web page in a WebView that is created once and kept across pauses. On
 * the first resume, the view is built from the application context, added to the container and
 * pointed at the mall page, with user values from the launching intent as query parameters. Later
 * resumes only resume the view. While a page loads, the WebView is hidden behind a loading image
 * and network images are blocked. A main-frame load error shows a failure label, and a tap on it,
 * or on the container, reloads the page. The pause, back-key and destroy hooks keep the WebView's
 * timers, history and lifetime in step with the activity.
 */
package com.draroren.ag35.remotekey.checkin.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.checkin.R;
import com.draroren.ag35.remotekey.checkin.api.CheckinUrlProvider;

public class CheckinMallActivity extends  AppCompatActivity {

    private static final String TAG = CheckinMallActivity.class.getSimpleName();
    private WebView webView;
    private FrameLayout container;
    private TextView  loadFailView;
    private ImageView loadingView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_frag_mall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up again on every resume. The WebView itself is built and loaded only
        // the first time, because webView stays set until onDestroy.
        container = (FrameLayout) findViewById(R.id.checkin_mall_ll);
        loadFailView =(TextView) findViewById(R.id.checkin_load_fail);
        loadingView = (ImageView) findViewById(R.id.checkin_loading);
        loadingView.setVisibility(View.INVISIBLE);
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.loading))
                .into(loadingView);
        // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        if (webView == null) {
            webView = new WebView(getApplicationContext());
            webView.setLayoutParams(params);
            container.addView(webView);
            loadMallPage();
        } else {
            // Counterpart of onPause. resumeTimers restarts the timers that pauseTimers stopped
            // for every WebView in the process.
            webView.onResume();
            webView.resumeTimers();
        }
        loadFailView.setOnClickListener(v-> reloadPage(v));
    }

    /**
     * Перезагрузить страницу
     */
    private void reloadPage(View view) {
        // Clearing the container listener means a container tap retries only after a fresh
        // main-frame error sets the listener again in onReceivedError.
        container.setOnClickListener(null);
        webView.setVisibility(View.VISIBLE);
        webView.reload();
        loadFailView.setVisibility(View.INVISIBLE);
    }

    /**
     * Слушать клавишу
     * @param keyCode key
     * @param event событие клавиши
     * @return true — событие обработано, false — нет
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history. The activity handles the key only when there
        // is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Настройте настройки WebSettings
     */
    private void configureWebSettings() {
        webSettings = webView.getSettings();
        if (webSettings == null) return;
        webSettings.setJavaScriptEnabled(true);//включить js
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);//Включить хранилище БД
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);//Включить кеш
        webSettings.setSupportZoom(true);//Поддержка масштабирования
        webSettings.setUserAgentString("");//配置UA
        webSettings.setAllowFileAccess(true);//разрешение доступа к файлам
    }

    /**
     * Загрузить страницу торгового центра
     */
    private void loadMallPage() {
        configureWebSettings();
        String url = CheckinUrlProvider.getBaseUrl(this) + "/vfun_h5/index.html";
        // The launching intent must carry a Bundle extra named "bundle", or this line throws. Each
        // bundle key fills the query parameter of the same name. Values are URL-encoded, and
        // missing ones are sent as empty.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String userid =bundle.getString("token");
        String token =bundle.getString("serviceToken");
        String phone = bundle.getString("userId");
        String appId= bundle.getString("appId");
        String headImageUrl = bundle.getString("headImageUrl");
        if(headImageUrl != null) {
            headImageUrl = headImageUrl.replace("http://","");
        }
        url = new StringBuilder()
                .append(url)
                .append("?token=")
                .append( userid == null ? "" : Uri.encode(userid))
                .append("&serviceToken=")
                .append( token == null ? "" : Uri.encode(token))
                .append("&userId=")
                .append( phone == null ? "" : Uri.encode(phone))
                .append("&appId=")
                .append( appId == null ? "" : Uri.encode(appId))
                .append("&headImageUrl=")
                .append( headImageUrl == null ? "" : Uri.encode(headImageUrl, ":/"))
                .toString();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        //создать webview Replace WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Log.d(TAG, "onPageStarted: 开始加载了");
                // Network images stay blocked and the page stays hidden behind the loading image
                // until onPageFinished reverses both.
                webSettings.setBlockNetworkImage(true);
                CheckinMallActivity.this.webView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.d(TAG, "onPageFinished: 结束加载了");
                webSettings.setBlockNetworkImage(false);
                CheckinMallActivity.this.webView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                // If automatic image loading was off, it is switched on here along with lifting
                // the block, so the page's images load.
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setBlockNetworkImage(false);
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                Log.d(TAG, "onReceivedError: 加载失败");
                // Only main-frame failures swap in the failure label. Errors on sub-resources
                // leave the page visible.
                if (webResourceRequest.isForMainFrame()) {
                    CheckinMallActivity.this.webView.setVisibility(View.INVISIBLE);
                    loadFailView.setVisibility(View.VISIBLE);
                    // After a failure, a tap anywhere in the container acts like a tap on the
                    // label and runs reloadPage through performClick.
                    container.setOnClickListener(retryView->retryClick(retryView));
                }
            }

            private void retryClick(View view) {
                loadFailView.performClick();// Когда веб-загрузка не удалась
            }
        });
    }

    @Override
    public void onPause() {
        // Pauses the page and the process-wide WebView timers while the activity is not in the
        // foreground; onResume undoes both.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    /**
     * Освободить WebView
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            // The page is blanked and its history cleared before the WebView is detached and
            // destroyed. The cast expects the WebView to still sit inside a ViewGroup parent.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
