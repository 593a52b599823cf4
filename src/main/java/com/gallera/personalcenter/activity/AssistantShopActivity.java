/*
 * Shows the logged-in assistant's shop page in a WebView with a progress bar and offers a share
 * action. initView builds both the page URL and a share URL from the cached user id, configures
 * the WebView and starts loading. initValue sets the title and wires the share button, which reads
 * head_url and share_url, so initView must run first. The back key steps through web history
 * before it leaves the activity, and recycle destroys the WebView.
 */
package com.gallera.personalcenter.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

public class AssistantShopActivity extends BaseActivity {

	/**
	 * These fields start empty and are filled in initView.
	 */
	private String url = "";
	private String head_url = "";
	private String share_url = "";
	private WebView webView;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistant_shop);
	}

	@Override
	protected void initView() {
		// The share link carries the same assistant id as the loaded page but leaves out the
		// platform parameter that url adds.
		share_url = "https://www.travel.example/mobile/travel/index?assistant_id=" +  UserInfoCache.getUserBaseInfo(this, "id");
		url = "https://www.travel.example/mobile/travel/index?assistant_id=" +  UserInfoCache.getUserBaseInfo(this, "id")+"&platform=mobile";
		// GeneralUtil.getImgurl turns the cached avatar value into the image used for sharing.
		head_url = GeneralUtil.getImgurl(UserInfoCache.getUserBaseInfo(this, "avatar"));
		webView = (WebView) findViewById(R.id.webView);
		pb = (ProgressBar) findViewById(R.id.pb);
		// A maximum of 100 matches the 0 to 100 range that WebChromeClient reports.
		pb.setMax(100);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		settings.setUseWideViewPort(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);// 不支持缩放
		settings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.loadUrl(url);
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press does not step back twice, once on the
				// key down and once on the key up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// The back press is consumed only while the WebView has history. Returning
					// false otherwise lets the activity handle back normally.
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void initValue() {
		setTitle("管家店铺");
		visibileOther(true);
		setOtherTitle("分享", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GeneralUtil.showShare(AssistantShopActivity.this, "「" +  UserInfoCache.getUserBaseInfo(AssistantShopActivity.this, "name") + "」的悦行店铺", "旅行选择悦行，产品就选我家\n期待为您提供专属管家服务。", head_url, share_url);
			}
		});
	}

	@Override
	protected void recycle() {
		// After destroy the instance cannot be used. Nulling the field keeps later code from
		// reaching the destroyed view.
		webView.clearView();
		webView.freeMemory();
		webView.destroy();
		webView = null;
	}
	
	
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Nothing makes the bar visible again, so later page loads update its progress while
			// it stays hidden.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
}
