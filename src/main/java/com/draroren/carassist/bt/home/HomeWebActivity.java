/*
 * Shows a web page in a WebView under a title bar, a back button and a progress bar, then copies a
 * string map into the page's localStorage. start packs the url, the title and the map (wrapped in
 * the serializable StorageParams) into the launch intent. onCreate binds the views, and
 * setupWebView reads those extras back, configures the settings, loads the url and installs the
 * two clients. When a page finishes loading and has the same scheme, host and port as the starting
 * url, injectLocalStorage writes every map entry into it. The lifecycle methods pause, resume and
 * finally tear down the WebView.
 */
package com.draroren.carassist.bt.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HomeWebActivity extends  AppCompatActivity {
    private static final String TAG = HomeWebActivity.class.getSimpleName();
    /**
     * The starting url, read from the intent; the WebViewClient compares later pages against it to
     * decide on injection.
     */
    String url;
    String title;
    /**
     * The map wrapper read back from the "map" extra and handed to injectLocalStorage once a page
     * has loaded.
     */
    StorageParams params;
    ProgressBar progressBar;
    TextView titleView;
    private WebView webView;
    private WebSettings webSettings;
    TextView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before setupWebView runs, because it writes to titleView and its
        // callbacks use progressBar.
        setContentView(R.layout.home_activity_web);
        webView = findViewById(R.id.webView);
        titleView = findViewById(R.id.tvTitle);
        backView = findViewById(R.id.tvback);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.pb);
        // Matches the 0 to 100 scale that WebChromeClient reports progress in.
        progressBar.setMax(100);
        setupWebView();
    }

    /**
     * Keeps the settings object in a field because the page callbacks later toggle image blocking
     * through it.
     */
    private void initWebSettings() {
        webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        // Mixed content mode is only available from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Page loads skip the HTTP cache and always go to the network, while the application cache
        // stays enabled below.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setUserAgentString("");
        webSettings.setDomStorageEnabled(true);

        // 设置Application Caches缓存目录
        webSettings.setAppCacheMaxSize(8388608L);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
    }
    /**
     * Launches this activity. The extra keys "url", "title" and "map" must match the ones
     * setupWebView reads. A null map is allowed, because injectLocalStorage skips a null map.
     */
    public static void start(Context context, String url, String title,HashMap<String,String> map) {
        Intent starter = new Intent(context, HomeWebActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("title", title);
        StorageParams params = new StorageParams();
        params.setMap(map);
        Bundle bundle = new Bundle();
        // HashMap is Serializable, so the wrapper can go into the bundle as is.
        bundle.putSerializable("map", params);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    private void setupWebView() {
        initWebSettings();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        params = (StorageParams) getIntent().getExtras().get("map");
        titleView.setText(title);
        // With a null url nothing is loaded and only the title is shown.
        if (url != null) {
            Log.d("陈",url);
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            //获得网页的加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("陈进度",newProgress+"");
                // Progress below 100 moves the bar, and 100 hides it; onPageStarted shows it again
                // for the next page.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            //重写webview不要掉用浏览器的方法，通过WebView的loadUrl来加载网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                Log.d("陈url",url);
                // Only when the url is non-empty and getHitTestResult returns null does this load
                // the url itself and consume the event. Every other case falls to the default
                // WebViewClient, which returns false and lets the WebView load the url.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    //如果规范，可用hitTestResult == null进行过滤
                    view.loadUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: 开始加载了");
                // Network images are blocked while a page loads and unblocked in onPageFinished,
                // so text can render before images.
                webSettings.setBlockNetworkImage(true);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: 结束加载了");
                webSettings.setBlockNetworkImage(false);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setBlockNetworkImage(false);
                    webSettings.setLoadsImagesAutomatically(true);

                }

                if (isSameOrigin(url, HomeWebActivity.this.url)) {
                    injectLocalStorage(params);
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG, "onReceivedError: 加载失败");
                // Only a main-frame failure hides the progress bar; failed subresources leave the
                // UI as it is.
                if (request.isForMainFrame()) {
                    //load error
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                }
            }

        });


    }

    private static boolean isSameOrigin(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(baseUrl);
        String pageScheme = page.getScheme();
        String baseScheme = base.getScheme();
        if (pageScheme == null || baseScheme == null || !pageScheme.equalsIgnoreCase(baseScheme)) {
            return false;
        }
        String pageHost = page.getHost() == null ? "" : page.getHost();
        String baseHost = base.getHost() == null ? "" : base.getHost();
        return pageHost.equalsIgnoreCase(baseHost) && page.getPort() == base.getPort();
    }

    /**
     * Serializable holder so the map can travel in the intent bundle.
     */
    public static class StorageParams implements Serializable{
        private HashMap<String,String> map;

        public HashMap<String,String> getMap() {
            return map;
        }

        public void setMap( HashMap<String,String> map) {
            this.map = map;
        }
    }

    //处理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On either of the two login pages finish() is called first; the history check below still
        // runs. Otherwise Back steps back through history and is consumed, or finishes the
        // activity when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("https://dev.app.example:8888/h5/login.html".equals(webView.getUrl()) || "https://prod.app.example:8888/h5/login.html".equals(webView.getUrl())) {
                  finish();
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }

        // Every other key, and Back with no history left, goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    //当前页面销毁的时候调用
    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loads a blank page and clears history before destroy. resumeTimers is needed because
            // pauseTimers in onPause acts on all WebViews in the process, not just this one.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.resumeTimers();
            webView.destroy();

        }

        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Pauses the WebView and its timers before the superclass pause.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    /**
     * Does nothing for a null or empty map, but params itself must be non-null. Each key and value
     * is wrapped by JSONObject.quote, so a key such as a"b becomes "a\"b" and cannot break the
     * script. A null value turns into the text "null" through String.valueOf. API 19 and later use
     * evaluateJavascript; older versions load a javascript: url.
     */
    public void injectLocalStorage(StorageParams params) {
        if (params.getMap() != null&&params.getMap().size()>=1) {
            for (Map.Entry<String, String> entry:params.getMap().entrySet()){
                Object key = entry.getKey();
                // 键和值作为转义后的JS字符串写入
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript("window.localStorage.setItem("+JSONObject.quote(key.toString())+","+JSONObject.quote(String.valueOf(params.getMap().get(key.toString())))+");", null);
                 } else {
                    webView.loadUrl("javascript:localStorage.setItem("+JSONObject.quote(key.toString())+","+JSONObject.quote(String.valueOf(params.getMap().get(key.toString())))+");");
                 }
            }
        }
    }
}
