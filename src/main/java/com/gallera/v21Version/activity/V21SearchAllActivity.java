package com.gallera.v21Version.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gallera.base.BaseActivity;
import com.gallera.v21Version.fragment.V21SearchAllFragment;
import com.gallera.weilv.R;

/**
 * "All" results of the global search for one keyword: suppliers on top, then products
 * (V21SearchAllFragment). The pricing screens come back here with "isRefresh" to reload the list.
 */
public class V21SearchAllActivity extends BaseActivity {

    /**
     * The keyword searched; the list and its supplier strip read it for every request.
     */
    public static String keyword = "";
    private V21SearchAllFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword is read before the layout inflates the list fragment, which reads it for its
        // requests.
        readKeyword(getIntent());
        setContentView(R.layout.v21_activity_search_all);
    }

    @Override
    protected void initView() {
        fragment = (V21SearchAllFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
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
        // An intent without "keyword" keeps the previous search. An empty string still counts as a
        // new keyword.
        boolean newKeyword = readKeyword(intent);
        if (newKeyword) {
            setTitle(keyword);
        }
        // The list reloads itself in onResume when the flag is set.
        if (newKeyword || intent.getBooleanExtra("isRefresh", false)) {
            V21SearchAllFragment.is_refresh_tour = true;
        }
    }

    /**
     * Opens a pricing screen for a product of the list; the list reloads when it reports success.
     */
    public void start_Activity(Intent intent) {
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Only RESULT_OK reloads, and nothing happens once recycle() has
        // dropped the fragment.
        if (RESULT_OK == resultCode && fragment != null) {
            fragment.onRefreshing();
        }
    }

    /**
     * Returns true only when the extra is present; the static keyword otherwise stays as it was.
     */
    private boolean readKeyword(Intent intent) {
        String k = intent.getStringExtra("keyword");
        if (k != null) {
            keyword = k;
            return true;
        }
        return false;
    }

    @Override
    protected void recycle() {
        fragment = null;
    }
}
