/*
 * Shows the web page whose address arrives in the "webUrl" intent extra inside a WebView, with a
 * progress bar and a title taken from the page. onCreate loads the address, sets the title and
 * progress callbacks, and wires the back arrow. The back arrow and the hardware back key both step
 * back through the page history before closing the screen. onDestroy blanks the page, detaches the
 * WebView and destroys it.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineWebActivity extends AppCompatActivity {


    @BindView(MineR.MineIds.webView1)
    WebView webView1;

    @BindView(MineR.MineIds.pbLoading)
    ProgressBar pbLoading;

    WebSettings webSettings;


    @BindView(MineR.MineIds.tvTitle)
    TextView tvTitle;

    @BindView(MineR.MineIds.return_back)
    ImageView return_back;

    /**
     * The extra replaces this value and may be null, in which case nothing is loaded.
     */
    String webUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MineR.MineLayouts.mine_webactivity);
        ButterKnife.bind(this);

        Intent intent =getIntent();
        // Tapping the title text closes the screen, just like pressing back with no history left.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineWebActivity.this.finish();
            }
        });
        if (intent !=null){
            webUrl=intent.getStringExtra("webUrl");
            if (webUrl!=null){
                webView1.loadUrl(webUrl);
            }
        }
        webSettings= webView1.getSettings();

        webView1.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                view.loadUrl(url);//返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器；
                return true;
            }
        });
        // 获得网页的title和进度，自定义进度条
        webView1.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view,String title){
                System.out.println("标题在这里");
                tvTitle.setText(title);
            }
            @Override
            public void onProgressChanged(WebView view,int progress){
                // Progress values below 100 update the bar; at 100 the bar is hidden by
                // onPageFinished instead.
                if (progress<100){
                    pbLoading.setProgress(progress);
                }
            }
        });
        //处理一些请求操作
        webView1.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url , Bitmap favico){
                System.out.println("开始加载了");
                // The bar is shown on every page start, including links followed inside the page.
                pbLoading.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view,String url){//加载结束

                pbLoading.setVisibility(View.GONE);
            }
        });
        // With history present, the arrow goes back one page; otherwise it finishes the activity.
        return_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView1.canGoBack()){
                    webView1.goBack();
                }else {
                    finish();
                }
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true consumes the back key when the WebView can go back; otherwise the
        // activity handles the key as usual.
        if((keyCode==KeyEvent.KEYCODE_BACK)&&webView1.canGoBack()){//这是一个监听按键的函数
            webView1.goBack();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
    @Override
    protected void onDestroy(){
        if (webView1 != null) {
            // A blank page is loaded and the history cleared before the WebView is removed from
            // its parent and destroyed. The parent lookup must come before destroy.
            webView1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView1.clearHistory();

            ((ViewGroup) webView1.getParent()).removeView(webView1);
            webView1.destroy();
            // The field is nulled so later code does not use the destroyed view.
            webView1 = null;
        }
        super.onDestroy();
    }


}
