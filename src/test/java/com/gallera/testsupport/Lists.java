package com.gallera.testsupport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reading what a screen shows: the product names of a list's rows, its views of a kind, a hosted fragment. */
public final class Lists {
    private Lists() {
    }

    /** product_name of every row that is a JSON object (header rows and the like are skipped). */
    public static List<String> names(Adapter adapter) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list, so a poll may call this before the reply arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // optString gives an empty string when product_name is missing, so such a row still
            // counts.
            if (item instanceof JSONObject) out.add(((JSONObject) item).optString("product_name"));
        }
        return out;
    }

    /** The list's own adapter, without the header and footer rows a ListView wraps around it. */
    public static Adapter adapter(ListView list) {
        Adapter a = list.getAdapter();
        // With a header, the wrapper counts one row more than the data, e.g. 2 instead of 1.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Every view of a class under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The root itself comes first.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            // Depth first, so the order follows the layout.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The fragment of a class the user sees (the current page of a pager), or null. */
    public static <T extends Fragment> T visible(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        // getFragments may be null when none were added; the visible hint picks the current pager
        // page among fragments of the same class.
        if (all != null) for (Fragment f : all) if (type.isInstance(f) && f.getUserVisibleHint()) return type.cast(f);
        return null;
    }

    /** The first fragment of a class the activity's support fragment manager holds, or null. */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        // The first in the manager's list is returned.
        if (all != null) for (Fragment f : all) if (type.isInstance(f)) return type.cast(f);
        return null;
    }
}
