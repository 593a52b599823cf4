/*
 * Phone login screen with two modes, password login and SMS-code login, switched by two tab labels
 * that slide an underline image and swap which input panel is visible. Text watchers on each
 * mode's phone and secret fields keep a per-mode ready flag. They enable the shared login button
 * only when the phone passes GeneralUtil.isPhone2 and the second field is non-empty. Tapping the
 * button posts the active mode's fields to one of two login endpoints; a reply with status "1"
 * saves the reply, registers a JPush alias and tag, stores a gesture code and opens HomeActivity.
 * SMS mode requests a code and runs a 60 second countdown on the send label.
 */
package com.gallera.weilv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private TextView TextPwdLogin, TextMsgLogin, resetTextView,sendTextView;
	private LinearLayout LinearPwdLogin, LinearMsgLogin;
	private Button loginBtn;
	/**
	 * Target x offset of the last cursor animation; tab clicks compare against it, so clicking the
	 * tab that is already active does nothing.
	 */
	private int curX;
	private EditText phoneEdt1, phoneEdt2, pwdEdt1, pwdEdt2;
	private int loginWay = 1;// 登录方式：1 密码登录（默认），2 验证码登录
	private ImageView ImgLogo, eyeImg,iv_top_ine;
	private TimeCount mTimer = null;
	/**
	 * Ready flags for each mode, written by the text watchers and read on tab switch to restore
	 * the shared login button's state for that mode.
	 */
	private boolean is_login_psw = false;
	private boolean is_login_msg = false;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Every listener is attached to a view field assigned in initView, so those fields must
		// already be set when this runs.
		setListeners();
	}

	private void setListeners() {
		// temp holds the text captured in onTextChanged, which runs before afterTextChanged, so it
		// is current when the check below reads it.
		phoneEdt1.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Ready means the phone passes isPhone2 and the trimmed password has at least one
				// character; anything else clears is_login_psw and disables the button.
				if (GeneralUtil.isPhone2(temp.toString())
						&& pwdEdt1.getText().toString().trim() != null
						&& !"".equals(pwdEdt1.getText().toString().trim())
						&& pwdEdt1.getText().toString().trim().length() > 0) {
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_login_psw = true;
					loginBtn.setClickable(true);
					loginBtn.setEnabled(true);
				} else {
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_login_psw = false;
					loginBtn.setClickable(false);
					loginBtn.setEnabled(false);
				}
			}
		});
		// Same rule from the password side: temp is the password here, and the phone is read from
		// phoneEdt1.
		pwdEdt1.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (GeneralUtil.isPhone2(phoneEdt1.getText().toString().trim())
						&& temp != null && !"".equals(temp) && temp.length() > 0) {
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_login_psw = true;
					loginBtn.setClickable(true);
					loginBtn.setEnabled(true);
				} else {
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_login_psw = false;
					loginBtn.setClickable(false);
					loginBtn.setEnabled(false);
				}
			}
		});
		// The SMS-mode watchers repeat the rule with phoneEdt2 and the code field pwdEdt2,
		// maintaining is_login_msg instead.
		phoneEdt2.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (GeneralUtil.isPhone2(temp.toString())&& pwdEdt2.getText().toString().trim() != null
						&& !"".equals(pwdEdt2.getText().toString().trim())
						&& pwdEdt2.getText().toString().trim().length() > 0) {
					is_login_msg = true;
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					loginBtn.setClickable(true);
					loginBtn.setEnabled(true);
				} else {
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_login_msg = false;
					loginBtn.setClickable(false);
					loginBtn.setEnabled(false);
				}
			}
		});
		pwdEdt2.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (GeneralUtil.isPhone2(phoneEdt2.getText().toString().trim())
						&& temp != null && !"".equals(temp) && temp.length() > 0) {
					is_login_msg = true;
					loginBtn.setClickable(true);
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					loginBtn.setEnabled(true);
				} else {
					is_login_msg = false;
					loginBtn.setClickable(false);
					loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					loginBtn.setEnabled(false);
				}
			}
		});
		TextPwdLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is copied across before the flag check below; setText fires this
				// field's watcher, so is_login_psw already reflects the copied number when it is
				// read.
				if (phoneEdt1.getText().toString().trim().length()<=0) {
					phoneEdt1.setText(phoneEdt2.getText().toString().trim());
				}
				// The password tab's cursor target is 0, so this block runs only when the cursor
				// sits elsewhere; the slide starts from (scW - dip2px(84)) / 2.
				int tox = 0;
				if (tox != curX) {
					int x = (scW - GeneralUtil.dip2px(LoginActivity.this, 84)) / 2;
					moveCursor(x, tox);
					TextMsgLogin.setTextColor(Color.parseColor("#999999"));
					TextPwdLogin.setTextColor(Color.parseColor("#28b7f8"));
					LinearMsgLogin.setVisibility(View.GONE);
					LinearPwdLogin.setVisibility(View.VISIBLE);
					resetTextView.setVisibility(View.VISIBLE);
					if (is_login_psw) {
						loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
						loginBtn.setClickable(true);
						loginBtn.setEnabled(true);
					}else {
						loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
						loginBtn.setClickable(false);
					}
					// login() reads loginWay to choose both the fields and the endpoint.
					loginWay = 1;
				}
			}
		});

		TextMsgLogin.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				if (phoneEdt2.getText().toString().trim().length()<=0) {
					phoneEdt2.setText(phoneEdt1.getText().toString().trim());
				}
				// For example, with scW 1080 and dip2px(60) returning 180, tox is (1080 - 180) / 2
				// = 450, and the slide runs from 0 to 450.
				int tox = (scW - GeneralUtil.dip2px(LoginActivity.this, 60)) / 2;
				int x = 0;
				if (tox != curX) {
					moveCursor(x, tox);
					TextPwdLogin.setTextColor(Color.parseColor("#999999"));
					TextMsgLogin.setTextColor(Color.parseColor("#28b7f8"));
					LinearMsgLogin.setVisibility(View.VISIBLE);
					LinearPwdLogin.setVisibility(View.GONE);
					// INVISIBLE rather than GONE keeps the reset link's space in the layout.
					resetTextView.setVisibility(View.INVISIBLE);
					if (is_login_msg) {
						loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
						loginBtn.setClickable(true);
						loginBtn.setEnabled(true);
					}else {
						loginBtn.setBackgroundResource(R.drawable.new_logoin_bg);
						loginBtn.setClickable(false);
					}
					loginWay = 2;
				}

			}
		});

		resetTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);

			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		eyeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The else branch sets exactly TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so this
				// equality detects the visible state set by this listener; any other type is
				// treated as masked and switched to visible.
				if (pwdEdt1.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {//当前密码是可见时为true
					pwdEdt1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eyeImg.setImageResource(R.drawable.invisable);
				} else {
					pwdEdt1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eyeImg.setImageResource(R.drawable.visable);
				}
			}
		});

		sendTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneStr = phoneEdt2.getText().toString().trim();
				// The phone is checked locally so no request is sent for an invalid number.
				if (GeneralUtil.isPhone2(phoneStr)) {
					queryMsgPwd();
				} else {
					GeneralUtil.toastShowCenter(LoginActivity.this,
							"请输入正确的手机号！");
				}
			}
		});
	}
	/**
	 * 获取手机验证码
	 */
	private void queryMsgPwd() {
		if (!NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
			GeneralUtil.toastShowCenter(LoginActivity.this, "连接失败，请检查你的网络后重试");
			return;
		}
		// The send label stays unclickable during the request; a failed reply or network error
		// re-enables it, and on success the countdown keeps it disabled until onFinish.
		sendTextView.setClickable(false);
		NetHelper.bindLifecycel(this).post("http://api.example/sms/sms/profile_send_msg").addParameters(new Action1<ArrayMap<String, String>>() {
			@Override
			public void call(ArrayMap<String, String> parameters) {
				parameters.put("phone_number",phoneEdt2.getText().toString().trim());
				parameters.put("msg_temp","1011");
			}
		}).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				try {
					if (GeneralUtil.strNotNull(result)) {
						JSONObject obj = new JSONObject(result);
						// The server's msg is shown for both outcomes; optInt yields 0 when errno
						// is absent, which also starts the countdown.
						GeneralUtil.toastShowCenter(LoginActivity.this, obj.getString("msg"));
						if (obj.optInt("errno") == 0) {
							mTimer.start();
						} else {
							sendTextView.setClickable(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int errorType,String error) {
				if (mTimer != null) {
					// onFinish is called directly to restore the retry label text and make it
					// clickable.
					mTimer.onFinish();
				}
				sendTextView.setClickable(true);
				GeneralUtil.toastShowCenter(LoginActivity.this, "发送验证码失败！");
			}
		});
	}


	/**
	 * 登录
	 */
	protected void login() {
		if (!NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
			GeneralUtil.toastShowCenter(LoginActivity.this, "连接失败，请检查你的网络后重试");
			return;
		}
		String phoneStr;
		// Only the active mode's phone field is validated; the hidden panel's contents are
		// ignored.
		if (loginWay == 1) {
			phoneStr = phoneEdt1.getText().toString().trim();
		} else {
			phoneStr = phoneEdt2.getText().toString().trim();
		}
		if (!GeneralUtil.isPhone2(phoneStr)) {
			GeneralUtil.toastShowCenter(this, "请输入正确的手机号!");
			return;
		}
		String url = "https://api.example/app/login/p_login";
		// loginWay 1 posts to p_login, 2 to m_login.
		if (loginWay == 2) {
			url = "https://api.example/app/login/m_login";
		}

		NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
			@Override
			public void call(ArrayMap<String, String> parameters) {
				// The loading dialog is shown while the parameters are built, just before the
				// request goes out; both callbacks dismiss it.
				dialog.setMessage("正在登录...");
				dialog.show();
				if (loginWay==1) {
					parameters.put("phone",phoneEdt1.getText().toString().trim());
					parameters.put("password",pwdEdt1.getText().toString().trim());
				}else if(loginWay==2){
					parameters.put("phone",phoneEdt2.getText().toString().trim());
					parameters.put("code", pwdEdt2.getText().toString().trim());
				}
				parameters.put("platform", "android");
			}
		}).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				Log.i("Login---", result);
				if (result != null) {
					try {
						JSONObject robj = new JSONObject(result);
						// Success requires a status field equal to the string "1"; any other reply
						// shows its msg, or an empty string when absent.
						if (robj.has("status") && robj.getString("status").equals("1")) {// 登录是否成功

							// The login flag and the whole raw reply are saved to preferences
							// before the user data is read back through UserInfoCache.
							SharedPreferencesUtils.setParam(LoginActivity.this, "login", "logined");
							SharedPreferencesUtils.setParam(LoginActivity.this, "userInfo",result);

							// The JPush alias is the base-info mobile; the single tag is the store
							// mobile when getAssistantType reports store_info, otherwise the
							// seller mobile.
							String a_moblie = UserInfoCache.getUserBaseInfo(LoginActivity.this, "mobile");
							String s_moblie;
							if (UserInfoCache.getAssistantType(LoginActivity.this, "store_info")) {
								s_moblie =UserInfoCache.getUserStoreInfo(LoginActivity.this, "mobile");
							}else {
								s_moblie =UserInfoCache.getUserSellerInfo(LoginActivity.this, "mobile");
							}
							Set<String> s_moblies = new HashSet<String>();
							s_moblies.add(s_moblie);
							JPushInterface.setAliasAndTags(LoginActivity.this, a_moblie, s_moblies);
							saveHandPwdToLocal(UserInfoCache.getUserBaseInfo(LoginActivity.this, "gesture_code"));
							goHome();

						} else {
							GeneralUtil.toastShowCenter(LoginActivity.this, robj.optString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached on success, failure and JSON error alike, so every onSucceed path
				// dismisses the dialog.
				dialog.dismiss();
			}
			@Override
			public void onError(int errorType,String error) {
				Log.i("Login---",error);
				// Every transport error is reported as wrong credentials, whatever errorType is.
				GeneralUtil.toastShowCenter(LoginActivity.this, "登录名或密码填写错误！");
				dialog.dismiss();
			}
		});
	}


	/**
	 * 将手势密码保存到本地
	 */
	protected void saveHandPwdToLocal(String gesture_code) {
		// Codes shorter than 4 characters are not saved, and gesture_code must be non-null since
		// length() is called on it; the key embeds UserUtils.getHousekeeperId(), giving one stored
		// code per id.
		if (gesture_code.length() >= 4) {
			SharedPreferencesUtils.setParam("ass_" + UserUtils.getHousekeeperId() + "_lock_key",gesture_code);
		}

	}

	protected void goHome() {
		Intent intent = new Intent();
		// CLEAR_TOP removes activities above an existing HomeActivity, and finish() drops this
		// screen so back does not return to login.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(LoginActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void initView() {
		ImgLogo = (ImageView) findViewById(R.id.logoImg);
		TextPwdLogin = (TextView) findViewById(R.id.text_login1);
		TextMsgLogin = (TextView) findViewById(R.id.text_login2);
		// Sizes the underline image from scW before the tab listeners animate it.
		initCursorLine();
		LinearPwdLogin = (LinearLayout) findViewById(R.id.linear_login1);
		// Password-mode fields are looked up inside LinearPwdLogin, SMS-mode fields on the whole
		// window.
		phoneEdt1 = (EditText) LinearPwdLogin.findViewById(R.id.edt_phone1);
		pwdEdt1 = (EditText) LinearPwdLogin.findViewById(R.id.edt_pwd1);
		eyeImg = (ImageView) LinearPwdLogin.findViewById(R.id.img_eye);
		LinearMsgLogin = (LinearLayout) findViewById(R.id.linear_login2);
		phoneEdt2 = (EditText) findViewById(R.id.edt_phone2);
		pwdEdt2 = (EditText) findViewById(R.id.edt_pwd2);
		sendTextView= (TextView) findViewById(R.id.get_pwd_text);
		resetTextView = (TextView) findViewById(R.id.txt_reset_pwd);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		dialog = LoadingDialog.createDialog(this);

		// The button starts disabled with both ready flags false; only the text watchers enable
		// it.
		is_login_msg = false;
		is_login_psw = false;
		loginBtn.setClickable(false);
		loginBtn.setEnabled(false);
	}

	private void initCursorLine() {// 初始化动画即第一次开始动画的位置
		iv_top_ine = (ImageView) findViewById(R.id.iv_top_line);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_top_ine.getLayoutParams();
		// Width is half of scW minus 220dp; e.g. scW 1080 with dip2px returning 660 gives (1080 -
		// 660) / 2 = 210 px.
		params.width = (scW- GeneralUtil.dip2px(this, 220))/2;
		iv_top_ine.setLayoutParams(params);
	}
	@Override
	protected void initValue() {
		// 0 matches the password tab, the default loginWay.
		curX = 0;
		// Counts down 60 seconds, ticking once per second.
		mTimer = new TimeCount(60000, 1000);
	}

	@Override
	protected void recycle() {
		// Cancelling stops further ticks from touching sendTextView after teardown; the null check
		// allows repeated calls.
		if (mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	protected void moveCursor(int x, int tox) {
		Animation animation = new TranslateAnimation(x, tox, 0, 0);// 平移动画
		animation.setDuration(300);//设置动画时间
		// setFillAfter keeps the underline drawn at tox after the 300 ms slide; the view's layout
		// position is unchanged, so each slide passes its start x explicitly.
		animation.setFillAfter(true);
		iv_top_ine.startAnimation(animation); // 是用ImageView来显示动画的
		// curX is updated at once, not when the animation ends, so a quick second click on the
		// same tab is ignored.
		curX = tox;
	}

	/**
	 * Drives the SMS send label; created in initValue and started only after a successful code
	 * request.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sendTextView.setText("重新获取");
			sendTextView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sendTextView.setClickable(false);
			// Integer division truncates: 59500 ms left shows 59秒.
			sendTextView.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
