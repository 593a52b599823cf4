/*
 * Shows a paged list of shop tour products for the current assistant and branch, using the hooks
 * of BaseListRefreshFragment. One parameter map is reused for every page. It is filled with ids,
 * category, keyword, filters and sort taken from the hosting ShopTourListActivity. Tapping a row
 * opens TourDetailsActivity for that product.
 */
package com.gallera.shop.widget;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.shop.activity.ShopTourListActivity;
import com.gallera.shop.adapter.ShopTourListAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopTourListFragment extends BaseListRefreshFragment {

    /**
     * The map persists between requests, so keys set by onSearch stay until they are removed
     * again.
     */
    private Map<String, String> map;
    private ShopTourListActivity tourListActivity;

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Each row is a JSONObject. If product_id is missing, the JSONException is caught and
            // no screen opens.
            JSONObject route = (JSONObject) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", route.getString("product_id"));
            intent.putExtra("czh_flag", "TRUE");
            intent.putExtra("tourState", 3);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        // Besides returning the layout, this sets the page size, the map and the host activity,
        // which getParams relies on. The cast requires the host to be a ShopTourListActivity.
        PAGE_SIZE = 8;
        map = new ArrayMap<>();
        tourListActivity = (ShopTourListActivity) getActivity();
        return R.layout.listview_layout;

    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new ShopTourListAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.travel-shop.example/api/concept_travel_v5/assistant_product_list";
    }

    @Override
    public JsonStyle getJsonStyle() {
        // Tells the base class which response keys hold the status, the data and the message.
        JsonStyle style = new JsonStyle("1", "2");
        style.statusKey = "status";
        style.dataKey = "data";
        style.messageKey = "msg";
        return style;
    }

    @Override
    public Object getParams(int page, int pageSize) {
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        // Optional keys are removed when blank, so values from an earlier search are not sent
        // again.
        if (GeneralUtil.strNotNull(tourListActivity.route_type))
            map.put("cat_id", tourListActivity.route_type);
        else
            map.remove("cat_id");
        if (GeneralUtil.strNotNull(tourListActivity.keyword))
            map.put("keyword", tourListActivity.keyword);
        else
            map.remove("keyword");
        // Paging values are sent as strings. Page 2 with the size of 8 set above sends "2" and
        // "8".
        map.put("page_size", pageSize + "");
        map.put("page", page + "");
        map.put("status", "5");

        return map;
    }

    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        // Rows come from product_list. A missing or empty array becomes an empty one. A non-empty
        // page shows the filter icon, which nothing here hides again.
        JSONObject object = new JSONObject(result);
        JSONArray productList = object.optJSONArray("product_list");
        if (null == productList || productList.length() <= 0) {
            productList = new JSONArray();
        } else {
            tourListActivity.ic_filter.setVisibility(View.VISIBLE);
        }
        return productList;
    }


    /**
     * Applies the activity's static filter and sort, then reloads. Both order keys are removed
     * first so at most one is present. A sortKey of "order_by_price" leaves only that key, set to
     * sortValue.
     */
    public void onSearch() {
        if (GeneralUtil.strNotNull(ShopTourListActivity.filter_json))
            map.put("filters_json", ShopTourListActivity.filter_json);
        else
            map.remove("filters_json");
        if (GeneralUtil.strNotNull(ShopTourListActivity.sortKey)) {
            map.remove("order_by_price");
            map.remove("order_by_sales");
            map.put(ShopTourListActivity.sortKey, ShopTourListActivity.sortValue);
        } else {
            map.remove("order_by_price");
            map.remove("order_by_sales");
        }
        onRefreshing();
    }
}
