/*
 * Supplies the paged tour product list for TourListActivity on top of BaseListRefreshFragment: it
 * gives the endpoint, adapter and request params, pulls product_list out of the response, and
 * opens TourDetailsActivity on a tap. A single ArrayMap, created in getLayoutId, is reused for
 * every request. getParams refreshes the identity, filter and page keys from the activity's
 * fields. onSearch sets filters_json and the sort key before refreshing, so those keys stay in
 * place for later pages until the next search changes them.
 */
package com.gallera.tour.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.tour.adapter.TourListAdapter;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourListFragment extends BaseListRefreshFragment {
    /**
     * Shared by getParams and onSearch; keys put by one stay visible to the other until removed.
     */
    private Map<String, String> map;
    private TourListActivity tourListActivity;

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject item = (JSONObject) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", item.getString("product_id"));
            intent.putExtra("productRoute", item.optString("route_type"));
            intent.putExtra("activityName", "TourListActivity");
            intent.putExtra("tourState", 0);
            intent.putExtra("sellState", item.optString("purchase_status"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        // Page size, the request map and the host activity reference are all set here, so map and
        // tourListActivity stay null until this runs; the host must be a TourListActivity.
        PAGE_SIZE = 10;
        map = new ArrayMap<>();
        tourListActivity = (TourListActivity) getActivity();
        return R.layout.listview_layout;
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new TourListAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.travel.example/api/concept_travel_v1/supplier_product_list";
    }

    /**
     * The map is reused across requests. Optional keys are removed when their filter is cleared,
     * so a cleared filter is not sent.
     */
    @Override
    public Object getParams(int page, int pageSize) {
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        if (GeneralUtil.strNotNull(tourListActivity.route_type)) {
            map.put("cat_id", tourListActivity.route_type);
        } else {
            map.remove("cat_id");
        }

        if (GeneralUtil.strNotNull(tourListActivity.keyword)) {
            map.put("keyword", tourListActivity.keyword);
        } else {
            map.remove("keyword");
        }

        if (GeneralUtil.strNotNull(tourListActivity.classify_id)) {
            map.put("classify_id", tourListActivity.classify_id);
        } else {
            map.remove("classify_id");
        }

        if (GeneralUtil.strNotNull(tourListActivity.classify_level)) {
            map.put("classify_level", tourListActivity.classify_level);
        } else {
            map.remove("classify_level");
        }

        // The page number is sent as a decimal string, e.g. 2 becomes "2".
        map.put("page", page + "");
        return map;
    }

    @Override
    protected JSONArray getJSONArray(String jsonObj) throws JSONException {
        // Expects the products under data.product_list, and returns null when that array is
        // absent.
        JSONObject result = new JSONObject(jsonObj);
        JSONObject data = result.optJSONObject("data");
        return data.optJSONArray("product_list");
    }



    public void onSearch() {
        if (GeneralUtil.strNotNull(tourListActivity.filters_json)) {
            try {
                // The filter string is parsed and re-serialized; if it fails to parse, the error
                // is printed and any earlier filters_json value stays in the map.
                map.put("filters_json", new JSONObject(tourListActivity.filters_json).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            map.remove("filters_json");
        }

        // At most one order key is sent at a time. The price label sets order_by_price ASC, sales
        // and profit set their key DESC, and null or any other label clears all three.
        if (TourHelpBean.sort==null) {
            map.remove("order_by_sales");
            map.remove("order_by_price");
            map.remove("order_by_profit");
        } else if ("销量".equals(TourHelpBean.sort)) {
            map.remove("order_by_price");
            map.remove("order_by_profit");
            map.put("order_by_sales", "DESC");
        } else if ("价格".equals(TourHelpBean.sort)) {
            map.remove("order_by_sales");
            map.remove("order_by_profit");
            map.put("order_by_price", "ASC");
        } else if ("利润".equals(TourHelpBean.sort)) {
            map.remove("order_by_sales");
            map.remove("order_by_price");
            map.put("order_by_profit", "DESC");
        } else {
            map.remove("order_by_sales");
            map.remove("order_by_price");
            map.remove("order_by_profit");
        }

        // Called last so any request it starts sees the updated filter and sort keys.
        onRefreshing();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Separates rows with a 1-pixel gray line.
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
    }
}
