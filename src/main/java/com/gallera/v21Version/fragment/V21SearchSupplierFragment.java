/*
 * Runs the supplier search and opens a supplier's shop list when a row is tapped, passing its name
 * and id. getParams builds the search_supplier request from the cached seller and assistant ids,
 * the keyword held statically in V21SearchSupplierListActivity and the page number. getJSONArray
 * returns the reply's data.list for every page alike, since no page index is kept. The parameter
 * map and the page size of 10 are set in getLayoutId, which must run before getParams.
 */
package com.gallera.v21Version.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.v21Version.activity.V21SearchSupplierListActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.adapter.V21SearchSupplierAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 供应商搜索
 */
public class V21SearchSupplierFragment extends BaseListRefreshFragment {

    private LinearLayout bottom_lay;
    public static boolean is_refresh_tour = false;

    public V21SearchSupplierFragment() {

    }

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), V22SupplierShopListActivity.class);
        intent.putExtra("supplierCompany", o.optString("name"));
        intent.putExtra("supplierId", o.optString("id"));
        startActivity(intent);
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        // Unlike the other search adapters, this one receives only the activity and no reference
        // to the fragment.
        return new V21SearchSupplierAdapter(getActivity());
    }

    private Map<String, String> map;

    @Override
    public String getUrl() {
        return "https://www.travel-shop.example/api/searchApi/search_supplier";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        // The keyword is read fresh at each request, so a changed static keyword applies on the
        // next refresh.
        map.put("keyword", V21SearchSupplierListActivity.keyword);
        map.put("page", page + "");
        map.put("page_size", PAGE_SIZE + "");
        return map;
    }

    /**
     * Merged keys stay in the map for later requests, except those getParams rewrites; if the map
     * is not yet created they are dropped while the refresh still runs.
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
            // This list has no permission-status check; a response without "data" returns null.
            JSONObject obj = new JSONObject(result).optJSONObject("data");
            if (obj == null) {
                return null;
            }
            JSONArray pro_list = obj.optJSONArray("list");
            // An empty list returns null just as a missing one does.
            if (pro_list != null && pro_list.length() > 0) {
                return pro_list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        // Set here so getParams sends a page_size of 10.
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
        // The static flag is shared by every instance, so the first one to resume does the reload
        // and clears it for the rest.
        if (is_refresh_tour) {
            onRefreshing();
            is_refresh_tour = false;
        }
    }
}
