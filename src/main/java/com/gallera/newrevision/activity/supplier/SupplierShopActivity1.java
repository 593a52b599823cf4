package com.gallera.newrevision.activity.supplier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gallera.base.BaseActivity;
import com.gallera.newrevision.fragment.SupplierShopFragment1;
import com.gallera.newrevision.widget.SupplierShopCustomDialog;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A supplier's products without the shop header (legacy, hosts SupplierShopFragment1): the
 * supplier's tours, or with route type "-99" its cruises. It takes the same extras as
 * SupplierShopActivity (supplierId, supplierCompany, supply_type, route_type, search) plus the
 * cruise list's category_type and search_date ("全部" = any departure date). Tours are filtered and
 * sorted with the supplier-shop dialog; cruises can be sorted by sales or price. The list fragment
 * reads the public fields below on every request, and loads its first page when this screen asks.
 */
public class SupplierShopActivity1 extends BaseActivity {

    /**
     * Index 0 clears the sort, 1 sorts by sales descending, and 2 sorts by price ascending; see
     * showCruiseSort.
     */
    private static final String[] CRUISE_SORTS = {"综合", "销量", "价格"};

    /**
     * The list fragment reads these on each request, so changes take effect at its next onSearch.
     */
    public String supplierId, supplierCompany, route_type, category_type, supply_type, keyword;
    /** Sort field sent as a parameter name of the cruise list, with dir as its value. */
    public String sort = "", dir = "";
    public String search_date = "全部";

    private SupplierShopFragment1 fragment;
    private View screenView, sortView;
    /**
     * This keeps the last cruise choice, so the dialog reopens with it checked.
     */
    private int cruiseSortIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, ahead of any setup the base class starts.
        Intent intent = getIntent();
        supplierId = intent.getStringExtra("supplierId");
        supplierCompany = intent.getStringExtra("supplierCompany");
        supply_type = intent.getStringExtra("supply_type");
        route_type = intent.getStringExtra("route_type");
        keyword = intent.getStringExtra("search");
        // category_type is never null; it is "" when absent.
        category_type = GeneralUtil.strNotNull(intent.getStringExtra("category_type"))
                ? intent.getStringExtra("category_type") : "";
        // search_date stays "全部" unless a non-empty value is passed.
        if (GeneralUtil.strNotNull(intent.getStringExtra("search_date"))) {
            search_date = intent.getStringExtra("search_date");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_shop1);
    }

    @Override
    protected void initView() {
        fragment = (SupplierShopFragment1) getSupportFragmentManager().findFragmentById(R.id.listFragment);
        screenView = findViewById(R.id.screen_view);
        sortView = findViewById(R.id.sort_view);
        screenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTourDialog(R.layout.screen_layout);
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCruise()) {
                    showCruiseSort();
                } else {
                    showTourDialog(R.layout.sort_layout);
                }
            }
        });
    }

    @Override
    protected void initValue() {
        setTitle(GeneralUtil.strNotNull(supplierCompany) ? supplierCompany : "供应商产品");
        // Cruises have no filter dialog, only the sort choice.
        screenView.setVisibility(isCruise() ? View.GONE : View.VISIBLE);
        // The first page loads only here, after every field above has been set.
        if (fragment != null) {
            fragment.onSearch();
        }
    }

    private boolean isCruise() {
        return "-99".equals(route_type);
    }

    private void showCruiseSort() {
        new AlertDialog.Builder(this)
                .setTitle("排序")
                .setSingleChoiceItems(CRUISE_SORTS, cruiseSortIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cruiseSortIndex = which;
                        // The order must match CRUISE_SORTS. For example, choosing "价格" sends
                        // sell_price=asc.
                        if (which == 1) {
                            sort = "sell";
                            dir = "desc";
                        } else if (which == 2) {
                            sort = "sell_price";
                            dir = "asc";
                        } else {
                            sort = "";
                            dir = "";
                        }
                        dialog.dismiss();
                        fragment.onSearch();
                    }
                }).show();
    }

    /**
     * The supplier-shop filter / sort sheet for tours; confirming reloads the list with the
     * choices it stored in TourHelpBean.
     */
    private void showTourDialog(int resID) {
        SupplierShopCustomDialog.Builder builder = new SupplierShopCustomDialog.Builder(this);
        builder.setContentView(resID);
        builder.setTab(route_type);
        builder.setSupplyType(supply_type);
        builder.setUrl("https://www.shop.example/api/concept_travel/app_supply_list_city");
        builder.setSortCondition(tourSortCondition());
        // Outside taps close the sheet without reloading; only confirm calls onSearch.
        SupplierShopCustomDialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        d.setConfirmClick(new SupplierShopCustomDialog.ConfirmClick() {
            @Override
            public void onConfirmClick() {
                fragment.onSearch();
            }
        });
        Window window = d.getWindow();
        // Gravity is set before show so the sheet opens at the bottom. The width is applied to the
        // window after show.
        window.setGravity(Gravity.BOTTOM);
        d.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = scW;
        window.setAttributes(lp);
    }

    /**
     * The three tour sort choices, each with its icon. names and images must keep the same length
     * and order, because one index reads both.
     */
    private List<Map<String, Object>> tourSortCondition() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] names = {"综合", "销量", "价格"};
        int[] images = {R.drawable.sort_zh_select, R.drawable.sort_xl_select, R.drawable.sort_price_select};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("sort", names[i]);
            m.put("img", images[i]);
            list.add(m);
        }
        return list;
    }

    /**
     * Opens a purchase screen; a successful purchase reloads the list.
     */
    public void start_Activity(Intent intent) {
        // Request code 0. onActivityResult reloads on any RESULT_OK regardless of the code.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && fragment != null) {
            fragment.onSearch();
        }
    }

    @Override
    protected void recycle() {
        // The filter choices live in TourHelpBean's static fields; they are cleared so the next
        // shop starts unfiltered.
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
    }
}
