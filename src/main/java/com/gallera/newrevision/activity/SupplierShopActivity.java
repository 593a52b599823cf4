/*
 * Shows one supplier's product list, held in a SupplierShopFragment declared in the layout, and
 * records the visit on the server. onCreate reads the supplier id, company name, supply type,
 * route type and search keyword from the launching intent, then posts the recently-viewed record.
 * The screen and sort buttons open a bottom dialog whose confirm calls the fragment's onSearch. An
 * isRefresh new intent and a RESULT_OK result also call onSearch. Several fields are static, so
 * they outlive this instance and stay readable until recycle resets part of them.
 */
package com.gallera.newrevision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.newrevision.fragment.SupplierShopFragment;
import com.gallera.newrevision.widget.SupplierShopCustomDialog;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @explain: 供应商店铺
 */
public class SupplierShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it can be reached without this instance; it is assigned in initView and used by
     * every reload path here, so those paths need initView to have run first.
     */
    public static SupplierShopFragment fragment;
    private View screenView, sortView;
    /**
     * Set from the intent in onCreate, and null when an extra is missing; supplierId goes into the
     * recently-viewed post and route_type into the dialog tab.
     */
    public static String supplierId, route_type;
    /**
     * Only recycle writes it here, resetting it to 0.
     */
    public static int selectIndex = 0;
    public String route_type_name, supply_type;
    public String supplierCompany;
    public String keyword;
    /*隐藏的标题栏*/
    public static HorizontalScrollView horizontalScrollView_hide;
    /**
     * Hidden bar views that the list's scroll position shows or hides in initView.
     */
    public static NoScrollGridView gridView_hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before saveRecentlyViewed, which sends supplierId.
        supplierId = getIntent().getStringExtra("supplierId");
        supplierCompany = getIntent().getStringExtra("supplierCompany");
        supply_type = getIntent().getStringExtra("supply_type");
        route_type = getIntent().getStringExtra("route_type");
        keyword = getIntent().getStringExtra("search");
        setContentView(R.layout.activity_supplier_shop);
        // 添加到最近浏览.
        saveRecentlyViewed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only the isRefresh flag is read, with false when absent; the new intent's other
            // extras do not replace the stored supplier fields, so the reload uses the values from
            // onCreate.
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                fragment.onSearch();
            }
        }
    }

    @Override
    protected void initView() {
        // Every lookup uses findViewById, so the layout set in onCreate must already be in place.
        gridView_hide = (NoScrollGridView) findViewById(R.id.gridView_hide);
        horizontalScrollView_hide = (HorizontalScrollView) findViewById(R.id.scrollView_hide);
        horizontalScrollView_hide.setHorizontalScrollBarEnabled(false); // 不显示滚动条
        fragment = (SupplierShopFragment) getSupportFragmentManager().findFragmentById(R.id
                .listFragment);
        screenView = findViewById(R.id.screen_view);
        sortView = findViewById(R.id.sort_view);
        findViewById(R.id.top_bar_bottom_line).setVisibility(View.GONE);

        screenView.setOnClickListener(this);
        sortView.setOnClickListener(this);

        // The fragment has to be found first because this listener is attached to its mListView.
        fragment.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        GeneralUtil.LogMsg("wjz", "******      空闲");
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        GeneralUtil.LogMsg("wjz", "******      触摸后滚动");
                        break;
                    case SCROLL_STATE_FLING:
                        GeneralUtil.LogMsg("wjz", "******      滚动状态");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                GeneralUtil.LogMsg("wjz", "******" + firstVisibleItem + "----" + "   " +
                        visibleItemCount + "----" + "   " + totalItemCount);
                // First item 0 hides the title and hidden bar, 1 shows them, and 2 or more changes
                // nothing, so the last state set stays; moving from 0 to 1 shows the bar, and it
                // stays visible at 5 until the first item is 0 again.
                switch (firstVisibleItem) {
                    case 0:
                        titleText.setVisibility(View.INVISIBLE);
                        horizontalScrollView_hide.setVisibility(View.GONE);
                        break;
                    case 1:
                        titleText.setVisibility(View.VISIBLE);
                        horizontalScrollView_hide.setVisibility(View.VISIBLE);
                        break;
                    default:
                }
            }

        });
    }


    @Override
    protected void initValue() {
        titleText.setVisibility(View.INVISIBLE);
        setTitle(supplierCompany);
    }

    @Override
    protected void recycle() {
        // 释放
        TourHelpBean.timeScreen = null;
        TourHelpBean.sort = null;
        TourHelpBean.ctlxScreen = null;
        TourHelpBean.cpflScreen = null;
        TourHelpBean.proScreen = null;
        TourHelpBean.cityScreen = null;
        TourHelpBean.province = null;
        TourHelpBean.startprovince = null;
        TourHelpBean.startcityScreen = null;
        TourHelpBean.startproScreen = null;
        TourHelpBean.xctsScreen = null;
        supply_type = null;
        route_type_name = null;
        route_type = null;
        keyword = null;
        selectIndex = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_view:
                toastDialog(R.layout.screen_layout);
                break;
            case R.id.sort_view:
                toastDialog(R.layout.sort_layout);
                break;
        }
    }

    /**
     * 筛选弹框
     */
    private void toastDialog(int resID) {
        // Builds the dialog from the current route type, supply type, a fixed url and the three
        // sort options.
        SupplierShopCustomDialog.Builder builder = new SupplierShopCustomDialog.Builder(this);
        builder.setContentView(resID);
        builder.setTab(route_type);
        builder.setSupplyType(supply_type);
        builder.setUrl("https://www.shop.example/api/concept_travel/app_supply_list_city");// 供应商

        builder.setSortCondition(setSortCondition());
        SupplierShopCustomDialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        d.setConfirmClick(new SupplierShopCustomDialog.ConfirmClick() {
            @Override
            public void onConfirmClick() {
                fragment.onSearch();
            }

        });
        // The window is placed at the bottom before show; the width is set to the inherited scW
        // only after show and written back through setAttributes.
        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);
        d.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = scW;
        d.getWindow().setAttributes(lp);
    }

    /**
     * The list order gives index 0 综合, 1 销量 and 2 价格; each map holds the label under "sort" and a
     * drawable id under "img".
     */
    private List<Map<String, Object>> setSortCondition() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> zhMap = new HashMap<String, Object>();
        zhMap.put("sort", "综合");
        zhMap.put("img", R.drawable.sort_zh_select);
        Map<String, Object> xlMap = new HashMap<String, Object>();
        xlMap.put("sort", "销量");
        xlMap.put("img", R.drawable.sort_xl_select);
        Map<String, Object> priceMap = new HashMap<String, Object>();
        priceMap.put("sort", "价格");
        priceMap.put("img", R.drawable.sort_price_select);

        list.add(zhMap);
        list.add(xlMap);
        list.add(priceMap);

        return list;
    }

    /**
     * Uses request code 0, and onActivityResult ignores the code, so any activity started here
     * reloads the list when it returns RESULT_OK.
     */
    public void start_Activity(Intent intent) {
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; any other result, including a cancel, leaves the list unchanged.
        if (RESULT_OK == resultCode) {
            fragment.onSearch();
        }
    }

    /**
     * 最近查看
     */
    private void saveRecentlyViewed() {
        // Posts the user id, this supplier's id and two fixed values; both callbacks are empty, so
        // success and failure leave the screen unchanged.
        String url = "https://www.shop.example/api/recently/save_recently_supplier";
        NetHelper.bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("uid", UserUtils.getHousekeeperId());
                        parameters.put("supplier_id", supplierId);
                        parameters.put("usergroup", "assistant");
                        parameters.put("source", "app");
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
    }
}
