/*
 * Hosts a single WebView page whose address and title arrive as intent extras, which start packs
 * and initWebView reads back. onCreate binds the title, progress bar and WebView, then calls
 * initWebView. initWebView applies the settings, loads the address and installs two clients: a
 * chrome client that drives the progress bar, and a view client that toggles image loading and
 * visibility around each page load. The lifecycle overrides pause, resume and finally tear down
 * the WebView, and the back key walks the WebView history before closing the activity.
 */
package com.draroren.ag35.remotekey.checkin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.draroren.ag35.remotekey.checkin.R;

public class CheckinwebActivity extends AppCompatActivity {

private static final String TAG=CheckinwebActivity.class.getSimpleName();
    private WebSettings webSettings;
    private WebView webView;
    String url;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_activity_web);
        webView = (WebView) findViewById(R.id.webView);
        // titleText and progressBar are declared further down but must be bound here, before
        // initWebView writes to them.
        titleText = (TextView)findViewById(R.id.tvTitle);
        progressBar = (ProgressBar)findViewById(R.id.pb);
        // WebChromeClient reports progress on a 0 to 100 scale, so a maximum of 100 lets each
        // value be passed to the bar unchanged.
        progressBar.setMax(100);
        initWebView();
    }

    /**
     * 配置WebSettings
     */
    private void initWebSettings() {
        // Kept in a field because the view client callbacks toggle image blocking on it during
        // every load; on null all further configuration is skipped.
        webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //设置  DOM storage API后，可正常访问localStorage
        webSettings.setDomStorageEnabled(true);
        //数据库操作API
        webSettings.setDatabaseEnabled(true);
        //设置 缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //应用缓存API
        webSettings.setAppCacheEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //设置UA
        webSettings.setUserAgentString("");
        webSettings.setAllowFileAccess(true);
    }

    /**
     * 启动
     *
     * @param context
     * @param url
     * @param title
     */
    public static void start(Context context, String url,String title) {
        // The extra keys "url" and "title" must match the ones read back in initWebView.
        Intent intent = new Intent(context, CheckinwebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * Bound in onCreate; initWebView and the client callbacks write to them.
     */
    TextView titleText;
    ProgressBar progressBar;
    private void initWebView() {
        //初始化WebSettings
        initWebSettings();
        // Either extra may be absent: a missing title leaves the text empty, and a missing url
        // loads nothing, though both clients are still installed.
        url= getIntent().getStringExtra("url");
        title= getIntent().getStringExtra("title");
        titleText.setText(title);
        if (url != null) {
            Log.d("赵",url);
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("赵进度", "" + newProgress);
                // Values below 100 move the bar, for example 45 sets it to 45; the value 100 hides
                // it instead.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    //当前页面加载完毕 进度条隐藏
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //需要做拦截处理  来处理webView的跳转
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                Log.d("赵url", url);
                // Loads the new address in this same WebView and reports it handled only when the
                // address is non-empty and no hit test result exists; otherwise the default
                // handling decides.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: 开始加载了");
                // Network images are held back from the start of each load until onPageFinished
                // lifts the block.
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
                // If automatic image loading is off, it is switched on so that the images blocked
                // during the load are fetched.
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setBlockNetworkImage(false);
                    webSettings.setLoadsImagesAutomatically(true);
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG, "onReceivedError: 加载失败");
                // Only a failure of the main document ends the loading state; failed subresources
                // leave the progress bar and visibility as they are.
                if (request.isForMainFrame()) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume reverses both calls.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Replaces the content with an empty page and drops the history before the WebView is
            // destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            // Timers are resumed before destroy because the pause in onPause is process-wide and
            // would otherwise stay in force for other WebViews.
            webView.resumeTimers();
            webView.destroy();
        }
        super.onDestroy();
    }

    //重写onKeyDown 当点击返回的时候将webView里面的回到上一次网址
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, either of two fixed login page addresses finishes the activity;
        // otherwise a page with history goes back one step and consumes the key, and with no
        // history the activity finishes. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("https://ucdev.vendor.example:8888/vfun_h5/login.html".equals(webView.getUrl())||"https://ucpro.vendor.example:8888/vfun_h5/login.html".equals(webView.getUrl())){
                finish();
            }

                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                finish();

        }
        return super.onKeyDown(keyCode, event);
    }
}
