/*
 * Shows a dialog-sized activity that receives WeChat payment results through the SDK's IWXAPI
 * handler and reports them to the user and the app. onCreate builds the views before passing the
 * launching intent to the SDK, and onNewIntent does the same for later intents, so the text views
 * exist when onResp writes to them. A zero error code stores an order flag in shared preferences,
 * broadcasts a success action and closes. Cancel and error codes only change the message.
 */
package com.gallera.weilv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
    private IWXAPI api;
    private TextView txt_title, txt_content;
	private Button mCancel, mConfim;
	public static int businessType;
	public static int money = 0;
	private WXPayEntryActivity activity;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Kept as the Context passed to SharedPreferencesUtils from inside onResp.
    	activity = this;
	 	setContentView(R.layout.custom_dialog);
	 	
	 	Window window = getWindow();
	 	// Makes the window span the screen width while its height follows the dialog layout's
	 	// content.
	 	window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	 	
		initView();

    	api = WXAPIFactory.createWXAPI(this, APP_ID);

        // handleIntent parses the intent and calls back onReq or onResp on this activity, so it
        // must run after initView; otherwise txt_content would still be null when onResp writes to
        // it.
        api.handleIntent(getIntent(), this);
    }
    
    private void initView() {
    	txt_title = (TextView) findViewById(R.id.title_text);
    	txt_content = (TextView) findViewById(R.id.dialog_msg);
		mCancel = (Button) findViewById(R.id.cancel_bt);
		mConfim = (Button) findViewById(R.id.confirm_bt);

		txt_title.setText("支付提示：");
		
		mCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mConfim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Replaces the stored intent so later getIntent calls return the newest payment result
    	// rather than the launching one.
    	setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Zero is the success code; the message is set, but finish right after closes the dialog.
		if(resp.errCode == 0){
			txt_content.setText("支付成功!");
			
			//保存支付成功
			SharedPreferencesUtils.setParam(activity, "orderState", "true");
			
			Intent intent = new Intent();  
		 	intent.setAction("com.gallera.weilv.WXPaySucBroadcast"); 
		 	// Receivers of this action get code "1" as the success marker.
		 	intent.putExtra("code", "1");
		 	sendBroadcast(intent);
			finish();
		}else{
			// Codes other than -2 and -1 leave the message text unchanged.
			switch(resp.errCode){
			case -2://用户取消
				txt_content.setText("取消支付!");
				break;
			case -1:
				txt_content.setText("支付错误!");
				break;
			}
		}
	}
	
	@Override
	public Resources getResources() {
	    Resources res = super.getResources();
	    // Applies a default Configuration on every resource lookup, so settings such as font scale
	    // go back to 1 instead of following the system.
	    Configuration config = new Configuration();
	    config.setToDefaults();
	    res.updateConfiguration(config, res.getDisplayMetrics());
	    return res;
	}

}
