/*
 * Runs the product search and opens the cruise or tour detail screen for the tapped row. getParams
 * builds the search_product request from the cached seller and assistant ids, the type and keyword
 * held in static fields of V21SearchProductActivity, and the page number with a page size of 10.
 * getJSONArray returns the reply's data.list as the rows. getLayoutId must run first, since it
 * creates the parameter map and sets the inherited PAGE_SIZE.
 */
package com.gallera.v21Version.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.activity.V21SearchProductActivity;
import com.gallera.v21Version.adapter.V21SearchProAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 产品搜索
 */
public class V21SearchProFragment extends BaseListRefreshFragment {

    /**
     * Written by getParams and read by getJSONArray to limit the permission check to the first
     * page.
     */
    private int page_index = 1;//页面index
    private LinearLayout bottom_lay;
    public static boolean is_refresh_tour = false;

    public V21SearchProFragment() {

    }

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);

        Intent intent;
        //目的地为邮轮 跳转到邮轮
        if ("-5".equals(o.optString("route_type"))) {
            intent = new Intent(getActivity(), CruiseDetailActivity.class);
            intent.putExtra("product_id", o.optString("product_id"));
            intent.putExtra("typeFrom", 0);
            intent.putExtra("activityName", "V21SearchListCard");
        }
        //其他线路 跳转到线路详情
        else {
            intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", o.optString("product_id"));
            intent.putExtra("productRoute", o.optString("route_type"));
            intent.putExtra("tourState", 0);
            intent.putExtra("activityName", "V21SearchListCard");
        }
        startActivity(intent);
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new V21SearchProAdapter(getActivity(), this);
    }

    private Map<String, String> map;

    @Override
    public String getUrl() {
        return "https://www.travel-shop.example/api/searchApi/search_product";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        // Type and keyword come from the activity's static fields at each request, so changing
        // them there only matters once the list is refreshed.
        map.put("type", V21SearchProductActivity.type);
        map.put("keyword", V21SearchProductActivity.keyword);
        map.put("page", page + "");
        map.put("page_size", PAGE_SIZE + "");
        page_index = page;
        return map;
    }

    public void onSearch(Map<String, String> m) {
        if (map != null) {
            map.putAll(m);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String result) {
        try {
            // A "-1" status counts only on page 1, where it shows the no-permission notice and
            // returns an empty array.
            if ("-1".equals(new JSONObject(result).optString("status")) && page_index == 1) {
                setNoDataWarn(R.drawable.no_data_img, "您暂时没有采购权限,如需开通权限请联系您所属的销售商", null);
                return new JSONArray();
            } else {
                JSONObject obj = new JSONObject(result).optJSONObject("data");
                if (obj == null) {
                    return null;
                }
                // A missing or empty list gives null, unlike the permission case, which gives an
                // empty array after showing the notice.
                JSONArray pro_list = obj.optJSONArray("list");
                if (pro_list != null && pro_list.length() > 0) {
                    return pro_list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        // Set before getParams runs so page_size is sent as 10.
        PAGE_SIZE = 10;
        map = new ArrayMap<String, String>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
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
