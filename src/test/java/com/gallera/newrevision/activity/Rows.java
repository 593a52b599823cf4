package com.gallera.newrevision.activity;

import com.gallera.base.BaseListRefreshFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The rows of the Me tab's editable lists (关注, 收藏, 足迹) as a user sees and taps them. */
final class Rows {
    private Rows() {
    }

    /** The key of every row but the end-of-list row, e.g. keys(list, "name"). */
    static List<String> keys(BaseListRefreshFragment list, String key) {
        // Rows whose finish flag is true are end-of-list rows and are left out.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            JSONObject row = (JSONObject) list.mAdapter.getItem(i);
            if (!row.optBoolean("finish")) out.add(row.optString(key));
        }
        return out;
    }

    /** Taps row i of the list. */
    static void tap(BaseListRefreshFragment list, int i) {
        // The row view is built through the adapter, so the click listener receives a real row, as
        // a tap would give it.
        list.mListView.performItemClick(list.mAdapter.getView(i, null, list.mListView), i, i);
    }
}
