/*
 * Lets the user change their password. Two eye icons toggle how the new-password fields display,
 * and the save action in the title bar runs savePwd. savePwd checks the three inputs locally and
 * only then posts them to the server. The reply's status decides whether the screen closes or
 * shows the server's message.
 */
package com.gallera.setting;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {

    private EditText edt_old_pwd;
    private EditText edt_new_pwd;
    private EditText edt_new_pwd2;
    private ImageView eye1;
    private ImageView eye2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_modify_pwd);
        // setListners dereferences eye1 and eye2, which are only assigned in initView, so initView
        // must already have run by this point.
        setListners();
    }

    private void setListners() {
        eye1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the new-password field between input types 144 and 129 and swaps the
                // eye icon to match. Any type other than 144 counts as the closed state, so the
                // first tap on a field of another type sets 144 and shows the open-eye icon.
                if (edt_new_pwd.getInputType() == 144) {
                    eye1.setImageResource(R.drawable.img_blue_close_eye);
                    edt_new_pwd.setInputType(129);
                } else {
                    eye1.setImageResource(R.drawable.img_blue_open_eye);
                    edt_new_pwd.setInputType(144);
                }
            }
        });
        eye2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle for the confirmation field, kept independent of the first eye so
                // each field can be shown or hidden on its own.
                if (edt_new_pwd2.getInputType() == 144) {
                    eye2.setImageResource(R.drawable.img_blue_close_eye);
                    edt_new_pwd2.setInputType(129);
                } else {
                    eye2.setImageResource(R.drawable.img_blue_open_eye);
                    edt_new_pwd2.setInputType(144);
                }
            }
        });
    }

    @Override
    protected void initView() {
        edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        edt_new_pwd2 = (EditText) findViewById(R.id.edt_new_pwd2);
        eye1 = (ImageView) findViewById(R.id.eye1);
        eye2 = (ImageView) findViewById(R.id.eye2);
    }

    @Override
    protected void initValue() {
        setTitle("修改密码");
        otherTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setOtherTitle("保存", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                savePwd();
            }
        });
    }

    @Override
    protected void recycle() {

    }

    protected void savePwd() {
        // All three inputs are trimmed first, so leading or trailing spaces neither count toward
        // the length limit nor make the two new passwords differ.
        final String oldPwd = edt_old_pwd.getText().toString().trim();
        final String newPwd = edt_new_pwd.getText().toString().trim();
        String newPwd2 = edt_new_pwd2.getText().toString().trim();

        // Checks run in order and only the first failure is shown: a missing old password, then a
        // new length outside 6 to 16, then a mismatch. For example, a trimmed new password "abc12"
        // has length 5 and is rejected before the match is checked.
        if (!GeneralUtil.strNotNull(oldPwd)) {
            GeneralUtil.toastShowCenter(this, "请输入原密码");
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            GeneralUtil.toastShowCenter(this, "新密码为6-16个字符");
        } else if (!newPwd2.equals(newPwd)) {
            GeneralUtil.toastShowCenter(this, "两次新密码不一致！");
        } else {

            // oldPwd and newPwd are final so the anonymous parameter callback can read them. The
            // request also carries the user id read from UserInfoCache and a fixed app value of
            // "1".
            NetHelper.bindLifecycel(this)
                    .post("https://app.example/profile/profile/update_password")
                    .addParameters(new Action1<ArrayMap<String, String>>() {
                        @Override
                        public void call(ArrayMap<String, String> parameters) {
                            parameters.put("old_password", oldPwd);
                            parameters.put("password", newPwd);
                            parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(ModifyPwdActivity.this, "id"));
                            parameters.put("app", "1");
                        }
                    }).resultString(new StringCallback() {
                @Override
                public void onSucceed(String result) {
                    Log.i("savePwd---", result);
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result);
                        // Only a status of "1" counts as success and closes the screen. Any other
                        // status shows the server's msg text, and a reply that is not valid JSON
                        // is only printed, with no toast.
                        if ("1".equals(obj.optString("status"))) {
                            GeneralUtil.toastShowCenter(ModifyPwdActivity.this, "保存密码成功！");
                            ModifyPwdActivity.this.finish();
                        } else {
                            GeneralUtil.toastShowCenter(ModifyPwdActivity.this, obj.optString("msg"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorType, String error) {
                    // Request errors show the error text as a toast and leave the screen open, so
                    // the user's input stays in place for another try.
                    GeneralUtil.toastShowCenter(ModifyPwdActivity.this, error);
                    Log.i("savePwd---", error);
                }
            });
        }
    }
}
