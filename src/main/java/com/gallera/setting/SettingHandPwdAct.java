/*
 * Manages the gesture lock settings. One switch turns the lock on or off, a second stores the path
 * visibility flag, and a row opens LockActivity in edit mode. The lock flags are stored per user
 * under keys built from the housekeeper id. onResume re-reads them so the switches match after
 * returning from the setup or edit screens.
 */
package com.gallera.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.LockActivity;
import com.gallera.weilv.activity.LockSetupActivity;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.SlideSwitch;

public class SettingHandPwdAct extends BaseActivity {

	private RelativeLayout editHandPwdRelative;
	private SlideSwitch slideSwitch;
	private SlideSwitch slideSwitch1;
	private LinearLayout other_setting_linear;
	private BaseDialog baseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_handpwd);
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from LockSetupActivity may have saved a pattern, so the switches and the extra
		// settings row are refreshed each time the screen resumes.
		initValue();// 重新赋值是否打开开关
	}

	private void setListeners() {
		slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void close() {
				// Keys embed the user id, so id 42 gives "ass_42_lock_open". Closing writes false
				// only when the key already exists, so a user who never enabled the lock gets no
				// entry.
				boolean iscontain = SharedPreferencesUtils.containParam("ass_" + UserUtils.getHousekeeperId() + "_lock_open");
				if (iscontain) {
					SharedPreferencesUtils.setParam("ass_" + UserUtils.getHousekeeperId() + "_lock_open", false);
				}
			}

			@Override
			public void open() {
				// 先获取到手势密码
				String patternString = SharedPreferencesUtils.getParam("ass_" + UserUtils.getHousekeeperId() + "_lock_key", "");
				// Enabling needs a saved pattern under "ass_<id>_lock_key". Without one the flag
				// is not written, and the setup prompt is shown instead.
				if (patternString != null && !patternString.equals("")) {
					SharedPreferencesUtils.setParam("ass_" + UserUtils.getHousekeeperId() + "_lock_open", true);
					other_setting_linear.setVisibility(View.VISIBLE);
				} else {
					// 显示设置手势密码的确定框
					showConfirmDialog();
				}
			}
		});

		slideSwitch1.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void close() {
				SharedPreferencesUtils.setParam("visable_lock_path", false);
			}

			@Override
			public void open() {
				SharedPreferencesUtils.setParam("visable_lock_path", true);
			}
		});

		editHandPwdRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("mode", LockActivity.MODE_EDIT);
				intent.putExtras(b);
				intent.setClass(SettingHandPwdAct.this, LockActivity.class);
				startActivity(intent);
			}
		});

	}

	protected void showConfirmDialog() {
		// The prompt is built once and reused. The isShowing check stops show from being called
		// again while the prompt is already open.
		if (baseDialog == null) {
			baseDialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {

				@Override
				public void confirmAct() {
					Intent intent = new Intent();
					intent.setClass(SettingHandPwdAct.this, LockSetupActivity.class);
					startActivity(intent);
					baseDialog.dismiss();
				}
			});
			baseDialog.cancel_bt.setTextColor(getResources().getColor(R.color.blue));
			baseDialog.setTitle("温馨提示");
			baseDialog.setContentText("在登录时需要使用手势密码,确定要设置么？");
			baseDialog.setCannelTxt("让我再想想");
			baseDialog.setConfirmTxt("确定");
			// 取消
			baseDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭开关
					slideSwitch.setState(false);
					baseDialog.dismiss();

				}
			});
		}
		if (baseDialog != null && !baseDialog.isShowing()) {
			baseDialog.show();
		}

	}

	@Override
	protected void initView() {
		slideSwitch = (SlideSwitch) findViewById(R.id.switchbtn);
		slideSwitch1 = (SlideSwitch) findViewById(R.id.hand_path_switchbtn);
		editHandPwdRelative = (RelativeLayout) findViewById(R.id.edit_handpwd_relative);
		other_setting_linear = (LinearLayout) findViewById(R.id.other_setting_linear);
	}

	@Override
	protected void initValue() {
		setTitle("手势密码");
		// The extra settings row is shown whenever the open key exists, even if its stored value
		// is false. The path visibility flag defaults to true when it was never set.
		boolean iscontain = SharedPreferencesUtils.containParam("ass_" + UserUtils.getHousekeeperId() + "_lock_open");
		boolean lock_open = SharedPreferencesUtils.getParam("ass_" + UserUtils.getHousekeeperId() + "_lock_open", false);
		// 显示手势密码的路径的开关
		boolean visable_path = SharedPreferencesUtils.getParam("visable_lock_path", true);
		slideSwitch.setState(lock_open);
		slideSwitch1.setState(visable_path);
		if (iscontain) {
			other_setting_linear.setVisibility(View.VISIBLE);
		} else {
			other_setting_linear.setVisibility(View.GONE);
		}

	}

	@Override
	protected void recycle() {

	}

}
