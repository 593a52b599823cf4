/*
 * Shows one supplier's products, one page at a time, by filling in the hooks of
 * BaseListRefreshFragment. getLayoutId sets the page size to 6 and creates the request map.
 * getParams reuses that map on every page request and reads the filter and sort choices from
 * static fields of V21SupplierShopListActivity. getJSONArray pulls the rows out of
 * data.product_list. listItemClick opens the cruise or tour detail screen based on the row's
 * route_type. Setting the static is_refresh_tour flag makes the next resumed instance reload.
 */
package com.gallera.v21Version.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.activity.V21SupplierShopListActivity;
import com.gallera.v21Version.adapter.V21SupplierShopListAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List fragment for one supplier's products in one category; the tag name, category and supplier
 * id come in through the constructor and are kept in the saved state when the system re-creates it.
 */
public class V21SupplierShopListFragment extends BaseListRefreshFragment {
    /**
     * Shared by every instance: the first instance to reach onResume while the flag is true
     * reloads its list and resets the flag, so other instances do not reload.
     */
    public static boolean is_refresh_tour = false;
    /**
     * Reused for every request; it stays null until getLayoutId runs, and keys merged in by
     * onSearch are kept for later pages.
     */
    private Map<String, String> map;
    private String tag_name = "";
    private String product_type = "";
    private String supplier_id;
    private LinearLayout bottom_lay;

    /**
     * Used when the system re-creates the fragment; the fields are then restored from the saved
     * state in onCreate.
     */
    public V21SupplierShopListFragment() {
    }

    @SuppressLint("ValidFragment")
    public V21SupplierShopListFragment(String tag_name, String product_type, String supplier_id) {
        this.tag_name = tag_name;
        this.product_type = product_type;
        this.supplier_id = supplier_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the constructor values stand; after re-creation
        // the saved values replace the field defaults.
        if (savedInstanceState != null) {
            tag_name = savedInstanceState.getString("tag_name");
            product_type = savedInstanceState.getString("product_type");
            supplier_id = savedInstanceState.getString("supplier_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag_name", tag_name);
        outState.putString("product_type", product_type);
        outState.putString("supplier_id", supplier_id);
    }

    @Override
    public void listItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // optString returns "" for a missing key, so a row without route_type goes to the tour
        // branch.
        JSONObject jsonData = (JSONObject) mAdapter.getItem(position);
        Intent intent;

        // Cruise rows ("-5") pass the id under "product_id", while tour rows use "productId" plus
        // route, tour state and purchase status.
        if ("-5".equals(jsonData.optString("route_type"))) {
            intent = new Intent(getActivity(), CruiseDetailActivity.class);
            intent.putExtra("product_id", jsonData.optString("product_id"));
            intent.putExtra("typeFrom", 0);
            intent.putExtra("activityName", "SupplierShop");
        } else {
            intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", jsonData.optString("product_id"));
            intent.putExtra("productRoute", jsonData.optString("route_type"));
            intent.putExtra("tourState", 0);
            intent.putExtra("sellState", jsonData.optString("purchase_status"));
            intent.putExtra("activityName", "SupplierShop");
        }
        startActivity(intent);
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new V21SupplierShopListAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.travel-app.example/api/concept_travel_v5/supplier_product_list";
    }

    @Override
    public Object getParams(int pageNo, int pageSize) {
        // Removing an empty filter keeps a stale one from staying in the reused map.
        if (GeneralUtil.strNotNull(V21SupplierShopListActivity.filters_json)) {
            map.put("filters_json", V21SupplierShopListActivity.filters_json);
        } else {
            map.remove("filters_json");
        }
        // All three known sort keys are cleared before the current one is added, so only one is
        // sent; for example, after sorting by sales, choosing "order_by_price" sends only
        // order_by_price.
        if (GeneralUtil.strNotNull(V21SupplierShopListActivity.sortKey)) {
            map.remove("order_by_profit");
            map.remove("order_by_price");
            map.remove("order_by_sales");
            map.put(V21SupplierShopListActivity.sortKey, V21SupplierShopListActivity.sortValue);
        } else {
            map.remove("order_by_profit");
            map.remove("order_by_price");
            map.remove("order_by_sales");
        }

        // These keys are written last, so they override any keys of the same name merged in by
        // onSearch.
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("cat_id", product_type);
        map.put("page_size", pageSize+"");
        map.put("page", pageNo + "");
        map.put("flag", "4");
        map.put("supplier_id", supplier_id);
        return map;
    }

    /**
     * New search keys are added on top of the earlier ones without clearing them; if the map does
     * not exist yet, the keys are dropped but the refresh still happens.
     */
    public void onSearch(Map<String, String> map) {
        if (this.map != null) {
            this.map.putAll(map);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String obj) {
        JSONArray jsonArray = null;
        try {
            JSONObject json = new JSONObject(obj);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                jsonArray = data.optJSONArray("product_list");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public int getLayoutId() {
        // Each call also creates a new, empty parameter map, which discards any keys added by
        // onSearch.
        PAGE_SIZE = 6;
        map = new ArrayMap<>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        setNoDataWarn(R.drawable.no_data_img, "供应商暂无产品上架~", "noLook");
        mListView.setDivider(this.getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
        bottom_lay = view.findViewById(R.id.bottom_lay);
        // The shared tour_fragment layout has a bottom bar that this list hides.
        bottom_lay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset only after the reload starts, so each request to refresh triggers one
        // reload.
        if (is_refresh_tour) {
            onRefreshing();
            is_refresh_tour = false;
        }
    }


}
