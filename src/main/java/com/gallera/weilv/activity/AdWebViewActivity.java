/*
 * Shows the page named by the "url" extra in a WebView added to a layout container, with the
 * "title" extra in the title bar. tel: links open outside the app, and other links load in the
 * same view. A refresh icon switches between reloading and stopping. Page scripts can call a
 * bridge named "toast" to open a tour or cruise detail screen. The WebView is a static field:
 * onCreate creates it and recycle destroys it.
 */
package com.gallera.weilv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.MyWebView;

/**
 * 广告链接网页页面
 */
@SuppressWarnings("unused")
public class AdWebViewActivity extends BaseActivity
{
	/**
	 * Static, so a new instance's onCreate replaces any earlier view, and recycle clears whichever
	 * view is current.
	 */
	private static WebView webView;
	private String url, title;
	private TextView tv_title;
	private ImageView titleRefresh_iv;
	private Context context;

	/**
	 * Created on the main thread, so runnables posted to it run there.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView()
	{

	}

	@Override
	protected void initValue()
	{

	}

	@Override
	protected void recycle()
	{
		// The null check and reset make a second call do nothing.
		if (webView != null)
		{
			webView.clearView();
			webView.freeMemory();
			webView.destroy();
			webView = null;
		}
	}

	protected AdWebViewActivity	web;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		web = this;
		// getExtras() must be non-null, so the starting intent has to carry extras; a missing key
		// gives a null url or title.
		url = getIntent().getExtras().getString("url");
		title = getIntent().getExtras().getString("title");
		context = this.getApplicationContext();
		webView = new MyWebView(getApplicationContext(), null);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 是否支持 javascript
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		settings.setCacheMode(settings.LOAD_DEFAULT);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true); // 设置允许访问文件数据
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		// Page scripts reach this object as window.toast.
		webView.addJavascriptInterface(new runToastJavaScript(), "toast");
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// tel: links go to whatever activity handles ACTION_VIEW; returning true keeps the
				// WebView from loading them itself.
				if (url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else
				{
					// Unselected marks the icon as "loading"; onPageFinished sets it back to
					// selected.
					titleRefresh_iv.setSelected(false);
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				settings.setLoadsImagesAutomatically(true);
				titleRefresh_iv.setSelected(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with an empty document and shows the error text in a
				// centred toast.
				view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				GeneralUtil.toastShowCenter(web, description);
			}
		});
		// Loading starts before the views below are set up; client callbacks come later on the
		// main thread, after titleRefresh_iv is assigned.
		webView.loadUrl(url);
		setContentView(R.layout.ll_container);

		// webType 2 forces landscape and hides the title bar; any other value, or none, keeps the
		// default.
		if (getIntent().getIntExtra("webType", 0) == 2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			findViewById(R.id.title).setVisibility(View.GONE);
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.llContainer);
		ll.addView(webView);

		// The title bar views are looked up inside llContainer, so the layout must place them
		// there.
		titleRefresh_iv = (ImageView) ll.findViewById(R.id.iv_right);
		titleRefresh_iv.setImageDrawable(getResources().getDrawable(R.drawable.selector_refresh));
		titleRefresh_iv.setSelected(false);
		titleRefresh_iv.setVisibility(View.INVISIBLE);
		titleRefresh_iv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Selected means idle, so a click reloads and marks loading; unselected means
				// loading, so a click stops and marks idle.
				if (v.isSelected())
				{
					(v).setSelected(false);
					webView.reload();
				} else
				{
					(v).setSelected(true);
					webView.stopLoading();
				}
			}
		});
		tv_title = (TextView) ll.findViewById(R.id.tv_title);
		tv_title.setTextColor(getResources().getColor(R.color.white));

		GeneralUtil.setText(ll.findViewById(R.id.tv_title), title);
		ll.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				backOrFinish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here only when the page has history; otherwise the default key handling
		// runs.
		if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			backOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every back path ends in finish(); page history is not walked.
	 */
	private void backOrFinish()
	{
		finish();
	}

	/**
	 * Bridge methods are called from script with a type code and a product id.
	 */
	final class runToastJavaScript
	{
		@JavascriptInterface
		public void runOnToastJavaScript(final int type, final String id)
		{
			// Bridge calls arrive off the main thread, so starting activities is posted to the
			// main-thread handler.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent();
					// Type 1 opens tour details with "productId" and tourState 1; type 3 opens
					// cruise details with "product_id" and typeFrom "1"; other codes do nothing.
					switch (type)
					{
					case 1:
						intent.setClass(context, TourDetailsActivity.class);
						intent.putExtra("productId", id);
						intent.putExtra("tourState", 1);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(context, CruiseDetailActivity.class);
						intent.putExtra("product_id", id);
						intent.putExtra("typeFrom", "1");
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
		}
	}
}
