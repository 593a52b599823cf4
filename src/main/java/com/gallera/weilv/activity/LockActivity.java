/*
 * Gates entry with a gesture pattern stored per housekeeper, and falls back to the account
 * password when the gesture is forgotten. onCreate reads the saved pattern and closes at once if
 * none exists; otherwise onComplete compares each drawn pattern with it. The password path goes
 * from setListeners or the tip dialog to the input dialog and then to login. Both paths share one
 * mode-based outcome: auto-login opens HomeActivity, login simply closes, and edit mode moves on
 * to LockSetupActivity. The mode field, read from the launching Intent in initValue, also sets the
 * texts and back-key handling.
 */
package com.gallera.weilv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.InputBaseDialog;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.LocusPassWordView;

import org.json.JSONException;
import org.json.JSONObject;

public class LockActivity extends BaseActivity implements LocusPassWordView.OnGestureListener {
    /**
     * Holds the pattern saved under the per-housekeeper "_lock_key" preference, which
     * LockSetupActivity writes after a successful upload; onComplete compares drawn patterns
     * against it.
     */
    private String lockPattern;
    private LocusPassWordView lockPatternView;

    private TableLayout nineDotView;
    private TextView tipTxt;
    private TextView bottomTxt;

    public static final int MODE_AUTO_LOGIN = 0;
    public static final int MODE_LOGIN = 1;
    public static final int MODE_EDIT = 2;

    /**
     * Defaults to MODE_LOGIN only when the Intent carries no extras; initValue overwrites it
     * otherwise.
     */
    private int mode = MODE_LOGIN;

    private BaseDialog tipDialog;
    private LoadingDialog dialog;
    private InputBaseDialog inputDialog;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same key format LockSetupActivity writes to, so a pattern saved there for this
        // housekeeper is found here.
        String patternString =
            SharedPreferencesUtils.getParam("ass_" + UserUtils.getHousekeeperId() + "_lock_key", "");
        if (patternString == null || patternString.isEmpty()) { // 没有设置手势密码，直接关掉该页面
            finish();
        } else { // 使用手势密码登录
            setContentView(R.layout.act_lock_layout);
            // Reads bottomTxt, which initView assigns, so initView must already have run by this
            // point or this would hit a null view.
            setListeners();
            lockPattern = patternString;
        }

    }

    private void setListeners() {
        bottomTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog("请输入登录密码", getResources().getColor(R.color.blue));
            }

        });
    }

    @Override
    protected void initView() {
        lockPatternView = (LocusPassWordView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnGestureListener(this);

        nineDotView = (TableLayout) findViewById(R.id.view_nine_dot_layout);
        tipTxt = (TextView) findViewById(R.id.tipTxt);
        bottomTxt = (TextView) findViewById(R.id.bottom_tip_txt);

        nineDotView.setVisibility(View.INVISIBLE);

        dialog = LoadingDialog.createDialog(this);

        initInputDialog();// 初始化输入框
        initTipDialog();
    }

    private void initTipDialog() {
        // Shown after the server rejects the password; confirming reopens the password input so
        // the user can try again.
        tipDialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                showDialog("请输入登录密码", getResources().getColor(R.color.blue));
                tipDialog.dismiss();
            }
        });
        tipDialog.setTitle("温馨提示");
        tipDialog.setContentText("登录密码错误,请重新输入密码");
    }

    public void initInputDialog() {
        inputDialog = new InputBaseDialog(this, new InputBaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // The cached mobile number is sent as the "phone" login parameter.
                String name = UserInfoCache.getUserBaseInfo(LockActivity.this, "mobile");// 姑且认为手机号码即为用户名
                String password = inputDialog.getInputTxt();
                // Only the emptiness check uses the trimmed text; the untrimmed password is what
                // gets sent. An empty entry returns early, so the dialog stays open.
                if (!GeneralUtil.strNotNull(password.trim())) {// 密码不能为空
                    GeneralUtil.toastShowCenter(LockActivity.this, "请输入登录密码");
                    return;
                }
                login(name, password);// 验证登录密码
                inputDialog.dismiss();
            }

        });

        inputDialog.setInputHintText("请输入登录密码");
        inputDialog.setConfirmTxt("确定");
        inputDialog.setPassword();// 设为密码输入框
    }

    public void showDialog(String title, int color) {
        inputDialog.setTitle(title);
        // Reaches into the dialog's title view directly because only the title text has a setter
        // here.
        inputDialog.title_tv.setTextColor(color);
        inputDialog.show();
    }

    /**
     * 重设忘了手势密码 登录
     * 
     * @param phoneStr
     * @param pwd
     */
    protected void login(final String phoneStr, final String pwd) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastShowCenter(LockActivity.this, "连接失败，请检查你的网络后重试");
        } else {
            String url = "https://api.example/app/login/p_login";
            // The loading dialog is shown inside the parameter callback, so it appears only when a
            // request is actually built, and never when the network check above fails.
            NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {

                @Override
                public void call(ArrayMap<String, String> p) {
                    dialog.setMessage("正在验证...");
                    dialog.show();
                    p.put("phone", phoneStr);
                    p.put("password", pwd);
                    p.put("platform", "android");

                }

            }).resultString(new StringCallback() {

                @Override
                public void onSucceed(String result) {
                    Log.i("Login---", result);
                    if (result != null) {
                        try {
                            JSONObject robj = new JSONObject(result);
                            // Success requires a "status" field whose string value is exactly "1";
                            // any other value counts as a wrong password and opens tipDialog.
                            if (robj.has("status") && robj.getString("status").equals("1")) {// 登录验证成功
                                // Same routing as a correct gesture in onComplete, so both unlock
                                // paths end the same way for each mode.
                                if (mode == MODE_AUTO_LOGIN) {
                                    Intent intent = new Intent(LockActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    LockActivity.this.finish();
                                } else if (mode == MODE_LOGIN) {
                                    LockActivity.this.finish();
                                } else {
                                    goSetupLockAct();
                                }
                            } else {
                                tipDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for null and unparsable results too, so the loading dialog closes on
                    // every success-callback path.
                    dialog.dismiss();// onSuccess
                }

                @Override
                public void onError(int errorType, String error) {
                    Log.i("Login---", error);
                    GeneralUtil.toastShowCenter(LockActivity.this, "登录名或密码填写错误！");
                    dialog.dismiss();// onError

                }
            });
        }

    }

    /**
     * Used by edit mode after the old pattern or password is confirmed; finishing prevents
     * returning to this check from the setup screen.
     */
    protected void goSetupLockAct() {
        Intent intent = new Intent();
        intent.setClass(LockActivity.this, LockSetupActivity.class);
        startActivity(intent);
        LockActivity.this.finish();
    }

    @Override
    protected void initValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so extras without "mode" give
            // MODE_AUTO_LOGIN rather than the field's default.
            mode = bundle.getInt("mode");
        }

        if (mode == MODE_LOGIN || mode == MODE_AUTO_LOGIN) {
            setTitle("手势密码");
            tipTxt.setText("请输入手势密码");
            bottomTxt.setText("忘记手势密码");
            // Hides the base class's back button so login and auto-login cannot be left through
            // the title bar.
            backView.setVisibility(View.GONE);
        } else {
            setTitle("验证手势密码");
            tipTxt.setText("请输入原手势密码");
            bottomTxt.setText("验证登录密码");
        }

        boolean visable_path = SharedPreferencesUtils.getParam("visable_lock_path", true);
        // The preference defaults to true, so with nothing saved the drawn path is visible
        // (stealth off); saving false hides it.
        lockPatternView.setInStealthMode(visable_path ? false : true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is filtered; auto-repeat events always reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (mode == MODE_LOGIN) { // 登录模式下屏蔽返回键
                // Returns without calling super, so in MODE_LOGIN the back press is not passed to
                // the base handling. MODE_AUTO_LOGIN and MODE_EDIT still reach super.
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onAdd(String password) {

    }

    @Override
    public void onComplete(String password) {

        // An empty pattern is ignored, leaving the view and tip text unchanged.
        if (password.length() > 0) {
            if (password.equals(lockPattern)) {
                if (mode == MODE_AUTO_LOGIN) {
                    Intent intent = new Intent(LockActivity.this, HomeActivity.class);
                    startActivity(intent);
                    LockActivity.this.finish();
                } else if (mode == MODE_LOGIN) {
                    LockActivity.this.finish();
                } else {
                    goSetupLockAct();
                }

            } else {
                lockPatternView.markError();

                // Leaves the error marking visible for one second before clearing the pattern for
                // another attempt.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        lockPatternView.clearPassword();
                    }
                }, 1000);

                tipTxt.setText("密码错了,请重新输入手势");
                tipTxt.setTextColor(Color.RED);
            }

        }
    }
}
