/*
 * Stores and reads typed values in the private preferences file "weilvShare". The overloads that
 * take a Context open the file from that context and keep it in the static sp. The key-only
 * overloads use the instance that SPHolder builds from the application object. clearParam clears
 * only through sp, so it has no effect until a Context overload has run. Every write goes through
 * commit, which writes synchronously.
 */
package com.gallera.weilv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallera.weilv.WeiLvApplication;

public class SharedPreferencesUtils {
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;


    /**
     * Only String, Integer, Boolean, Float and Long values are stored; any other type leaves the
     * editor empty, but it is still committed.
     */
    public static void setParam(Context paramContext, String paramString, Object paramObject) {
        sp = paramContext
                .getSharedPreferences("weilvShare",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        if ((paramObject instanceof String)) {
            localEditor.putString(paramString, (String) paramObject);
        } else if ((paramObject instanceof Integer)) {
            localEditor.putInt(paramString, (Integer) paramObject);
        } else if ((paramObject instanceof Boolean)) {
            localEditor.putBoolean(paramString, (Boolean) paramObject);
        } else if ((paramObject instanceof Float)) {
            localEditor.putFloat(paramString, (Float) paramObject);
        } else if ((paramObject instanceof Long)) {
            localEditor.putLong(paramString, (Long) paramObject);
        }
        localEditor.commit();
    }

    private static SharedPreferences.Editor getEditor() {
        return SPHolder.SP.edit();
    }

    private static SharedPreferences getSp() {
        return SPHolder.SP;
    }

    public static void setParam(String key, String value) {
        // Each call takes a fresh editor and commits a single key.
        getEditor().putString(key, value).commit();
    }

    public static void setParam(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public static void setParam(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public static void setParam(String key, float value) {
        getEditor().putFloat(key, value).commit();
    }

    /**
     * The type of defaultValue picks the getter; a null or unsupported default returns null
     * without reading the file.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        sp = context.getSharedPreferences("weilvShare",
                Context.MODE_PRIVATE);

        if (defaultValue instanceof String)//防止空指针
            return sp.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            return sp.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            return sp.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return sp.getLong(key, (Long) defaultValue);
        else
            return null;
    }

    public static String getParam(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    public static int getParam(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    public static boolean getParam(String key, boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }

    public static float getParam(String key, float defaultValue) {
        return getSp().getFloat(key, defaultValue);
    }


    public static boolean containParam(String key) {
        return getSp().contains(key);
    }


    public static void clearParam() {
        // Does nothing while sp is still null, because the key-only overloads never assign it.
        if (sp != null)
            sp.edit().clear().commit();
    }

    /**
     * Loaded on the first getSp or getEditor call, so the application object must exist by then;
     * class initialization creates SP only once.
     */
    private static class SPHolder {
        public static final SharedPreferences SP = WeiLvApplication.getApplication().getSharedPreferences("weilvShare", Context.MODE_PRIVATE);
    }
}
