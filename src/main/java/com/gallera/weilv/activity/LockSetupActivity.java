/*
 * Records a new gesture pattern in two rounds and saves it both on the server and in local
 * preferences. onComplete is a small state machine keyed on choosePattern: null means the first
 * drawing, a value means the confirmation drawing. A match triggers updateHandPwd, which posts the
 * pattern and, on a status of "1", stores it under the same per-housekeeper "_lock_key" that
 * LockActivity reads. onAdd and onClear keep the 3×3 preview of ImageViews in step with the
 * pattern view's point states.
 */
package com.gallera.weilv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.LocusPassWordView;
import com.gallera.weilv.widget.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSetupActivity extends BaseActivity implements LocusPassWordView.OnGestureListener {

    private static final String TAG = "LockSetupActivity";

    private LocusPassWordView lockPatternView;
    private LoadingDialog dialog;

    private TableLayout nineDotView;
    /**
     * Rows and columns match lockPatternView.mPoints so refreshDotState can copy states index for
     * index.
     */
    private ImageView[][] dotImgs = new ImageView[3][3];

    private TextView tipTxt;

    private TextView bottomTxt;

    private String choosePattern;
    private BaseDialog retryDialog;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_lock_layout);

    }

    @Override
    protected void initView() {
        lockPatternView = (LocusPassWordView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnGestureListener(this);

        nineDotView = (TableLayout) findViewById(R.id.view_nine_dot_layout);
        findDots();

        tipTxt = (TextView) findViewById(R.id.tipTxt);
        bottomTxt = (TextView) findViewById(R.id.bottom_tip_txt);
        // Setup offers no password fallback, so the bottom link used by LockActivity is hidden.
        bottomTxt.setVisibility(View.GONE);

        dialog = LoadingDialog.createDialog(this);
    }

    private void findDots() {
        int id;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Maps grid cells to the ids dot1 through dot9 row by row; for example, i=1, j=2
                // gives 1*3+2+1 = 6, so that cell looks up dot6.
                id = getResources().getIdentifier("dot" + (i * 3 + j + 1), "id", getPackageName());
                dotImgs[i][j] = (ImageView) findViewById(id);
            }
        }
    }

    @Override
    protected void initValue() {
        setTitle("设置手势密码");
        boolean visable_path = SharedPreferencesUtils.getParam("visable_lock_path", true);
        lockPatternView.setInStealthMode(visable_path ? false : true);

    }

    @Override
    protected void recycle() {

    }

    public void goStep1() { // 第一步：绘制图案
        // Resetting choosePattern to null makes the next onComplete treat its drawing as the first
        // one again.
        choosePattern = null;
        tipTxt.setText("绘制解锁图案");
        lockPatternView.clearPassword();
        lockPatternView.enableTouch();
    }

    public void goStep2() { // 第一步完成
        tipTxt.setText("再次绘制解锁图案");
        lockPatternView.disableTouch();
        lockPatternView.clearPassword();
        lockPatternView.enableTouch();
        // Resets the color in case an earlier error message turned the tip red.
        tipTxt.setTextColor(this.getResources().getColor(R.color.gray_word2));

    }

    public void finishStep2() { // 第二步完成

        lockPatternView.disableTouch(); // 禁用手势输入
        // Touch stays disabled while the upload runs, so no further drawing can change
        // choosePattern mid-request.
        updateHandPwd();

    }

    protected void updateHandPwd() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastShowCenter(LockSetupActivity.this, "连接失败，请检查你的网络后重试");
        } else {
            String url = "https://api.example/app/login/gesture_update";
            NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {

                @Override
                public void call(ArrayMap<String, String> p) {
                    dialog.setMessage("正在保存...");
                    dialog.show();

                    // The assistant id is read from the user cache, while the local preference
                    // keys below use UserUtils.getHousekeeperId().
                    p.put("assistant_id", UserInfoCache.getUserBaseInfo(LockSetupActivity.this, "id")); // 管家ID
                    // Sends the confirmed pattern, the same string later stored locally, so server
                    // and device hold the same value.
                    p.put("code", choosePattern);

                }

            }).resultString(new StringCallback() {

                @Override
                public void onSucceed(String result) {
                    Log.i("Login---", result);
                    if (result != null) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            if (obj.optString("status").equals("1")) {
                            	GeneralUtil.toastShowCenter(LockSetupActivity.this, "保存成功！");
                            	// 保存成功手势密码，默认启用
                                if (!SharedPreferencesUtils.containParam("ass_" + UserUtils.getHousekeeperId()
                                    + "_lock_open")) { // 尚未保存是否启用的状态
                                    SharedPreferencesUtils.setParam("ass_" + UserUtils.getHousekeeperId() + "_lock_open",
                                        true);// 是否启用手势锁
                                }
                                SharedPreferencesUtils.setParam("ass_" + UserUtils.getHousekeeperId() + "_lock_key",
                                    choosePattern);
                                LockSetupActivity.this.finish();
                            } else {
                                // A non-"1" status offers a retry; a malformed response only
                                // closes the loading dialog below.
                                showReTryDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();// onSuccess
                }

                @Override
                public void onError(int errorType, String error) {
                	GeneralUtil.toastShowCenter(LockSetupActivity.this, "保存失败！");
                	dialog.dismiss();// onError
                }
            });
        }

    }

    protected void showReTryDialog() {
        // Built with no confirm action, then given one below. Retry resends the current
        // choosePattern, and giving up closes setup without saving locally.
        retryDialog = new BaseDialog(LockSetupActivity.this, null);
        retryDialog.setTitle("温馨提示");
        retryDialog.setContentText("您的手势密码保存失败，是否重试？");
        retryDialog.setCannelTxt("放弃");
        retryDialog.setConfirmTxt("重试");
        retryDialog.setOnConfirmAct(new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                updateHandPwd();
                retryDialog.dismiss();
            }
        });
        retryDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockSetupActivity.this.finish();
            }
        });
        retryDialog.show();

    }

    public void tipErrorStep2() {
        lockPatternView.markError();
        // choosePattern is kept, so the user only needs to redraw the confirmation round.
        lockPatternView.enableTouch();
        tipTxt.setText("两次密码输入不一致请重新输入");
        tipTxt.setTextColor(Color.RED);

        handler.postDelayed(new Runnable() {
            public void run() {
                lockPatternView.clearPassword();
            }
        }, 1000);
    }

    public void refreshDotState() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Checked and error points both show as filled, so a wrong pattern still shows its
                // shape in the preview.
                if (lockPatternView.mPoints[i][j].state == Point.STATE_CHECK
                    || lockPatternView.mPoints[i][j].state == Point.STATE_CHECK_ERROR) {
                    dotImgs[i][j].setImageResource(R.drawable.bg_blue_circle2);
                } else {
                    dotImgs[i][j].setImageResource(R.drawable.bg_gray_round_circle);
                }
            }
        }
    }

    @Override
    public void onClear() {
        refreshDotState();
    }

    @Override
    public void onAdd(String password) {
        refreshDotState();
    }

    @Override
    public void onComplete(String password) {
        if (password.length() > 0) {
            // A pattern string shorter than 4 characters is rejected in either round without
            // changing choosePattern, so the same round repeats.
            if (password.length() < 4) {
                Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
                lockPatternView.markError();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        lockPatternView.clearPassword();
                    }
                }, 1000);
            } else if (choosePattern == null) {
                choosePattern = password;
                goStep2();
            } else if (choosePattern.equals(password)) {
                finishStep2();
            } else {
                tipErrorStep2();
            }
        }
    }
}
