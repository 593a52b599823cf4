/*
 * Drives a two-step password reset screen for a phone account. Step 1 requests an SMS code, with a
 * 60-second countdown controlling the resend link, and then posts the phone and code for
 * verification. On success the same layout switches to step 2, where the new password is entered
 * twice. Step 2 posts the new password, and if the server accepts it the activity logs in with the
 * same phone and password, saves the login response to shared preferences and opens the home
 * screen. The curStep field is the shared state that decides what the submit and back controls do.
 */
package com.gallera.weilv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class ForgetPwdActivity extends BaseActivity {

	private ImageView backImg;
	private ImageView ImgLogo;

	/**
	 * linearStep1 and linearStep2 are two panels of one layout, toggled so that the one matching
	 * curStep is shown.
	 */
	private LinearLayout linearStep1;
	// Step1 控件
	private EditText phoneEdt;
	private EditText verCode;
	private TextView getCodeTxt;

	private Button submitBtn;

	private LoadingDialog dialog;

	private LinearLayout linearStep2;
	// Step2控件
	private EditText pwdEdt1;
	private EditText pwdEdt2;
	private ImageView eyeImg1;
	private ImageView eyeImg2;
	private TextView noteTxt;
	/**
	 * Holds 1 or 2. It becomes 2 only after the server accepts the phone and code, and the back
	 * control resets it to 1.
	 */
	private int curStep = 1;

	/**
	 * Created in initValue, then cancelled and nulled in recycle. It is started only after the
	 * server reports errno 0 for an SMS request.
	 */
	private TimeCount mTimer = null;

	private boolean is_step1_enable = false;
	private boolean is_step2_enable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		// The listeners dereference the view fields, so initView must have assigned them before
		// this runs.
		setOnListeners();
	}

	private void setOnListeners() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In step 2 the back control returns to step 1 instead of closing. It restores the
				// step-1 panel and button label, clears both password fields and re-enables
				// submit, because the phone and code have already passed verification.
				if (curStep == 2) {
					linearStep1.setVisibility(View.VISIBLE);
					linearStep2.setVisibility(View.GONE);
					submitBtn.setText("提交");
					noteTxt.setVisibility(View.VISIBLE);
					pwdEdt1.setText("");
					pwdEdt2.setText("");
					is_step1_enable = true;
					submitBtn.setClickable(true);
					submitBtn.setEnabled(true);
					submitBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					curStep = 1;
				} else {
					finish();
				}
			}
		});
		getCodeTxt.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				queryVerCode();
			}
		});
		verCode.addTextChangedListener(new TextWatcher() {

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
				// temp is the text captured in onTextChanged. Submit is enabled only when the
				// phone passes isPhone2 and the code field is non-empty. Only edits to the code
				// field trigger this check, so changing the phone alone leaves the button state as
				// it was.
				if (GeneralUtil.isPhone2(phoneEdt.getText().toString().trim())
						&& (temp != null) && (!"".equals(temp))
						&& (temp.length() > 0)) {
					submitBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_step1_enable = true;
					submitBtn.setClickable(true);
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_step1_enable = false;
					submitBtn.setClickable(false);
					submitBtn.setEnabled(false);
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
				// Enables submit once both password fields hold text, with the first field judged
				// after trimming. Length and match are checked later, in excuteOneStep.
				if ((pwdEdt1.getText().toString().trim().length() > 0)
						&& (temp != null) && (!"".equals(temp))
						&& (temp.length() > 0)) {
					submitBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_step2_enable = true;
					submitBtn.setClickable(true);
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setBackgroundResource(R.drawable.new_logoin_bg);
					is_step2_enable = false;
					submitBtn.setClickable(false);
					submitBtn.setEnabled(false);
				}
			}
		});
		submitBtn.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				excuteOneStep();
			}
		});
		eyeImg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles by comparing against the exact visible-password type. Any other input
				// type, including the hidden combination set below, counts as hidden, so the first
				// tap shows the text whenever the layout's type differs from that value.
				if (pwdEdt1.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
					pwdEdt1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eyeImg1.setImageResource(R.drawable.invisable);
				} else {
					pwdEdt1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eyeImg1.setImageResource(R.drawable.visable);
				}
			}
		});
		eyeImg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pwdEdt2.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
					pwdEdt2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eyeImg2.setImageResource(R.drawable.invisable);
				} else {
					pwdEdt2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eyeImg2.setImageResource(R.drawable.visable);
				}
			}
		});
	}

	/**
	 * Dispatches the submit tap by curStep. In step 2 the untrimmed first password must be 6 to 16
	 * characters inclusive (for example, 5 is rejected and 16 accepted) and must equal the second
	 * exactly before anything is sent.
	 */
	protected void excuteOneStep() {
		if (curStep == 1) {
			excuteStep1();
		} else if (curStep == 2) {
			if (pwdEdt1.getText().toString().length() < 6
					|| pwdEdt1.getText().toString().length() > 16) {
				GeneralUtil.toastShowCenter(this, "请输入6-16个字符");
				return;
			}
			if (pwdEdt1.getText().toString()
					.equals(pwdEdt2.getText().toString())) {
				excuteStep2();
			} else {
				GeneralUtil.toastShowCenter(this, "两次输入的密码不一致！");
			}
		}
	}

	/**
	 * Sends the untrimmed phone and first password, and shows the loading dialog while the
	 * parameters are built. A status of "1" in the response chains straight into login with the
	 * same credentials. Any other status shows a failure toast, and a malformed body is only
	 * logged.
	 */
	private void excuteStep2() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			GeneralUtil.toastShowCenter(this, "连接失败，请检查你的网络后重试");
			return;
		}
		String url = "https://api.service.example/app/login/find_pwd_step_2";
		NetHelper.bindLifecycel(this).post(url)
				.addParameters(new Action1<ArrayMap<String, String>>() {

					@Override
					public void call(ArrayMap<String, String> parameters) {
						dialog.setMessage("正在提交...");
						dialog.show();
						parameters.put("phone", phoneEdt.getText().toString());
						parameters.put("password", pwdEdt1.getText().toString());
					}
				}).resultString(new StringCallback() {

					@Override
					public void onSucceed(String result) {
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(result);
								if (resultObj.has("status")
										&& resultObj.getString("status")
												.equals("1")) {
									login();
								} else {
									GeneralUtil.toastShowCenter(
											ForgetPwdActivity.this, "修改密码失败!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Dismissed on every successful reply whether or not the body parsed, and
						// likewise in onError.
						dialog.dismiss();
					}

					@Override
					public void onError(int errorType, String error) {
						GeneralUtil.toastShowCenter(ForgetPwdActivity.this,
								"修改密码失败!");
						dialog.dismiss();
					}
				});
	}

	/**
	 * Unlike step 2, this sends the trimmed phone and password plus a fixed platform value. On
	 * status "1" it records a login flag and stores the full raw response as userInfo in shared
	 * preferences, then opens home. Other statuses and transport errors show the same
	 * wrong-credentials toast.
	 */
	protected void login() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			GeneralUtil.toastShowCenter(this, "连接失败，请检查你的网络后重试");
			return;
		}
		String url = "https://api.service.example/app/login/p_login";
		NetHelper.bindLifecycel(this).post(url)
				.addParameters(new Action1<ArrayMap<String, String>>() {

					@Override
					public void call(ArrayMap<String, String> parameters) {

						dialog.setMessage("正在登录...");
						dialog.show();
						parameters.put("phone", phoneEdt.getText().toString()
								.trim());
						parameters.put("password", pwdEdt1.getText().toString()
								.trim());
						parameters.put("platform", "android");
						// Only the parameter names are logged, not the phone or password values.
						Log.i("TAG", parameters.keySet().toString());
					}
				}).resultString(new StringCallback() {

					@Override
					public void onSucceed(String result) {
						Log.i("Login---", result);
						if (result != null) {
							try {
								JSONObject robj = new JSONObject(result);
								if (robj.has("status")
										&& robj.getString("status")
												.equals("1")) {
									SharedPreferencesUtils.setParam(ForgetPwdActivity.this,
											"login", "logined");
									SharedPreferencesUtils.setParam(ForgetPwdActivity.this,
											"userInfo", result);
									goHome();
								} else {
									// 未登录状态
									GeneralUtil.toastShowCenter(
											ForgetPwdActivity.this, "登录名或密码填写错误！");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						dialog.dismiss();
					}

					@Override
					public void onError(int errorType, String error) {
						Log.i("Login---", error);
						GeneralUtil.toastShowCenter(ForgetPwdActivity.this,
								"登录名或密码填写错误！");
						dialog.dismiss();
					}
				});
	}

	protected void goHome() {
		Intent intent = new Intent();
		// If a HomeActivity already exists in the task, the activities above it are cleared. This
		// method does not itself finish the current activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
	}

	/**
	 * 调到第2步，进行身份验证
	 */
	private void excuteStep1() {
		// The phone is checked locally with isPhone2 before any request is made. The server
		// decides whether the code matches, and its msg text is shown when it refuses. No loading
		// dialog is used in this step.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			GeneralUtil.toastShowCenter(this, "连接失败，请检查你的网络后重试");
		} else {
			String phoneStr = phoneEdt.getText().toString();
			if (!GeneralUtil.isPhone2(phoneStr)) {
				GeneralUtil.toastShowCenter(this, "请输入正确的手机号!");
			} else {
				String url = "https://api.service.example/app/login/find_pwd_step_1";
				NetHelper.bindLifecycel(this).post(url)
						.addParameters(new Action1<ArrayMap<String, String>>() {
							@Override
							public void call(ArrayMap<String, String> parameters) {
								parameters.put("phone", phoneEdt.getText()
										.toString());
								parameters.put("code", verCode.getText()
										.toString());
							}
						}).resultString(new StringCallback() {

							@Override
							public void onSucceed(String result) {
								if (result != null) {
									try {
										JSONObject resultObj = new JSONObject(
												result);
										if (resultObj.has("status")
												&& resultObj.getString(
														"status").equals("1")) {
											// Switches the same layout to step 2 and relabels
											// submit. It then re-enters excuteOneStep, which now
											// takes the step-2 branch and runs its password checks
											// on the newly shown fields.
											curStep = 2;
											submitBtn.setText("完成");
											noteTxt.setVisibility(View.GONE);
											linearStep1
													.setVisibility(View.GONE);
											linearStep2
													.setVisibility(View.VISIBLE);
											excuteOneStep();
										} else {
											GeneralUtil.toastShowCenter(
													ForgetPwdActivity.this,
													resultObj
															.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onError(int errorType, String error) {
								GeneralUtil.toastShowCenter(
										ForgetPwdActivity.this, "请求失败!");
							}
						});
			}
		}
	}

	protected void queryVerCode() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			GeneralUtil.toastShowCenter(this, "连接失败，请检查你的网络后重试");
		} else {
			// The code link is made unclickable before validation so repeat taps are blocked while
			// a request is pending. It becomes clickable again on an invalid phone, a non-zero
			// errno or a transport error.
			getCodeTxt.setClickable(false);
			String phoneStr = phoneEdt.getText().toString().trim();
			if (!GeneralUtil.isPhone2(phoneStr)) {
				getCodeTxt.setClickable(true);
				GeneralUtil.toastShowCenter(this, "请输入正确的手机号！");
			} else {
				String url = "http://api.service.example/sms/sms/profile_send_msg";
				NetHelper.bindLifecycel(this).post(url)
						.addParameters(new Action1<ArrayMap<String, String>>() {
							@Override
							public void call(ArrayMap<String, String> parameters) {
								parameters.put("phone_number", phoneEdt
										.getText().toString());
							}
						}).resultString(new StringCallback() {

							@Override
							public void onSucceed(String result) {
								if (result != null) {
									try {
										JSONObject resultObj = new JSONObject(
												result);
										// The server's msg is shown for every parsed reply. optInt
										// yields 0 when errno is absent, so a reply without errno
										// also starts the countdown. The link then stays
										// unclickable until the timer's onFinish.
										GeneralUtil.toastShowCenter(
												ForgetPwdActivity.this,
												resultObj.getString("msg"));
										if (resultObj.optInt("errno") == 0) {
											mTimer.start();
										} else {
											getCodeTxt.setClickable(true);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onError(int errorType, String error) {
								// Cancelling stops any countdown still running from an earlier
								// send. The null check covers a timer already released by recycle.
								if (mTimer != null)
									mTimer.cancel();
								getCodeTxt.setClickable(true);
								GeneralUtil.toastShowCenter(
										ForgetPwdActivity.this, "发送验证码失败！");
							}
						});
			}
		}
	}

	@Override
	protected void initView() {
		backImg = (ImageView) findViewById(R.id.back_img);
		ImgLogo = (ImageView) findViewById(R.id.logoImg);
		linearStep1 = (LinearLayout) findViewById(R.id.linear_step1);
		phoneEdt = (EditText) findViewById(R.id.edt_phone);
		verCode = (EditText) findViewById(R.id.edt_vercode);
		getCodeTxt = (TextView) findViewById(R.id.get_code_text);
		linearStep2 = (LinearLayout) findViewById(R.id.linear_step2);
		pwdEdt1 = (EditText) findViewById(R.id.edt_new_pwd1);
		pwdEdt2 = (EditText) findViewById(R.id.edt_new_pwd2);
		eyeImg1 = (ImageView) findViewById(R.id.img_eye1);
		eyeImg2 = (ImageView) findViewById(R.id.img_eye2);
		noteTxt = (TextView) findViewById(R.id.txt_note);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		// The step-2 and login requests share this one loading dialog.
		dialog = LoadingDialog.createDialog(this);
	}

	@Override
	protected void initValue() {
		// A 60000 ms total with a 1000 ms tick gives the 60-second resend lockout.
		mTimer = new TimeCount(60000, 1000);
	}

	@Override
	protected void recycle() {
		if (mTimer != null) {
			// Cancelling stops pending ticks from writing to getCodeTxt after teardown.
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Countdown that controls the code link while it runs. Each tick keeps the link unclickable
	 * and shows the whole seconds left, and finishing restores it with a resend label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			getCodeTxt.setText("重新获取");
			getCodeTxt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeTxt.setClickable(false);
			// Integer division truncates, so 45800 ms remaining shows 45 seconds.
			getCodeTxt.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
