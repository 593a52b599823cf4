package com.gallera.weilv.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;

/**
 * Shows one web page ("url") under a title ("title"): the work tab's banner page and scanned
 * links. Links inside the page open in the same view; back steps back through the page history
 * before closing the screen.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView: webView is only assigned in initView and is used right after
        // it, and initValue reads title.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_web);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Web links stay in this view; other schemes are not opened.
                if (link != null && link.startsWith("http")) {
                    view.loadUrl(link);
                }
                // Always true, so no link is handed to another app; links that do not start with
                // "http" are dropped.
                return true;
            }
        });
    }

    @Override
    protected void initValue() {
        setTitle(title == null ? "" : title);
    }

    @Override
    public void backListener() {
        // recycle nulls webView, so back then just closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key steps back through page history first; otherwise the default handling closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
        if (webView != null) {
            webView.destroy();
            // Cleared so later back handling falls through to finish instead of using a destroyed
            // view.
            webView = null;
        }
    }
}
