/*
 * Reads the logged-in user's record, which is kept as JSON text under the "userInfo" preference,
 * and pulls single fields out of its "data" object. Each accessor goes through getUserObj, so the
 * preference is read and parsed again on every call, and no state is kept in memory. Every lookup
 * catches JSONException, prints it, and returns null (or false) instead of throwing.
 */
package com.gallera.weilv.db;

import android.content.Context;

import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCache {

    public static JSONObject getUserObj(Context context)
    {
        // When nothing is stored, this default record has an empty "data" object, so nested
        // lookups such as "base_info" throw and are caught, and the accessors return null.
        String userCache = (String) SharedPreferencesUtils.getParam(context, "userInfo",
                "{\"status\": 1,\"msg\": \"登录成功\",\"data\":{}}");
        JSONObject obj = null;
        try {
            // If the stored text is not valid JSON, obj stays null, and each caller checks for
            // that before reading.
            obj = new JSONObject(userCache);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static String getUserBaseInfo(Context context,String name)
    {
        JSONObject obj = getUserObj(context);
        String val = null;
        if (null != obj) {
            try {
                // optString returns "" when base_info has no such key. A missing "base_info"
                // throws instead, so val stays null.
                val = obj.getJSONObject("data").getJSONObject("base_info").optString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static String getUserStoreInfo(Context context,String name)
    {
        JSONObject obj = getUserObj(context);
        String val = null;
        if(null != obj) {
            try {
                // store_info is read as text and parsed a second time, so an empty form can be
                // recognised first.
                String val1 = obj.getJSONObject("data").getString("store_info");
                // For example, "[]" or "{}" leaves val null without an exception. Only other
                // non-empty text is parsed as an object.
                if (GeneralUtil.strNotNull(val1) && !val1.equals("[]") && !val1.equals("{}")) {
                    val = new JSONObject(val1).optString(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static String getUserSellerInfo(Context context,String name)
    {
        JSONObject obj = getUserObj(context);
        String val = null;
        if(null != obj) {
            try {
                // seller_info uses the same read-as-text check as store_info. Text such as "[]"
                // yields null instead of a parse error.
                String val1 = obj.getJSONObject("data").getString("seller_info");
                if (GeneralUtil.strNotNull(val1) && !val1.equals("[]") && !val1.equals("{}")) {
                    val = new JSONObject(val1).optString(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static String getUserBaseInfo(Context context,String name,String defaultValue)
    {
        String val = getUserBaseInfo( context, name);
        // Both a null result from a failed lookup and any value that GeneralUtil.strNotNull
        // rejects are replaced by defaultValue.
        if(!GeneralUtil.strNotNull(val))
        {
            val = defaultValue;
        }
        return val;
    }

    // true when the cached user data holds an object under the given key
    public static boolean getAssistantType(Context context,String name)
    {
        boolean val = false;
        JSONObject obj = getUserObj(context);
        if(null != obj) {
            try {
                // optJSONObject gives null when the key is missing or holds something other than
                // an object, which yields false. A missing "data" throws, and val also stays
                // false.
                JSONObject obj1 = obj.getJSONObject("data").optJSONObject(name);
                if (null != obj1) {
                    val = true;
                } else {
                    val = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

}
