package com.gallera.weilv.utils;

import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.weixin.MD5Util;

/**
 * The logged-in assistant's data from the cached login reply (UserInfoCache), without a Context.
 */
public class UserUtils {

    /** Assistant (housekeeper) id, data.base_info.id. */
    public static String getHousekeeperId() {
        // Reads through the application instance so callers need no Context.
        return UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "id");
    }

    /** The assistant's shop (branch/seller) id, data.seller_info.id. */
    public static String getSellerId() {
        return UserInfoCache.getUserSellerInfo(WeiLvApplication.getApplication(), "id");
    }

    public static String getRegion() {
        return UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "region");
    }

    public static String getHousekeeperName() {
        return UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "name");
    }

    public static String getHousekeeperPhoneNum() {
        return UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "mobile");
    }

    public static String getHousekeeperEmailNum() {
        return UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "email");
    }

    /**
     * Order token of the logged-in assistant: the upper-case MD5 of the salt and the assistant id,
     * as the payment screen builds it; "" when nobody is logged in.
     */
    public static String getToken() {
        String id = getHousekeeperId();
        // An id that strNotNull rejects gives an empty token without hashing.
        if (!GeneralUtil.strNotNull(id)) {
            return "";
        }
        // MD5Util returns lower-case hex, so upper-casing gives 32 characters from 0-9 and A-F.
        // The server side must build it the same way.
        return MD5Util.MD5Encode("YOUR_TOKEN_SALT" + id, "UTF8").toUpperCase();
    }
}
