package com.gallera.testsupport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in (stubs/server) for tests: started once per JVM on a free port, with the JVM
 * property {@code weilv.server} pointing the app's requests at it. Its data and its log of
 * answered requests are read over its control paths, so every Robolectric sandbox sees the same
 * server.
 */
public final class StandIn {

    public static final String PROPERTY = "weilv.server";

    /** The base URL last seen answering, so that later calls skip the check. */
    private static String verified;

    private StandIn() {
    }

    /** Starts the stand-in unless one already answers at weilv.server; returns its base URL. */
    public static synchronized String start() {
        String url = System.getProperty(PROPERTY);
        if (url != null && url.equals(verified)) return url;
        // A URL already set in the JVM, e.g. by another sandbox, is reused if it answers.
        if (url != null && alive(url)) {
            verified = url;
            return url;
        }
        try {
            // Otherwise a new server is started on a free port.
            url = new StubServer().start();
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        // System properties are shared by every sandbox in the JVM, so later sandboxes find this
        // server instead of starting another.
        System.setProperty(PROPERTY, url);
        verified = url;
        return url;
    }

    public static String baseUrl() {
        return start();
    }

    /** A copy of the stand-in's current data (the data file plus every change made since). */
    public static JSONObject data() {
        return JSON.parseObject(call("GET", "/_stub/data", null));
    }

    /** One list of the current data, e.g. list("orders"). */
    public static List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data().getJSONArray(name);
        // A missing list gives an empty result; an element that is not an object throws
        // ClassCastException.
        if (a != null) for (Object o : a) out.add((JSONObject) o);
        return out;
    }

    /** The first record of a list whose field equals value (as text), or null. */
    public static JSONObject find(String list, String field, Object value) {
        for (JSONObject o : list(list)) {
            // Compared as text, so 1001 matches "1001"; a missing field reads as "null", so
            // find(list, field, null) matches records without it.
            if (String.valueOf(value).equals(String.valueOf(o.get(field)))) return o;
        }
        return null;
    }

    /** Back to the data file: drops every change and the request log. */
    public static void reset() {
        call("POST", "/_stub/reset", null);
    }

    /** The app requests answered so far (since start, reset or clearRequests): {method, path, params, files}. */
    public static List<JSONObject> requests() {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : JSON.parseArray(call("GET", "/_stub/requests", null))) out.add((JSONObject) o);
        return out;
    }

    /** The answered requests to one path (e.g. "/app/login/p_login"). */
    public static List<JSONObject> requests(String path) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : requests()) if (path.equals(r.getString("path"))) out.add(r);
        return out;
    }

    public static void clearRequests() {
        call("POST", "/_stub/requests/clear", null);
    }

    /** Sends a form POST to the stand-in the way the app's client does and returns the body. */
    public static String post(String path, Map<String, String> form) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                // The separator goes only between pairs.
                if (body.length() > 0) body.append('&');
                // Keys and values are URL-encoded as UTF-8; a null value throws
                // NullPointerException.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return call("POST", path, body.toString());
    }

    private static boolean alive(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "/_stub/requests").openConnection();
            // Short timeouts make a dead URL fail within about three seconds.
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static String call(String method, String path, String form) {
        try {
            // Going through start() sends every call to a verified server, starting one if needed.
            HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            // A POST always sends a body, empty if no form is given.
            if (form != null || "POST".equals(method)) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = c.getOutputStream();
                out.write((form == null ? "" : form).getBytes("UTF-8"));
                out.close();
            }
            // For codes of 400 and above the error body is read, so the caller gets the server's
            // message instead of an exception.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while (in != null && (n = in.read(b)) > 0) buf.write(b, 0, n);
            return new String(buf.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in call failed: " + path, e);
        }
    }
}
