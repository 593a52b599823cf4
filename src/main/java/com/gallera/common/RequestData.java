package com.gallera.common;

import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.utils.weixin.MD5Util;

import java.util.UUID;

/**
 * Values of the headers that the v1 client (common.newNet) sends with every request.
 */
public class RequestData {

    /** Identifies this app process to the server. */
    public static String Uuid = UUID.randomUUID().toString();

    /** Current time in Unix seconds. */
    public static String getTimestamp() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Signature of the request: the upper-case MD5 of the salt, the timestamp and Uuid. */
    public static String getToken() {
        // Uuid is fixed for the life of the process, so the token changes only when the second
        // changes.
        return MD5Util.MD5Encode("YOUR_TOKEN_SALT" + getTimestamp() + Uuid, "UTF8").toUpperCase();
    }

    /** The logged-in assistant's token ("" when nobody is logged in). */
    public static String getAccessToken() {
        return UserUtils.getToken();
    }
}
