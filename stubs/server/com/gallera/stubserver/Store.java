/*
 * Stand-in for the app's backend: its data, loaded from stubs/server/data.json.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: the data file held in memory. Top-level keys are lists of
 * records (assistants, products, orders, ...) or single config objects. Routes change it in place;
 * {@link #reload()} goes back to the file.
 * <p>
 * Dates relative to the day the data is loaded: a string value "today", "today+7", "today-3" or
 * one of those followed by a time ("today-1 10:30") becomes "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss",
 * so departures and statistics stay current.
 */
public class Store {

    private static final Pattern RELATIVE = Pattern.compile("^today([+-]\\d+)?(?: (\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?$");

    private final String source;
    private JSONObject root;
    /** Uploaded files by the path they are served under (not part of the data file). */
    private final Map<String, Reply.Binary> uploads = new HashMap<>();

    private Store(String source, JSONObject root) {
        this.source = source;
        this.root = root;
    }

    /** Loads a file path, or a classpath resource when no such file exists. */
    public static Store load(String source) {
        return new Store(source, read(source));
    }

    private static JSONObject read(String source) {
        try {
            String text;
            File f = new File(source);
            if (f.isFile()) {
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = Store.class.getResourceAsStream("/" + source.replaceFirst("^/", ""));
                if (in == null) in = Store.class.getResourceAsStream("data.json");
                if (in == null) throw new IOException("data file not found: " + f.getAbsolutePath());
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                in.close();
                text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            JSONObject root = JSON.parseObject(text, Feature.OrderedField);
            resolveDates(root);
            return root;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String source() {
        return source;
    }

    /** Goes back to the data file, dropping every change. */
    public synchronized void reload() {
        root = read(source);
        uploads.clear();
    }

    /** A deep copy of the current data. */
    public synchronized JSONObject snapshot() {
        return JSON.parseObject(JSON.toJSONString(root), Feature.OrderedField);
    }

    // ---- access ------------------------------------------------------------------------

    /** The list under {@code name} (created empty when absent). */
    public JSONArray list(String name) {
        JSONArray a = root.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            root.put(name, a);
        }
        return a;
    }

    /** The records of a list as objects. */
    public List<JSONObject> rows(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(name)) out.add((JSONObject) o);
        return out;
    }

    /** Records whose field equals value (compared as strings). */
    public List<JSONObject> where(String name, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows(name)) {
            if (eq(o.get(field), value)) out.add(o);
        }
        return out;
    }

    /** The first record whose field equals value, or null. */
    public JSONObject find(String name, String field, Object value) {
        for (JSONObject o : rows(name)) {
            if (eq(o.get(field), value)) return o;
        }
        return null;
    }

    /** Like {@link #find}, but a missing record throws a {@link Fail} with {@code message}. */
    public JSONObject get(String name, String field, Object value, String message) {
        JSONObject o = value == null ? null : find(name, field, value);
        if (o == null) throw new Fail(message);
        return o;
    }

    /** A single config object (created empty when absent). */
    public JSONObject config(String name) {
        JSONObject o = root.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            root.put(name, o);
        }
        return o;
    }

    /** Adds a record to a list. */
    public JSONObject add(String name, JSONObject row) {
        list(name).add(row);
        return row;
    }

    /** One more than the largest numeric value of {@code field} in the list. */
    public String nextId(String name, String field) {
        long max = 0;
        for (JSONObject o : rows(name)) {
            try {
                max = Math.max(max, Long.parseLong(o.getString(field)));
            } catch (Exception ignored) {
                // non-numeric ids do not count
            }
        }
        return String.valueOf(max + 1);
    }

    public void putUpload(String path, Reply.Binary file) {
        uploads.put(path, file);
    }

    public Reply.Binary upload(String path) {
        return uploads.get(path);
    }

    public static boolean eq(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return String.valueOf(a).equals(String.valueOf(b));
    }

    // ---- time --------------------------------------------------------------------------

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    public static String nowText() {
        return format(now(), "yyyy-MM-dd HH:mm:ss");
    }

    /** Unix seconds of a "yyyy-MM-dd[ HH:mm[:ss]]" text, a plain number of seconds, or -1. */
    public static long seconds(Object value) {
        if (value == null) return -1;
        String s = String.valueOf(value).trim();
        if (s.matches("\\d{9,11}")) return Long.parseLong(s);
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                if (s.length() == p.length()) return f.parse(s).getTime() / 1000;
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return -1;
    }

    /** Midnight (local time) of the day holding {@code seconds}. */
    public static long dayStart(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static void resolveDates(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) {
                    String r = resolve((String) v);
                    if (r != null) e.setValue(r);
                } else {
                    resolveDates(v);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                Object v = a.get(i);
                if (v instanceof String) {
                    String r = resolve((String) v);
                    if (r != null) a.set(i, r);
                } else {
                    resolveDates(v);
                }
            }
        }
    }

    private static String resolve(String s) {
        Matcher m = RELATIVE.matcher(s);
        if (!m.matches()) return null;
        Calendar c = Calendar.getInstance();
        if (m.group(1) != null) c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
        if (m.group(2) == null) return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
        c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
        c.set(Calendar.SECOND, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }
}
