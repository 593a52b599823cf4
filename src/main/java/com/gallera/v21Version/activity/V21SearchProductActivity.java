package com.gallera.v21Version.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gallera.base.BaseActivity;
import com.gallera.v21Version.fragment.V21SearchProFragment;
import com.gallera.weilv.R;

/**
 * Product results of the global search for one keyword and one product type ("1" tours, "2"
 * cruises), listed by V21SearchProFragment. The pricing screens come back here with "isRefresh".
 */
public class V21SearchProductActivity extends BaseActivity {

    /**
     * Product type searched; the list reads it for every request.
     */
    public static String type = "";
    /**
     * The keyword searched; the list reads it for every request.
     */
    public static String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type and keyword are read before the layout inflates the list fragment that reads them.
        readSearch(getIntent());
        setContentView(R.layout.v21_activity_search_product);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
        setTitle(keyword);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent that brought the screen back.
        setIntent(intent);
        boolean newSearch = readSearch(intent);
        if (newSearch) {
            setTitle(keyword);
        }
        // The list reloads itself in onResume when the flag is set.
        if (newSearch || intent.getBooleanExtra("isRefresh", false)) {
            V21SearchProFragment.is_refresh_tour = true;
        }
    }

    /**
     * Each extra that is present replaces its static value; an absent one keeps the previous
     * value. For example, an intent with only "type" searches the new type with the old keyword.
     * Returns true if either extra was present.
     */
    private boolean readSearch(Intent intent) {
        boolean changed = false;
        String t = intent.getStringExtra("type");
        if (t != null) {
            type = t;
            changed = true;
        }
        String k = intent.getStringExtra("keyword");
        if (k != null) {
            keyword = k;
            changed = true;
        }
        return changed;
    }

    @Override
    protected void recycle() {
    }
}
