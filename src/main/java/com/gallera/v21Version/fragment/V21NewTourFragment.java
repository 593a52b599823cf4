/*
 * Loads one tagged product list for a home-page section and opens the tour detail screen when a
 * product row is tapped. The tag name, tag type and product type come from the constructor and are
 * restored after recreation from the saved-state bundle. getLayoutId must run before getParams,
 * because it creates the map that getParams fills for the tag_product URL. getJSONArray turns the
 * reply into rows, placing the category array ahead of the hot products on the first page. The
 * static flags is_refresh_tour and is_show_hot are shared by every instance of this class.
 */
package com.gallera.v21Version.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.adapter.V21TourAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 泰游固定版面
 */
public class V21NewTourFragment extends BaseListRefreshFragment {

    /**
     * Updated by every getParams call so getJSONArray can treat the first page differently.
     */
    private int page_index = 1;//页面index
    private String tag_name = "";//接口参数
    private String tag_type = "";//接口参数
    private String product_type = "";//接口参数
    private LinearLayout bottom_lay;
    /**
     * Nothing in this class sets it to true; when it is true, the next onResume reloads the list
     * once and resets it.
     */
    public static boolean is_refresh_tour = false;
    public static boolean is_show_hot = true;

    public V21NewTourFragment() {
    }

    /**
     * Only onSaveInstanceState keeps these values across recreation, because the rebuilt fragment
     * comes from the empty constructor with empty strings.
     */
    public V21NewTourFragment(String tag_name_str, String tag_type_str, String product_type) {
        tag_name = tag_name_str;
        tag_type = tag_type_str;
        this.product_type = product_type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle that lacks these keys sets the fields to null, since Bundle.getString returns
        // null for a missing key.
        if (savedInstanceState != null) {
            tag_name = savedInstanceState.getString("tag_name");
            tag_type = savedInstanceState.getString("tag_type");
            product_type = savedInstanceState.getString("product_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag_name", tag_name);
        outState.putString("tag_type", tag_type);
        outState.putString("product_type", product_type);
    }

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On page 1 the leading item is the category JSONArray, not a product.
        if (!(mAdapter.getItem(position) instanceof JSONObject)) {
            return;
        }
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
        intent.putExtra("productId", o.optString("product_id"));
        intent.putExtra("productRoute", o.optString("route_type"));
        // optInt yields 0 when sell_price is missing or not numeric, so the price extra is then
        // "0"; the number travels as a string.
        intent.putExtra("price", o.optInt("sell_price") + "");
        intent.putExtra("tourState", 0);
        intent.putExtra("sellState", o.optString("purchase_status"));
        intent.putExtra("activityName", "NewProductHomeFragment");
        startActivity(intent);
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new V21TourAdapter(getActivity(), this);
    }

    private Map<String, String> map;

    @Override
    public String getUrl() {
        return "https://www.travel-shop.example/api/concept_travel_v5/tag_product";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("tag_name", tag_name);
        map.put("tag_type", tag_type);
        // The request always asks for new_page "1"; the page argument is kept only in page_index.
        map.put("new_page", "1");
        map.put("product_type", product_type);
        page_index = page;
        return map;
    }

    /**
     * Extra keys merge into the shared map and stay for later requests, but keys that getParams
     * writes are overwritten on the next call. Without a map the keys are lost while the refresh
     * still runs.
     */
    public void onSearch(Map<String, String> m) {
        if (map != null) {
            map.putAll(m);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String result) {
        try {
            // A "-1" status is handled only on page 1, where it shows the no-permission notice and
            // returns an empty list; elsewhere the reply goes through normal parsing.
            if ("-1".equals(new JSONObject(result).optString("status")) && page_index == 1) {
                setNoDataWarn(R.drawable.no_data_img, "您暂时没有采购权限,如需开通权限请联系您所属的销售商", null);
                return new JSONArray();
            } else {
                JSONObject obj = new JSONObject(result).optJSONObject("data");
                if (obj == null) {
                    return null;
                }
                JSONArray hots = obj.optJSONArray("hot");

                JSONArray pro_list = null;
                // Page 1 example: 2 categories and 4 hot items give 5 rows, the 2-element category
                // array first, then each product. With an empty or missing category list only the
                // hot items are added and is_show_hot turns false. Other pages return the hot
                // array directly, possibly null.
                if (page_index != 1) {
                    pro_list = hots;
                } else {
                    pro_list = new JSONArray();
                    JSONObject category = obj.optJSONObject("category");
                    JSONArray arr = category == null ? null : category.optJSONArray("data");
                    if (arr != null && arr.length() > 0) {
                        is_show_hot = true;
                        pro_list.put(arr);
                    }else {
                        is_show_hot = false;
                    }
                    if (hots != null && hots.length() > 0) {
                        for (int i = 0; i < hots.length(); i++) {
                            pro_list.put(hots.get(i));
                        }
                    }
                }
                return pro_list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        map = new ArrayMap<String, String>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
        // Load-more is turned off for this list.
        setLoadMore(false);
        bottom_lay = (LinearLayout) root.findViewById(R.id.bottom_lay);
        bottom_lay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (is_refresh_tour) {
            onRefreshing();
            is_refresh_tour = false;
        }
    }
}
