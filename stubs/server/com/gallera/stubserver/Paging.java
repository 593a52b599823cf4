/*
 * Stand-in for the app's backend: paging helper.
 */
package com.gallera.stubserver;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * Stand-in for the app's backend: cuts one page (1-based) out of a list, the way the app's lists
 * ask for them (page + page_size, page + limit, now_page, skip = page number + limit).
 */
public final class Paging {
    private Paging() {
    }

    /** Page {@code page} (1-based; below 1 counts as 1) of {@code size} rows. */
    public static <T> JSONArray page(List<T> rows, int page, int size) {
        JSONArray out = new JSONArray();
        if (size <= 0) size = rows.size();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) out.add(rows.get(i));
        return out;
    }

    /**
     * The page the request names: {@code pageName} (default 1) and {@code sizeName} (default
     * {@code defaultSize}).
     */
    public static <T> JSONArray page(List<T> rows, Req req, String pageName, String sizeName, int defaultSize) {
        return page(rows, req.integer(pageName, 1), sizeName == null ? defaultSize : req.integer(sizeName, defaultSize));
    }
}
