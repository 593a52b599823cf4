/*
 * Lists hot products for one tag from the supply-list endpoint, taking the request parameters from
 * the host TourHotListActivity's tag_type and product_type. A tap opens TourDetailsActivity with
 * product_type as the route. A static flag triggers one refresh on the next onResume.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newrevision.activity.TourHotListActivity;
import com.gallera.newrevision.adapter.TourHotListAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：产品列表
 */
public class TourHotListFragment extends BaseListRefreshFragment {

    /**
     * Reused for every request; getParams overwrites all of its keys each time, so no value
     * carries over between pages.
     */
    private Map<String, String> map;
    private TourHotListActivity tourListActivity;
    public static boolean is_refresh_tour = false;

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject o = (JSONObject) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", o.getString("product_id"));
            // product_type serves both as the route passed here and as tag_value in getParams.
            intent.putExtra("productRoute", tourListActivity.product_type);
            intent.putExtra("activityName", "TourHotListCard");
            intent.putExtra("tourState", 0);
            intent.putExtra("sellState", o.optString("purchase_status"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        // Unlike the supplier lists, this fragment leaves defaultLoadData at the base class's
        // value.
        PAGE_SIZE = 10;
        map = new ArrayMap<>();
        tourListActivity = (TourHotListActivity) getActivity();
        return R.layout.listview_layout;
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new TourHotListAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.tourdesk.example/api/concept_travel/app_supply_list";
    }

    @Override
    public JsonStyle getJsonStyle() {
        JsonStyle jsonStyle = new JsonStyle("1", "2");
        jsonStyle.statusKey = "status";
        jsonStyle.dataKey = "data";
        jsonStyle.messageKey = "msg";
        return jsonStyle;
    }

    @Override
    public Object getParams(int page, int pageSize) {
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        // platform_hot_door is always "1"; limit carries the page size passed in by the caller.
        map.put("platform_hot_door", "1");
        map.put("tag_type", tourListActivity.tag_type);
        map.put("tag_value", tourListActivity.product_type);
        map.put("page", page + "");
        map.put("limit", pageSize + "");
        return map;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        // Draws a 1-pixel divider from the gray_line colour resource.
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set true from outside to request one refresh; it is cleared right after the refresh.
        if (is_refresh_tour) {
            onRefreshing();
            is_refresh_tour = false;
        }
    }
}
