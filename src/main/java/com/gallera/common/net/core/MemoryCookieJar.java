package com.gallera.common.net.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookie jar of both HTTP clients (common.net and common.newNet). Cookies live only in memory,
 * so the jar is empty after a restart; a re-sent cookie with the same name, domain and path
 * replaces the old entry, and expired cookies are dropped.
 */
public class MemoryCookieJar implements CookieJar {
    private final List<Cookie> allCookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // Called from OkHttp worker threads; access to the list is synchronized with
        // loadForRequest.
        for (Cookie cookie : list) {
            Iterator<Cookie> it = allCookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // The key is name, domain and path, compared case-sensitively.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) it.remove();
            }
            // The old entry is removed before the expiry check. A cookie that arrives already
            // expired therefore deletes the stored one and is not kept.
            if (cookie.expiresAt() > System.currentTimeMillis()) allCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // A new list on every call, so OkHttp never holds the internal list.
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = allCookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired cookies are dropped here when a request is made, not on a timer.
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                it.remove();
                continue;
            }
            // Only cookies whose domain, path and secure flag match the target URL are sent.
            if (cookie.matches(httpUrl)) result.add(cookie);
        }
        return result;
    }
}
