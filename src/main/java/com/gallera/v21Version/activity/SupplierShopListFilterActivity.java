/*
 * Shows one supplier's products as pages in a ViewPager, with one list fragment and one
 * radio-button tab for each product route type. After the supplier detail request returns, its
 * route_type_custom entries fill typeItems, which decides the visible tabs, the fragments and the
 * catId of the current page. The sort popup, results from FilterAct, the default button, page
 * changes and the static refresh flag each build a new SupplierSortAndFilterInfo for the current
 * page and pass it to that page's fragment through setInfo. The sort key, filter strings and catId
 * are fields that all of these handlers share, so each handler reads whatever the others last
 * stored.
 */
package com.gallera.v21Version.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.v21Version.bean.SupplierSortAndFilterInfo;
import com.gallera.v21Version.fragment.SupplierShopListFragment;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商店铺产品列表筛选
 */

public class SupplierShopListFilterActivity extends BaseActivity {

    private ImageView backImg;          //返回
    private TextView tvShopName;       //店铺名称
    private LoadingDialog loadingDialog;
    private ImageView ivGoShopInfo;
    private ViewPager viewpage;
    private RadioGroup rgLabelGroup;
    private RadioButton rb1, rb2, rb3, rb4, rb5;
    private String supplierId;          //供应商id
    private String supplierName;          //供应商名称
    /**
     * Pairs of (route_type, name) in server order. Index i names tab i and fragment i, so the
     * ViewPager position indexes this list directly.
     */
    private List<Pair<String, String>> typeItems;
    private List<RadioButton> rbs;
    /**
     * Built in the same order as typeItems, one fragment for each type that gets a tab.
     */
    private List<SupplierShopListFragment> fragments;
    private TextView tvDefault, productSort, tvFilter;
    private MyViewpageAdapter myViewpageAdapter;
    private LinearLayout llProductSort, llProductFilter, llSortAndFilter;
    private ImageView productSortImg;
    /**
     * Serves the prebuilt fragment list by position and keeps only a reference to it, so the list
     * must already be filled when setAdapter runs, as showProductList ensures.
     */
    private static class MyViewpageAdapter extends FragmentPagerAdapter {

        private List<SupplierShopListFragment> fragments;

        public MyViewpageAdapter(FragmentManager fm, List<SupplierShopListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 选中的产品类型id
     */
    private String catId;
    /**
     * sort holds the server sort key chosen in the popup, and an empty string means default order.
     * Only sort, not dir, is put into the info sent to fragments.
     */
    private String sort, dir, days, theme, tCity;

    /**
     * Static so that another screen can ask for a reload. onResume checks it, clears it and
     * reloads the current page once.
     */
    public static boolean is_refresh_shop=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_shop_list_filter);
    }

    @Override
    protected void initView() {
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvShopName = findViewById(R.id.tv_shop_Name);
        ivGoShopInfo = findViewById(R.id.iv_go_shop_info);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        rb4 = findViewById(R.id.rb4);
        rb5 = findViewById(R.id.rb5);
        rgLabelGroup = findViewById(R.id.rg_label_group);
        tvDefault=findViewById(R.id.tv_default);
        productSortImg=findViewById(R.id.productSortImg);
        productSort=findViewById(R.id.productSort);
        llProductSort=findViewById(R.id.ll_product_sort);
        tvFilter=findViewById(R.id.tv_filter);
        llProductFilter=findViewById(R.id.ll_product_filter);
        llSortAndFilter=findViewById(R.id.ll_sort_and_filter);
        viewpage=findViewById(R.id.viewpage);
        errorView=findViewById(R.id.errorView);

        // initData runs first because it creates typeItems and fragments and starts the request.
        // initSortAndFilter then creates filterPopwid, which onPageSelected and the sort handlers
        // use later.
        initData();
        initSortAndFilter();
    }

    private void initData() {
        Intent intent = getIntent();
        supplierName = intent.getStringExtra("supplierCompany");
        supplierId = intent.getStringExtra("supplierId");
        tvShopName.setText(supplierName);
        loadingDialog = LoadingDialog.createDialog(this);
        typeItems = new ArrayList<>();
        fragments = new ArrayList<>();

        ivGoShopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goInfo = new Intent(SupplierShopListFilterActivity.this, SupplierShopInfoActivity.class);
                goInfo.putExtra("supplier_id", supplierId);
                startActivity(goInfo);
            }
        });

        getTypeItems();
    }

    /**
     * 获取供应商产品类型列表
     */
    private void getTypeItems() {
        // getTypeItems also runs again from the error view's retry, so old pairs are cleared to
        // avoid duplicate tabs.
        if (!typeItems.isEmpty()) {
            typeItems.clear();
        }

        loadingDialog.show();
        String url = "https://www.travel-service.example/api/assistant_follow/get_supplier_detail";
        NetHelper.bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // supplier_id comes from the launching intent. The assistant and branch
                        // ids come from the logged-in user.
                        parameters.put("supplier_id", supplierId);
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("branch_id", UserUtils.getSellerId());
                        parameters.put("source", "app");
                    }
                }).setJsonStyle(new JsonStyle())
                .resultJson(new JsonCallBack() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        loadingDialog.dismiss();
                        showAndHideViews(true);
                        JSONArray typeCustom = result.getJSONArray("route_type_custom");
                        // The null check in the loop condition means a response without
                        // route_type_custom leaves typeItems empty, and initTypeItems then hides
                        // the sort and filter bar.
                        for (int i = 0; typeCustom != null && i < typeCustom.size(); i++) {
                            JSONObject object = typeCustom.getJSONObject(i);
                            Pair<String, String> pair = new Pair<>(
                                    object.getString("route_type"),
                                    object.getString("name")
                            );
                            typeItems.add(pair);
                        }
                        initTypeItems();
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        loadingDialog.dismiss();
                        showAndHideViews(false);
                        // The retry listener calls getTypeItems again, which shows the loading
                        // dialog and repeats the whole request.
                        errorView.setErrorStatus(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getTypeItems();
                            }
                        });
                    }
                });

    }

    /**
     * 初始化产品类型列表
     */
    private void initTypeItems() {

        // Tabs start hidden so that only as many tabs as there are types become visible below.
        rb1.setVisibility(View.GONE);
        rb2.setVisibility(View.GONE);
        rb3.setVisibility(View.GONE);
        rb4.setVisibility(View.GONE);

        if (typeItems.isEmpty()) {
            llSortAndFilter.setVisibility(View.GONE);
            return;
        }

        //产品类型仅一个时，只显示第一个rb
        if (typeItems.size() == 1) {
            rb1.setVisibility(View.VISIBLE);
            rb2.setVisibility(View.INVISIBLE);
            rb1.setText(typeItems.get(0).second);
            catId = typeItems.get(0).first;
            SupplierSortAndFilterInfo info = new SupplierSortAndFilterInfo();
            info.setCatId(catId);
            info.setSupplierId(supplierId);
            fragments.add(SupplierShopListFragment.newInstance(info));
        } else {
            rbs = new ArrayList<>();
            rbs.add(rb1);
            rbs.add(rb2);
            rbs.add(rb3);
            rbs.add(rb4);
            rbs.add(rb5);
            //初始化默认选中第一个
            catId = typeItems.get(0).first;
            // Caps the tabs at the five buttons. For example, 7 types give tabs and fragments only
            // for the first 5, and 3 types show rb1 to rb3 while rb4 stays hidden.
            for (int i = 0; i < Math.min(typeItems.size(), 5); i++) {
                final RadioButton radioButton = rbs.get(i);
                final Pair<String, String> pair = typeItems.get(i);
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setText(pair.second);
                SupplierSortAndFilterInfo info = new SupplierSortAndFilterInfo();
                info.setCatId(pair.first);
                info.setSupplierId(supplierId);
                fragments.add(SupplierShopListFragment.newInstance(info));
                // Copied into a final local so that each tab's listener jumps to its own page.
                // setCurrentItem then fires onPageSelected, which resets the sort state.
                final int finalI = i;
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filters_json = null;
                        filters_jsonarr = null;
                        viewpage.setCurrentItem(finalI);
                    }
                });
            }
        }
        // Matches catId, which was already set to the first type, so the first tab and the first
        // page start out selected.
        rb1.setChecked(true);
        tvDefault.setSelected(true);
        showProductList();
    }
    /**
     * 产品列表
     */
    private void showProductList() {
        myViewpageAdapter = new MyViewpageAdapter(getSupportFragmentManager(), fragments);
        viewpage.setAdapter(myViewpageAdapter);
        // On each page change this clears both filter strings, puts the sort UI and popup back to
        // the default item, and sends the new page an info holding only catId and supplierId, so
        // it loads unfiltered in default order.
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                filters_json = null;
                filters_jsonarr = null;
                rbs.get(i).setChecked(true);
                productSortImg.setImageResource(R.drawable.zh_normal);
                clearSortSelect();
                tvDefault.setSelected(true);
                filterPopwid.setMlistPop(0);
                Pair<String, String> pair = typeItems.get(i);
                catId = pair.first;
                SupplierSortAndFilterInfo info = new SupplierSortAndFilterInfo();
                info.setCatId(catId);
                info.setSupplierId(supplierId);
                // instantiateItem returns the fragment already attached for that position, or
                // creates one through getItem, so setInfo reaches the live page.
                SupplierShopListFragment f = (SupplierShopListFragment) myViewpageAdapter.instantiateItem(viewpage, i);
                f.setInfo(info);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * 排序弹窗
     */
    private TourAndCruiseFilterPopwid filterPopwid;
    private int filterType=0;
    /**
     * Maps the popup position to a sort key. 0 is default with an empty key, 1 is profit DESC, 2
     * is sales DESC and 3 is price ASC. For example, picking 3 while page 1 is shown sends catId
     * typeItems[1].first and sortType "order_by_price" along with the current filters_json, so an
     * applied filter survives a sort change.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    sort = "";
                    dir = "";
                    productSortImg.setImageResource(R.drawable.zh_select);
                    break;
                case 1:
                    sort = "order_by_profit";
                    dir = "DESC";
                    productSortImg.setImageResource(R.drawable.lr_select);
                    break;
                case 2:
                    sort = "order_by_sales";
                    dir = "DESC";
                    productSortImg.setImageResource(R.drawable.xl_select);
                    break;
                case 3:
                    sort = "order_by_price";
                    dir = "ASC";
                    productSortImg.setImageResource(R.drawable.price_select);
                    break;
            }
            filterType = position;
            // Tells the popup which row to mark as chosen the next time it opens.
            filterPopwid.setMlistPop(position);
            filterPopwid.dismiss();
            int currentItem = viewpage.getCurrentItem();
            Pair<String, String> pair = typeItems.get(currentItem);
            catId = pair.first;
            SupplierSortAndFilterInfo info = new SupplierSortAndFilterInfo();
            info.setCatId(catId);
            info.setSupplierId(supplierId);
            info.setSortType(sort);
            info.setFilters_json(filters_json);
            SupplierShopListFragment f = (SupplierShopListFragment) myViewpageAdapter.instantiateItem(viewpage, currentItem);
            f.setInfo(info);
        }
    };
    private void initSortAndFilter() {
        filterPopwid = new TourAndCruiseFilterPopwid(this, onItemClickListener, 0);

        // Shared by the default button, the sort button and the filter button. The first two
        // branches open the popup or FilterAct, and the last branch resets the current page to
        // default order with no sort and no filter in the info.
        View.OnClickListener sortItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSortSelect();
                if (v.equals(llProductSort)) {
                    productSort.setSelected(true);
                    productSortImg.setImageResource(R.drawable.zh_select);
                    // The sort icon shows as selected while the popup is open. The choice itself
                    // is applied in onItemClickListener.
                    filterPopwid.showAsDropDown(llProductSort, 0, 0);
                } else if (v.equals(llProductFilter)) {
                    tvFilter.setSelected(true);
                    Intent filterIntent = new Intent(SupplierShopListFilterActivity.this, FilterAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", supplierName);
                    // Sends the current catId and the last returned filters_jsonarr, so the filter
                    // screen works for this type. The result comes back through onActivityResult,
                    // which ignores the request code.
                    bundle.putString("cat_id", catId);
                    bundle.putString("flag", "4");
                    bundle.putString("supplier_id",supplierId);
                    bundle.putString("filters_jsonarr", filters_jsonarr);
                    filterIntent.putExtras(bundle);
                    startActivityForResult(filterIntent, 0);
                } else {
                    tvDefault.setSelected(true);
                    productSortImg.setImageResource(R.drawable.zh_normal);
                    // Puts the popup back on its default row, so its marked item agrees with the
                    // default order requested below.
                    filterPopwid.setMlistPop(0);
                    int currentItem = viewpage.getCurrentItem();
                    Pair<String, String> pair = typeItems.get(currentItem);
                    catId = pair.first;
                    SupplierSortAndFilterInfo info = new SupplierSortAndFilterInfo();
                    info.setCatId(catId);
                    info.setSupplierId(supplierId);
                    SupplierShopListFragment f = (SupplierShopListFragment) myViewpageAdapter.instantiateItem(viewpage, currentItem);
                    f.setInfo(info);
                }

            }
        };
        tvDefault.setOnClickListener(sortItemListener);
        llProductSort.setOnClickListener(sortItemListener);
        llProductFilter.setOnClickListener(sortItemListener);


    }

    private void clearSortSelect() {
        tvDefault.setSelected(false);
        productSort.setSelected(false);
        tvFilter.setSelected(false);
    }
    private LoadDataErrorView errorView;

    /**
     * Switches between content and error view. Success shows the tabs, the sort bar and the pager.
     * Failure shows only the error view.
     */
    private void showAndHideViews(boolean isShow) {
        if (isShow) {
            rgLabelGroup.setVisibility(View.VISIBLE);
            llSortAndFilter.setVisibility(View.VISIBLE);
            viewpage.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            rgLabelGroup.setVisibility(View.GONE);
            llSortAndFilter.setVisibility(View.GONE);
            viewpage.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * filters_json goes into the info sent to fragments, while filters_jsonarr is only handed back
     * to FilterAct. Both are cleared when the tab or page changes.
     */
    private String filters_json=null;//筛选json
    private String filters_jsonarr = null;//筛选json
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1000 with data counts as an applied filter; the chosen sort stays.
        if (resultCode == FilterAct.FILTER_RESULT_OK && data != null) {
            // Keeps both strings for later sort changes and the next filter visit, then reloads
            // the current page with this filter and the current sort key.
            filters_json=data.getStringExtra("filters_json");
            filters_jsonarr = data.getStringExtra("filters_jsonarr");
            int currentItem = viewpage.getCurrentItem();
            Pair<String, String> pair = typeItems.get(currentItem);
            catId = pair.first;
            SupplierSortAndFilterInfo info = new SupplierSortAndFilterInfo();
            info.setCatId(catId);
            info.setFilters_json(filters_json);
            info.setSortType(sort);
            info.setSupplierId(supplierId);
            SupplierShopListFragment f = (SupplierShopListFragment) myViewpageAdapter.instantiateItem(viewpage, currentItem);
            f.setInfo(info);
        }
    }
    @Override
    protected void initValue() {


    }

    @Override
    protected void recycle() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so it triggers only one refresh. The reload
        // carries only catId and supplierId, with no sort or filter.
        if(is_refresh_shop){
            is_refresh_shop=false;
            int currentItem = viewpage.getCurrentItem();
            Pair<String, String> pair = typeItems.get(currentItem);
            catId = pair.first;
            SupplierSortAndFilterInfo info = new SupplierSortAndFilterInfo();
            info.setCatId(catId);
            info.setSupplierId(supplierId);
            SupplierShopListFragment f = (SupplierShopListFragment) myViewpageAdapter.instantiateItem(viewpage, currentItem);
            f.setInfo(info);
        }


    }


}
