/*
 * Stand-in for the app's backend: builders for the reply envelopes the app reads.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the app's backend: builds replies. Old API: {status:"1", msg, data}; v1:
 * {status:"succeed", message, data}; plus the flag/state/errno forms some paths use.
 */
public final class Reply {
    private Reply() {
    }

    /** A non-JSON body (an image, an uploaded file). */
    public static final class Binary {
        public final byte[] bytes;
        public final String contentType;

        public Binary(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** Old API success: {status:"1", msg, data}. */
    public static JSONObject ok(String msg, Object data) {
        return status("1", msg, data);
    }

    public static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    /** Old API "no data" ("2" on the product lists and filters). */
    public static JSONObject empty(String msg) {
        return status("2", msg, new com.alibaba.fastjson.JSONArray());
    }

    /** Old API with any status value. */
    public static JSONObject status(String status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    /** v1 success: {status:"succeed", message, data}. */
    public static JSONObject succeed(String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", "succeed");
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    public static JSONObject succeed(Object data) {
        return succeed("成功", data);
    }

    /** {flag:1, msg}. */
    public static JSONObject flag(String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("flag", 1);
        o.put("msg", msg);
        if (data != null) o.put("data", data);
        return o;
    }

    /** {state:"1", msg, data}. */
    public static JSONObject state(String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("state", "1");
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    /** {errno:0, msg}. */
    public static JSONObject errno(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("errno", 0);
        o.put("msg", msg);
        return o;
    }

    /** The error reply of an envelope; status overrides the old API's "0". */
    public static JSONObject fail(StubServer.Envelope envelope, String status, String msg) {
        JSONObject o = new JSONObject(true);
        switch (envelope) {
            case V1:
                o.put("status", status != null ? status : "failed");
                o.put("message", msg);
                o.put("data", null);
                break;
            case FLAG:
                o.put("flag", status != null ? Integer.parseInt(status) : 0);
                o.put("msg", msg);
                break;
            case STATE:
                o.put("state", status != null ? status : "0");
                o.put("msg", msg);
                break;
            case ERRNO:
                o.put("errno", status != null ? Integer.parseInt(status) : 1);
                o.put("msg", msg);
                break;
            default:
                o.put("status", status != null ? status : "0");
                o.put("msg", msg);
                o.put("data", null);
        }
        return o;
    }
}
