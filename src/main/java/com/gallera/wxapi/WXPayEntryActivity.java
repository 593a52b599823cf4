/*
 * Receives WeChat payment results in a dialog-sized activity and turns them into app state. The
 * SDK handle created in onCreate sends the launching intent, and any intent delivered later
 * through onNewIntent, to onResp. A zero error code sets the orderState preference, broadcasts the
 * success action and finishes without showing a message. Cancel and error codes only set the
 * message text, and both buttons just close the activity.
 */
package com.gallera.wxapi;

import android.app.Activity;
import android.content.Intent;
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
    	// Held as the Context for the preferences write in onResp.
    	this.activity = this;
	 	this.setContentView(R.layout.custom_dialog);
	 	
	 	Window window = this.getWindow();
	 	// Full screen width, with the height taken from the layout content.
	 	window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	 	
		this.initView();

    	this.api = WXAPIFactory.createWXAPI(this, APP_ID);

        // Must follow initView, because the SDK may call onResp at once and that writes to
        // txt_content.
        this.api.handleIntent(this.getIntent(), this);
    }
    
    private void initView() {
    	this.txt_title = (TextView) this.findViewById(R.id.title_text);
    	this.txt_content = (TextView) this.findViewById(R.id.dialog_msg);
		this.mCancel = (Button) this.findViewById(R.id.cancel_bt);
		this.mConfim = (Button) this.findViewById(R.id.confirm_bt);

		this.txt_title.setText("支付提示：");
		
		this.mCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();
			}
		});
		
		this.mConfim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();
			}
		});
	}

	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Stores the new intent so getIntent reflects the latest result delivered to this running
    	// instance.
    	this.setIntent(intent);
        this.api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// On success nothing is shown; the flag and broadcast are the only outcome before finish.
		if(resp.errCode == 0){
			
			//保存支付成功
			SharedPreferencesUtils.setParam(this.activity, "orderState", "true");
			
			Intent intent = new Intent();  
		 	intent.setAction("com.gallera.weilv.WXPaySucBroadcast"); 
		 	intent.putExtra("code", "1");
		 	this.sendBroadcast(intent);
			this.finish();
		}else{
			// -2 means the user cancelled and -1 is a payment error; any other code changes
			// nothing on screen.
			switch(resp.errCode){
			case -2://用户取消
				this.txt_content.setText("取消支付!");
				break;
			case -1:
				this.txt_content.setText("支付错误!");
				break;
			}
		}
	}

}
