/*
 * Shows the installed version and asks the server for the latest one while values are initialised,
 * then labels the update row with whether a newer build exists. Tapping the update row starts
 * UpdateManager with the saved apk url, flag and web url, but only when the server version is
 * higher. These fields stay 0 or empty until the request succeeds, so a tap before then does
 * nothing. The feedback row opens FeedBackActivity.
 */
package com.gallera.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于微旅同行界面
 */
public class AboutHomeActivity extends BaseActivity implements View.OnClickListener {
	private TextView versionTxt;
	private View updateVersion;
	private TextView newVersionTxt;
	private View feedbackView;
	/**
	 * The four fields below are filled only by a successful version response.
	 */
	private int flag = 0;
	private int serverversion = 0;
	private String apkurl = "";
	private String webUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_home);
		// setListeners uses updateVersion and feedbackView, so it relies on initView having run by
		// this point.
		setListeners();
	}

	@Override
	protected void initView() {
		versionTxt = (TextView) findViewById(R.id.app_version_txt);
		updateVersion = findViewById(R.id.rl_update);

		newVersionTxt = (TextView) findViewById(R.id.tv_label_newversion);

		feedbackView = findViewById(R.id.rl_feedback);

	}
	@Override
	protected void initValue() {
		setTitle("关于微旅同行");
		versionTxt.setText("微旅同行" + GeneralUtil.getVersionNameNow(this));
		// 获取最新版本号
		getNewVersionCode();
	}
	@Override
	protected void recycle() {
		
	}
	@Override
	public void onClick(View v) {
		
	}

	// 获取最新版本信息
	private void getNewVersionCode() {
		// 版本更新
		NetHelper.bindLifecycel(this)
                .get("https://app.tripdesk.example/app/version/get_version")
                .addParameters(new Action1<ArrayMap<String, String>>() {
					@Override
					public void call(ArrayMap<String, String> parameters) {
						parameters.put("source", "android");
					}
				})
                .resultString(new StringCallback() {
					@Override
					public void onSucceed(String result) {
						try {
							JSONObject data = new JSONObject(result);
							if(data != null) {
								// getInt throws when status is missing, which the catch absorbs;
								// any status other than 1 leaves the label unchanged.
								if(1 == data.getInt("status")){
									JSONObject obj = data.getJSONObject("data");
									flag = obj.getInt("flag");
									// up_url is optional (optString yields an empty string), while
									// a missing version or url throws and aborts the update.
									webUrl = obj.optString("up_url");
									serverversion = obj.getInt("version");
									apkurl = obj.getString("url");
									int nowversion = GeneralUtil.getVersion(AboutHomeActivity.this);
									// Compares integer version codes; for example, installed 12
									// and server 13 shows the red "new version" badge, while 13
									// against 13 shows "already latest".
									if(nowversion < serverversion){
										newVersionTxt.setText("发现新版本");
										newVersionTxt.setBackgroundResource(R.drawable.bg_circle_renange_red);
										newVersionTxt.setTextColor(getResources().getColor(R.color.white));
									}else{
										newVersionTxt.setText("已是最新版本");
										newVersionTxt.setBackgroundColor(getResources().getColor(R.color.white));
										newVersionTxt.setTextColor(getResources().getColor(R.color.black_word));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorType, String error) {
						// Failures are only logged, so serverversion stays 0 and the update row
						// does nothing.
						Log.i("savePwd---",error);
					}
				});
	}
	
	private void setListeners() {
		updateVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nowVersion = GeneralUtil.getVersion(AboutHomeActivity.this);
				// Checked again on tap, so a tap before the response arrives does nothing, because
				// nowVersion is compared with 0.
				if(nowVersion < serverversion){
					// 升级
					UpdateManager manager=new UpdateManager(AboutHomeActivity.this,new UpdateManager.ContinueEnter() {//确定监听
						
						@Override
						public void enter() {
		
						}
					},new UpdateManager.ContinueFinish() {
						
						@Override
						public void finish() {//取消监听
							// Cancelling the update shows a toast and closes this screen.
							GeneralUtil.toastShowCenter(AboutHomeActivity.this,"请更新最新版本，才可以正常使用微旅同行APP");
							AboutHomeActivity.this.finish();
						}
					});
					
					// flag, url and up_url from the server decide how UpdateManager handles the
					// update.
					manager.checkUpdateInfo(apkurl, flag, webUrl);
				}
				
			}
		});
		
		// 反馈信息
		feedbackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(AboutHomeActivity.this, FeedBackActivity.class);
				startActivity(intent);
			}
		});
	}
}
