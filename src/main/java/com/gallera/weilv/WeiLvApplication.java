package com.gallera.weilv;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.bumptech.glide.request.target.ViewTarget;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.db.AssetsDatabaseManager;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ScreenHeightUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * The application: a global Context for code that has none, screen sizes, and the local customer
 * records by phone.
 */
public class WeiLvApplication extends Application {

    private static WeiLvApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so the static getters already work for code run from the
        // rest of onCreate.
        instance = this;
        // The carousels tag each image view with its URL; Glide keeps its request under its own id.
        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException alreadySet) {
            // Set by an earlier Application of this process (tests start one per case).
        }
        AssetsDatabaseManager.initManager(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getApplication() {
        return instance;
    }

    /** Screen width in pixels. */
    public static int getScreenWidth() {
        DisplayMetrics dm = instance.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight() {
        DisplayMetrics dm = instance.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Height of the status bar in pixels (0 when the system names none). */
    public static int getStatusHeight(Context context) {
        return ScreenHeightUtil.getStatusHeight(context);
    }

    /** The logged-in assistant's locally stored customer with that phone, or null. */
    public static JSONObject getCustomerByPhone(String phone) {
        if (!GeneralUtil.strNotNull(phone)) {
            return null;
        }
        // The query result is checked again below: only a customer whose phone equals the argument
        // exactly is returned, and the first such one wins.
        List<Customer> found = new CustomerLocalCache(instance).getRawScrollData(0, 0, phone, null, null);
        for (Customer customer : found) {
            if (phone.equals(customer.phone)) {
                return customer.getJSONObject();
            }
        }
        return null;
    }
}
