/*
 * Shows one tool's web page. onCreate reads the MyToolsBean passed under "myToolsBean", initView
 * configures the WebView and loads the bean's URL, and initValue uses the bean's name as the
 * title. The inner client keeps http and https navigation inside the view and shows the progress
 * dialog while a page loads. After a page finishes, it injects JavaScript that hides selected
 * elements on pages whose URL matches certain patterns.
 */
package com.gallera.newrevision.activity.supplier;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.bean.MyToolsBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

public class MyToolsWebViewActivity extends BaseActivity {
    private WebView wv_mytools;
    private Dialog progressDialog;
    private MyToolsBean myToolsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because initView and initValue both dereference myToolsBean;
        // a missing extra leaves it null and those calls throw.
        myToolsBean = (MyToolsBean) getIntent().getSerializableExtra("myToolsBean");
        setContentView(R.layout.activity_mytools_webview);
    }

    @Override
    protected void initView() {
        progressDialog = GeneralUtil.createDialog(this, "正在加载中...");
        wv_mytools = (WebView) findViewById(R.id.wv_mytools);
        WebSettings webSettings = wv_mytools.getSettings();
        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must stay enabled for the scripts injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // webClient controls navigation and the dialog; OwnWebChromeClient only defers to the
        // default progress handling.
        wv_mytools.setWebViewClient(new webClient());
        wv_mytools.setWebChromeClient(new OwnWebChromeClient());
        wv_mytools.loadUrl(myToolsBean.getUrl());
    }

    @Override
    protected void initValue() {
        setTitle(myToolsBean.getName());
    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class webClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("http")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The isShowing check keeps back-to-back page starts, such as redirects, from calling
            // show again on an open dialog.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // js stays null unless the URL matches the train or flight pattern, because every
            // other branch is empty.
            String js = null;
            // The first contains match in this chain wins. For a train page, the script hides the
            // first element with class icon-back and the first with class tonight-entry.
            if (url.contains("train/v2/")) {//高铁火车管家页面
                js = "javascript:(function hideOther(){document.getElementsByClassName('icon-back')[0].style." +
                        "display='none';document.getElementsByClassName('tonight-entry')[0].style.display="
                        + "'none';})()";
            } else if (url.contains("html5/flight/")) {//机票页面
                //隐藏 返回首页 标题
                js = "javascript:(function hideOther(){document.getElementsByClassName('icon-gohome')[0]." +
                        "style.display='none';document.getElementsByClassName('srhtab')[0].style.display=" +
                        "'none';document.getElementsByClassName('login-title')[0].style.display='none';})" +
                        "()";
            } else if (url.contains("html5/hotel")) {//携程酒店页面

            } else if (url.contains("foo=bar/vt=map")) {//百度地图页面

            } else if (url.contains("/ticket")) {//去航旅首页

            } else if (url.contains("h5_tools/rili")) {//去日历页面

            } else if (url.contains("html5.qq.co")) {//去新旧版本页面

            } else if (url.contains("h5_tools/huilv")) {//去汇率页面

            } else if (url.contains("m.mafengwo.cn/")) {//去马蜂窝页面

            }
            //加载
            view.loadUrl(js);
            view.loadUrl("javascript:hideOther();");
        }

    }

    /**
     * Calls only the default progress handling, so loading progress has no visible effect in this
     * activity.
     */
    private class OwnWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
