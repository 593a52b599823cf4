/*
 * Shows supplier search results in a fragment declared in the layout and uses the search keyword
 * as the screen title.
 */
package com.gallera.v21Version.activity;

import android.os.Bundle;

import com.gallera.base.BaseActivity;
import com.gallera.v21Version.fragment.V21SearchSupplierFragment;
import com.gallera.weilv.R;

public class V21SearchSupplierListActivity extends BaseActivity {
    /**
     * Static and set before setContentView, so the keyword is already available when inflating the
     * layout creates the fragment. It keeps the last value after the screen closes.
     */
    public static String keyword="";
    private V21SearchSupplierFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword=getIntent().getStringExtra("keyword");
        setContentView(R.layout.v21_activity_search_supplier);
    }

    @Override
    protected void initView() {
        fragment=(V21SearchSupplierFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
    }

    @Override
    protected void initValue() {
        setTitle(keyword);
    }

    @Override
    protected void recycle() {

    }
}
