package com.gallera.common.net.core;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The weilv.server setting: when the JVM system property {@code weilv.server} holds a base URL
 * (e.g. http://127.0.0.1:8080, the server stand-in), every request the app builds goes to that
 * server instead of the host written in the code, keeping its path (runs of slashes merged into
 * one, as web servers commonly treat them) and query. Unset (a real build), requests go where the
 * code sends them.
 */
public final class ServerSetting {

    public static final String PROPERTY = "weilv.server";

    /** Rewrites each request of an OkHttpClient it is added to. */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl to = redirect(request.url());
            // redirect returns the same instance when nothing changes, so the original request is
            // reused.
            return chain.proceed(to == request.url() ? request : request.newBuilder().url(to).build());
        }
    };

    private ServerSetting() {
    }

    /** The URL with the setting's scheme, host and port, or the URL itself when unset. */
    public static HttpUrl redirect(HttpUrl url) {
        HttpUrl base = base();
        if (base == null || url == null) return url;
        String query = url.encodedQuery();
        // Only scheme, host and port are replaced; user info and fragment are kept.
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                .encodedPath(url.encodedPath().replaceAll("/{2,}", "/"))
                .encodedQuery(query == null ? null : escapeQuery(query)).build();
    }

    /**
     * Percent-encodes the characters OkHttp leaves as they are in a query but the stand-in's HTTP
     * server refuses in a request line (e.g. the JSON that SelectFilterDataAct appends).
     */
    private static String escapeQuery(String query) {
        StringBuilder out = new StringBuilder();
        for (char c : query.toCharArray()) {
            // For example, '{' becomes "%7B" and '|' becomes "%7C".
            if ("{}|\\^[]`".indexOf(c) >= 0) out.append(String.format("%%%02X", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /** The same for a URL string (for requests not made with OkHttp). */
    public static String url(String url) {
        HttpUrl base = base();
        // (?is) makes the scheme check case-insensitive. Strings that are not http or https are
        // returned unchanged.
        if (base == null || url == null || !url.matches("(?is)^https?://.*")) return url;
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null) return redirect(parsed).toString();
        String root = base.scheme() + "://" + base.host() + ":" + base.port();
        return url.replaceFirst("(?i)^https?://[^/?#]*", root);
    }

    private static HttpUrl base() {
        // Read on every call, so setting or clearing the property takes effect on the next
        // request.
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().length() == 0) return null;
        // An unparseable value gives null, which leaves every URL as it is.
        return HttpUrl.parse(value.trim());
    }
}
