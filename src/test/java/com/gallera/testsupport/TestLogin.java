package com.gallera.testsupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts a logged-in assistant in place the way LoginActivity does after a successful
 * /app/login/p_login: the stand-in's whole reply under "userInfo" and "login"="logined" in the
 * "weilvShare" preferences (what UserInfoCache and UserUtils read), and the gesture code (4+
 * points) under "ass_&lt;id&gt;_lock_key". The reply comes from actually calling the stand-in.
 * <p>
 * Accounts in stubs/server/data.json: {@link #PHONE} / {@link #PASSWORD} is assistant 1001 of
 * seller 501 (real-name verified, products on the shelf, orders, members, customers, groups);
 * {@link #PHONE_2} is 1002 (seller 502 with store 601, gesture code 03678: the left column and the bottom row, certification failed);
 * {@link #PHONE_NO_SHOP} is 1003 (no seller: no purchase permission; certification pending).
 */
public final class TestLogin {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";
    public static final String ID = "1001";
    public static final String SELLER_ID = "501";

    public static final String PHONE_2 = "13900139000";
    public static final String PASSWORD_2 = "654321";
    public static final String ID_2 = "1002";

    public static final String PHONE_NO_SHOP = "13700137000";
    public static final String PASSWORD_NO_SHOP = "111111";
    public static final String ID_NO_SHOP = "1003";

    /** The preferences file SharedPreferencesUtils uses. */
    public static final String PREFS = "weilvShare";

    private TestLogin() {
    }

    /** Logs in assistant 1001 (13800138000 / 123456). */
    public static JSONObject login() {
        return login(PHONE, PASSWORD);
    }

    /**
     * Calls the stand-in's p_login with the phone and password and caches the reply as
     * LoginActivity does; returns the reply. A refused login fails the test with the stand-in's
     * message.
     */
    public static JSONObject login(String phone, String password) {
        StandIn.start();
        // LinkedHashMap keeps the form fields in the order the app sends them.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("phone", phone);
        form.put("password", password);
        form.put("platform", "android");
        String body = StandIn.post("/app/login/p_login", form);
        JSONObject reply = JSON.parseObject(body);
        // Only status "1" counts as a login; anything else fails the test with the reply's msg.
        if (!"1".equals(reply.getString("status"))) {
            throw new AssertionError("stand-in refused login " + phone + ": " + reply.getString("msg"));
        }
        SharedPreferences sp = prefs();
        // The login screen needs both keys: "login" marks the session and "userInfo" holds the
        // whole reply body as text.
        sp.edit().putString("login", "logined").commit();
        sp.edit().putString("userInfo", body).commit();
        // A reply without data or base_info throws NullPointerException here.
        JSONObject base = reply.getJSONObject("data").getJSONObject("base_info");
        String gesture = base.getString("gesture_code");
        // A missing or shorter code is not stored, so the account has no gesture, as for 1001.
        if (gesture != null && gesture.length() >= 4) {
            // The key uses the id from the reply, e.g. ass_1002_lock_key.
            sp.edit().putString("ass_" + base.getString("id") + "_lock_key", gesture).commit();
        }
        return reply;
    }

    /** Removes the cached login, as logging out does. */
    public static void logout() {
        // The gesture key and lock settings stay in place after logout.
        prefs().edit().remove("login").remove("userInfo").commit();
    }

    public static SharedPreferences prefs() {
        // This test's Application's file; SharedPreferencesUtils reads the same file once
        // FreshProcess.prefs() points it here.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
