/*
 * Shows the splash screen while startup work runs, then hands off to the next screen. onCreate
 * registers a push-message receiver, starts JPush and registers the cached assistant mobile as the
 * alias with one tag, then asks the server for the latest version. Each outcome of that request
 * (no update needed, status other than 1, parse error, network error, or the user continuing from
 * the update dialog) posts message 1 to the handler after 2 seconds. The handler picks the guide,
 * login, lock or home screen, starts it and finishes this activity. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.gallera.weilv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.jpush.ExampleUtil;
import com.gallera.setting.UpdateManager;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.guide.GuideActivity;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends InstrumentedActivity implements TagAliasCallback {

    public static boolean isForeground = true;
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * Set to true only on the route to the lock screen; nothing here resets it, so it stays true
     * for the rest of the process.
     */
    public static boolean istart =false;
    /**
     * Filled in onCreate from the cached base user info and used as the push alias.
     */
    public static String a_moblie;  //助理手机号码
    private String s_moblie;    //管家手机号码
    /**
     * flag, serverversion and apkurl are filled from the version response and passed to
     * UpdateManager when an update is needed.
     */
    private int flag = 0;
    private int serverversion = 0;//服务器端版本号
    private String apkurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered first so onDestroy always has a receiver to unregister.
        registerMessageReceiver();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        a_moblie = UserInfoCache.getUserBaseInfo(this, "mobile");
        // The assistant type decides whether the store or the seller mobile becomes the push tag.
        if (UserInfoCache.getAssistantType(this,"store_info")){
            s_moblie= UserInfoCache.getUserStoreInfo(this, "mobile");
        }else {
            s_moblie= UserInfoCache.getUserSellerInfo(this, "mobile");
        }
        // The tag set holds exactly this one mobile.
        Set<String> s_moblies = new HashSet<>();
        s_moblies.add(s_moblie);
        // The inline callback ignores the result, so a failed alias or tag registration is neither
        // reported nor retried here.
        JPushInterface.setAliasAndTags(this, a_moblie,s_moblies,new TagAliasCallback(){
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {

            }
        });

        // Navigation happens only once this request ends and posts to the handler.
        getNewVersionCode();

    }
    private void getNewVersionCode() {
        NetHelper.bindLifecycel(this).get("https://api.example/app/version/get_version")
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
                        // Only status 1 is read as a valid answer; any other status continues to
                        // the next screen without an update check.
                        if (data != null && 1 == data.getInt("status")) {
                            JSONObject obj = data.getJSONObject("data");
                            String webUrl = obj.optString("up_url");
                            flag = obj.getInt("flag");
                            serverversion = obj.getInt("version");
                            apkurl = obj.getString("url");
                            int nowversion = GeneralUtil.getVersion(SplashActivity.this);//当前的版本
                            // With version 5 installed and 6 on the server, the update dialog
                            // opens; an equal or lower server version skips it.
                            if (nowversion < serverversion) {
                            /*检查是否新版本*/
                                UpdateManager manager = new UpdateManager(SplashActivity.this, new UpdateManager.ContinueEnter() {
                                    @Override
                                    public void enter() {
                                        // Continuing from the update dialog resumes the same
                                        // 2-second delayed navigation.
                                        handler.sendEmptyMessageDelayed(1, 2000);
                                    }
                                }, new UpdateManager.ContinueFinish() {
                                    @Override
                                    public void finish() {
                                        // Declining a required update shows a toast and closes the
                                        // splash without moving to any other screen.
                                        GeneralUtil.toastShowCenter(SplashActivity.this, "请更新最新版本，才可以正常使用微旅同行APP");
                                        SplashActivity.this.finish();
                                    }
                                });
                                manager.checkUpdateInfo(apkurl, flag,webUrl);
                            } else {
                                //正常流程
                                handler.sendEmptyMessageDelayed(1, 2000);
                            }
                        } else {
                            //正常流程
                            handler.sendEmptyMessageDelayed(1, 2000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response is treated like no update, so startup still
                        // continues.
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                }

                @Override
                public void onError(int errorType, String error) {
                    handler.sendEmptyMessageDelayed(1, 2000);
                }

            });
    }


    /**
     * Message contents are not checked, so any message sent here triggers navigation and finishes
     * the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent i;

            // isFirstIn defaults to true, so a fresh install with no stored value goes to the
            // guide.
            if (SharedPreferencesUtils.getParam("isFirstIn",true)){
                i = new Intent(SplashActivity.this, GuideActivity.class);
            }else {
                // Only the exact stored value "logined" counts as logged in; a missing value
                // defaults to an empty string and leads to the login screen.
                String logined =(String) SharedPreferencesUtils.getParam(SplashActivity.this,"login","");
                if (!"logined".equals(logined)){
                    i = new Intent(SplashActivity.this, LoginActivity.class);
                }else{  //2 进程锁
                    // The lock keys are built from the housekeeper id, so each id has its own lock
                    // settings; all three conditions must hold to show the lock screen.
                    boolean iscontain  =  SharedPreferencesUtils.containParam("ass_"+UserUtils.getHousekeeperId()+"_lock_open");
                    boolean lock_open  =  SharedPreferencesUtils.getParam("ass_"+UserUtils.getHousekeeperId()+"_lock_open",false);
                    String patternString  = SharedPreferencesUtils.getParam("ass_"+UserUtils.getHousekeeperId()+"_lock_key",null);
                    if (iscontain && lock_open && patternString.length()>4){
                        istart = true;
                        i = new Intent();
                        i.setClass(SplashActivity.this, LockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", LockActivity.MODE_AUTO_LOGIN);
                        i.putExtras(bundle);
                        // The lock screen is started in auto-login mode and with the new-task
                        // flag.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else{
                        /*已经登录过*/
                        i = new Intent(SplashActivity.this, HomeActivity.class);
                    }
                }
            }
            startActivity(i);
            // The transition is set after startActivity and before finish so it applies to this
            // screen change.
            SplashActivity.this.overridePendingTransition(R.anim.push_right_to_left_in, R.anim.push_left_to_right_out);
            finish();
        }
    };



    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {

    }


    /**
     * 注册极光推送消息接收器
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early among receivers of an ordered broadcast; the
        // filter matches only MESSAGE_RECEIVED_ACTION.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 极光消息推送接收器
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because onReceive can be called with any intent
            // delivered to this receiver.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                // The extras line is appended only when ExampleUtil.isEmpty reports the extras as
                // non-empty.
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            }
        }
    }

    /**
     * Returns the class name of whatever activity ActivityManager reports as current, which need
     * not be this splash activity.
     */
    public String getCurrentActName() {//获取当前activity名

        return ActivityManager.getActivityManager().currentActivity().getClass().getName();

    }



    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity that
        // registered it.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
