/*
 * Account-security screen: it shows the login mobile number read from the user info cache and
 * sends taps on its two rows to the password-change or gesture-password screen. The activity is
 * itself the click listener, and onClick dispatches on the tapped view's id.
 */
package com.gallera.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

/**
 * 账户安全: shows the login phone and leads to 修改密码 (ModifyPwdActivity) and 手势密码
 * (SettingHandPwdAct).
 */
public class SettingSafeAct extends BaseActivity implements View.OnClickListener {

    private TextView phoneTxt;
    private View modifyPwdView;
    private View handPwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_safe);
    }

    @Override
    protected void initView() {
        phoneTxt = (TextView) findViewById(R.id.tv_safe_phone);
        modifyPwdView = findViewById(R.id.rl_safe_modify_pwd);
        handPwdView = findViewById(R.id.rl_safe_hand_pwd);
    }

    @Override
    protected void initValue() {
        setTitle("账户安全");
        // Shows the cached "mobile" value exactly as stored, without any masking.
        phoneTxt.setText(UserInfoCache.getUserBaseInfo(this, "mobile"));
        modifyPwdView.setOnClickListener(this);
        handPwdView.setOnClickListener(this);
    }

    @Override
    protected void recycle() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two rows registered in initValue reach here; any other id is ignored.
        if (id == R.id.rl_safe_modify_pwd) {
            startActivity(new Intent(this, ModifyPwdActivity.class));
        } else if (id == R.id.rl_safe_hand_pwd) {
            startActivity(new Intent(this, SettingHandPwdAct.class));
        }
    }
}
