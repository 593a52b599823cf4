/*
 * Hosts a two-page product library, tours and cruises, inside a MyProductLibPage and reloads those
 * pages on request. initView builds both fragments and hands them, with the fragment manager, to
 * the page. refreshFragment, onNewIntent and onActivityResult then call into the fragments to
 * re-query data. Filter choices live in static TourHelpBean fields: resetScreen pushes pending
 * values there and recycle wipes them.
 */
package com.gallera.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import com.gallera.base.BaseActivity;
import com.gallera.personalcenter.fragment.CruiseFragment;
import com.gallera.personalcenter.fragment.MyProductLibPage;
import com.gallera.personalcenter.fragment.TourFragment;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.OnChangeListener;

import java.util.ArrayList;

public class MyProductLibActivity extends BaseActivity implements View.OnClickListener, OnChangeListener {
    public MyProductLibPage libPage;
    public String x_type = "assistant_csz";
    private FragmentManager manager;
    private Fragment tourFragment;
    private Fragment crusieFragment;

    private ArrayList<Fragment> list;
    /**
     * Pending filter values. resetScreen pushes each non-null one into its TourHelpBean field and
     * then clears it.
     */
    private String timeScreen = null;
    private String sort = null;
    private String ctlxScreen = null;
    private String cpflScreen = null;
    private String cglxScreen = null;
    private String productlxScreen = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_product_lib);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only an intent carrying isRefresh=true reloads the tour list. A missing extra
            // defaults to false, so any other re-delivery leaves the data alone.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                ((TourFragment) tourFragment).onSearch();
            }
        }

    }

    @Override
    protected void initView() {
        list = new ArrayList<Fragment>();
        tourFragment = new TourFragment();
        crusieFragment = new CruiseFragment();
        // Order matters here: tours are index 0 and cruises index 1, the same numbers
        // refreshFragment tests.
        list.add(tourFragment);
        list.add(crusieFragment);
        manager = getSupportFragmentManager();
        libPage = (MyProductLibPage) findViewById(R.id.myproductlib);
        libPage.setOnChangeListener(this);
        manager = getSupportFragmentManager();
        libPage.setManager(manager);
        libPage.setFragments(list);


    }

    /**
     * A null pending value leaves its shared field unchanged. A second call with nothing new
     * pending does nothing.
     */
    public void resetScreen() {

        if (timeScreen != null) {
            TourHelpBean.timeScreen = timeScreen;
            timeScreen = null;
        }

        if (sort != null) {
            TourHelpBean.sort = sort;
            sort = null;
        }

        if (ctlxScreen != null) {
            TourHelpBean.ctlxScreen = ctlxScreen;
            ctlxScreen = null;
        }

        if (cpflScreen != null) {
            TourHelpBean.cpflScreen = cpflScreen;
            cpflScreen = null;
        }

        if (cglxScreen != null) {
            TourHelpBean.cglxScreen = cglxScreen;
            cglxScreen = null;
        }

        if (productlxScreen != null) {
            TourHelpBean.productlxScreen = productlxScreen;
            productlxScreen = null;
        }
    }

    @Override
    protected void initValue() {

        setTitle("产品");
    }


    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The attributes object is changed in place, and only setAttributes applies the new
        // transparency to the window.
        getWindow().setAttributes(lp);
    }

    @Override
    protected void recycle() {
        list = null;
        tourFragment = null;
        crusieFragment = null;
        // These fields are static and shared, so they are wiped here so the filter state does not
        // outlast this screen. That includes proScreen, cityScreen and province, which resetScreen
        // never sets.
        TourHelpBean.timeScreen = null;
        TourHelpBean.sort = null;
        TourHelpBean.ctlxScreen = null;
        TourHelpBean.cpflScreen = null;
        TourHelpBean.cglxScreen = null;
        TourHelpBean.proScreen = null;
        TourHelpBean.cityScreen = null;
        TourHelpBean.province = null;
        TourHelpBean.productlxScreen = null;
    }

    @Override
    public void onChangeListener(int item) {

    }

    /**
     * Item 0 reloads the tour list and item 1 asks an existing cruise page for data with argument
     * 0. Any other value does nothing.
     */
    public void refreshFragment(int item) {
        if (item == 0) {
            ((TourFragment) tourFragment).onSearch();//查询数据
        }

        if (1 == item && crusieFragment != null) {
            ((CruiseFragment) crusieFragment).requestData(0);//查询邮轮新的
        }

    }

    public void start_Activity(Intent intent) {
        // Every launch uses request code 0, and onActivityResult ignores that code and reacts only
        // to the result code.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only on RESULT_OK are both lists refreshed, the tour list directly and the cruise list
        // through refreshFragment.
        if (RESULT_OK == resultCode) {
            ((TourFragment) tourFragment).onSearch();
            refreshFragment(1);

        }

    }
}
