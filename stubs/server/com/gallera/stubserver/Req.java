/*
 * Stand-in for the app's backend: one parsed request (query, form and multipart parameters).
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: a request with its parameters gathered from the query string,
 * a urlencoded form body and the fields of a multipart body (later ones win), and its uploaded
 * files.
 */
public class Req {

    /** One uploaded file of a multipart body. */
    public static final class Upload {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath());
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        r.putForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.get("content-type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                r.putMultipart(body, type);
            } else {
                r.putForm(new String(body, StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void putForm(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void putMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next boundary
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            String ctype = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            }
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Upload(name, filename, ctype, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String k = key + "=\"";
        int i = head.indexOf("; " + k);
        if (i < 0) return null;
        i += k.length() + 2;
        int j = head.indexOf('"', i);
        return j < 0 ? null : head.substring(i, j);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- parameter access ---------------------------------------------------------------

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.trim().isEmpty();
    }

    /** The parameter, or null when absent. */
    public String str(String name) {
        return params.get(name);
    }

    /** The parameter trimmed, or {@code def} when absent or empty. */
    public String str(String name, String def) {
        return has(name) ? params.get(name).trim() : def;
    }

    /** The first of the names that is present, or {@code def}. */
    public String any(String def, String... names) {
        for (String n : names) if (has(n)) return params.get(n).trim();
        return def;
    }

    /** A required parameter: absent or empty throws {@link Fail#missing}. */
    public String need(String name) {
        if (!has(name)) throw Fail.missing(name);
        return params.get(name).trim();
    }

    public int integer(String name, int def) {
        if (!has(name)) return def;
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数 " + name + " 不是数字");
        }
    }

    /** A parameter holding a JSON object (e.g. filters_json); empty object when absent. */
    public JSONObject json(String name) {
        if (!has(name)) return new JSONObject();
        try {
            Object o = JSON.parse(params.get(name));
            if (o instanceof JSONObject) return (JSONObject) o;
        } catch (Exception ignored) {
            // falls through
        }
        throw new Fail("参数 " + name + " 不是有效的JSON");
    }

    /** A parameter holding a JSON array (e.g. m_ids, data); empty array when absent. */
    public JSONArray jsonArray(String name) {
        if (!has(name)) return new JSONArray();
        try {
            Object o = JSON.parse(params.get(name));
            if (o instanceof JSONArray) return (JSONArray) o;
        } catch (Exception ignored) {
            // falls through
        }
        throw new Fail("参数 " + name + " 不是有效的JSON数组");
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
    }
}
