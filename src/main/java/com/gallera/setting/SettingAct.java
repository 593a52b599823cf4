/*
 * Acts as the settings hub. One NoDoubleClickListener dispatches taps on six rows by view id: it
 * opens the safety, about and help screens, or shows dialogs to call support, clear the cache or
 * log out. The cache row's label holds the size read in initValue and decides whether the clear
 * dialog appears. Logging out blanks two saved preferences and restarts at the login screen.
 */
package com.gallera.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.LoginActivity;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.DataCleanManager;
import com.gallera.weilv.utils.NoDoubleClickListener;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.BaseDialog;

public class SettingAct extends BaseActivity {

    private View safeView;
    private View aboutView;
    private View helpView;
    private View ll_customer_server;
    private BaseDialog customerserver;

    private View cacheRelative;
    private TextView cacheValueTxt;
    private BaseDialog cacheDialog;
    private BaseDialog exitDialog;

    private TextView quint_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // setListeners uses views that initView assigns, so initView must already have run when
        // this line executes.
        setListeners();
    }

    private void setListeners() {
        // One shared listener serves every row, and the switch on v.getId() picks the action. An
        // id that is not listed falls to default and does nothing.
        NoDoubleClickListener doubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                switch (v.getId()) {
                    case R.id.safe:
                        Intent intent = new Intent();
                        intent.setClass(SettingAct.this, SettingSafeAct.class);
                        startActivity(intent);
                        break;
                    case R.id.about:
                        Intent aboutIntent = new Intent();// 关于我们
                        aboutIntent.setClass(SettingAct.this, AboutHomeActivity.class);
                        startActivity(aboutIntent);
                        break;
                    case R.id.help:
                        Intent helpintent = new Intent();// 帮助中心
                        helpintent.setClass(SettingAct.this, HelpActivity.class);
                        startActivity(helpintent);
                        break;
                    case R.id.ll_customer_server:
                        showCustomerserverDialog();
                        break;
                    case R.id.cache_relative:
                        try {
                            // The clear dialog opens only when the label shows something other
                            // than "" or "0.0K". After a clear the label is set to "", so further
                            // taps do nothing until initValue runs again.
                            if (cacheValueTxt.getText().toString() != null
                                    && !"".equals(cacheValueTxt.getText().toString())
                                    && !"0.0K".equals(cacheValueTxt.getText().toString())) {
                                showCacheDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.quint_login:
                        showExitDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        safeView.setOnClickListener(doubleClickListener);
        aboutView.setOnClickListener(doubleClickListener);
        helpView.setOnClickListener(doubleClickListener);
        ll_customer_server.setOnClickListener(doubleClickListener);
        cacheRelative.setOnClickListener(doubleClickListener);
        quint_login.setOnClickListener(doubleClickListener);
    }

    protected void showExitDialog() {
        // A new dialog is built on each tap. The field keeps it so confirmAct can dismiss the
        // instance it belongs to.
        exitDialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // Both "login" and "userInfo" are overwritten with empty strings before the login
                // screen starts.
                SharedPreferencesUtils.setParam(SettingAct.this, "login",
                        "");
                SharedPreferencesUtils.setParam(SettingAct.this,
                        "userInfo", "");

                Intent intents = new Intent(SettingAct.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK closes every screen of the task, Home included, and
                // leaves the login screen as the only activity, so Back cannot return to a
                // logged-in screen.
                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intents);
                // The dialog is dismissed before the activities are finished, so it does not stay
                // attached to a window that is closing.
                exitDialog.dismiss();
                ActivityManager.finishAllActivity();
                SettingAct.this.finish();
            }
        });
        exitDialog.setTitle("温馨提示");
        try {
            exitDialog.setContentText("您是否确定要退出微旅同行？  再次登录需要重新验证身份信息。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitDialog.show();
    }

    protected void showCacheDialog() {
        cacheDialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // Clears the cache and then blanks the label, which also makes the cache row's tap
                // check above skip the dialog.
                DataCleanManager.clearAllCache(SettingAct.this);
                cacheDialog.dismiss();
                cacheValueTxt.setText("");
            }
        });
        cacheDialog.setTitle("温馨提示");
        try {
            // The size is read again here instead of being taken from the label, so the prompt
            // shows the total at the moment of the tap.
            cacheDialog.setContentText("确定要清除" + DataCleanManager.getTotalCacheSize(this) + "缓存吗？清除后无网络情况下无法查看现已缓存的内容");
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheDialog.show();
    }

    @Override
    protected void initView() {
        safeView = findViewById(R.id.safe);
        aboutView = findViewById(R.id.about);
        helpView = findViewById(R.id.help);
        ll_customer_server = findViewById(R.id.ll_customer_server);
        cacheRelative = findViewById(R.id.cache_relative);
        cacheValueTxt = (TextView) findViewById(R.id.clear_crash);
        quint_login = (TextView) findViewById(R.id.quint_login);
    }

    @Override
    protected void initValue() {
        setTitle("设置");
        try {
            // Any exception while reading the size is printed and leaves the label as the layout
            // set it.
            cacheValueTxt.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void recycle() {

    }

    private void showCustomerserverDialog() {
        // The call dialog is built once and reused on later taps, because its title, text and
        // button label never change.
        if (customerserver==null){
            customerserver = new BaseDialog(this, new BaseDialog.OnConfirmAct() {

                @Override
                public void confirmAct() {
                    // ACTION_CALL places the call to the setting_callcustomerserver number
                    // directly, rather than only opening the dialer, and on Android it needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.setting_callcustomerserver)));
                    startActivity(intent);
                    customerserver.dismiss();
                }
            });
            customerserver.setTitle("呼叫客服");
            customerserver.setContentText(getString(R.string.setting_callcustomerserver));
            customerserver.setConfirmTxt("联系客服");
            customerserver.show();
        }else{
            customerserver.show();
        }
    }
}
