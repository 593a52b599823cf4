/*
 * Shows a refreshable list of suppliers; tapping one opens that supplier's shop list when the
 * network is available and otherwise shows a toast. getLayoutId sets a page size of 5 and creates
 * the parameter map, getParams adds the assistant id and records the page number, and getJSONArray
 * reads that page number to decide whether to put the hot destination list in front. The static
 * is_show_hot flag tells other code whether the last parsed first page had a hot block, and
 * is_refresh_tour asks for a reload on the next resume.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.newrevision.adapter.HomeSupplierAdapter;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSupplierListFragment extends BaseListRefreshFragment {
    /**
     * Reused for every request and created only in getLayoutId; keys from onSearch are kept, and
     * getParams overwrites only assistant_id.
     */
    private Map<String, String> map;
    private LinearLayout bottom_lay;
    private int page_index = 1;


    public static boolean is_show_hot = true;


    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = (JSONObject) mAdapter.getItem(position);
        // The network check comes before the screen change, so the shop list is not opened
        // offline; the supplier's name and id go as extras.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            Intent intent = new Intent(getActivity(), V22SupplierShopListActivity.class);
            intent.putExtra("supplierCompany", jsonObject.optString("name"));
            intent.putExtra("supplierId", jsonObject.optString("id"));
            startActivity(intent);
        } else {
            GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
        }


    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new HomeSupplierAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.welv.com/operation/destination/page_destination_index";
    }

    @Override
    public Object getParams(int page, int pageSize) {

        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));

        page_index = page;
        return map;
    }


    /**
     * Merges extra keys into the shared map and reloads; if the map has not been created yet the
     * keys are dropped but the refresh still runs.
     */
    public void onSearch(Map<String, String> map) {
        if (this.map != null) {
            this.map.putAll(map);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String content) {

        try {
            // Unlike the tag lists, no status check is made; a missing "data" object yields no
            // list.
            JSONObject jsonObject = new JSONObject(content).optJSONObject("data");
            if (jsonObject == null) {
                return null;
            }
            JSONArray data = jsonObject.optJSONArray("new_suppliers");

            JSONArray result;
            // first page: the hot list goes in as a single leading item, followed by the new suppliers
            if (page_index == 1) {
                result = new JSONArray();
                JSONArray hot = jsonObject.optJSONArray("hots_destination");
                // Fewer than 3 hot destinations drops the block: 2 hot and 5 new suppliers give 5
                // items, while 3 hot and 5 new give 6, the first being the whole hot array.
                if (hot == null || hot.length() < 3) {
                    is_show_hot = false;
                }else{
                    is_show_hot = true;
                    result.put(hot);
                }
                JSONArray new_data = jsonObject.optJSONArray("new_suppliers");

                if (new_data.length() > 0) {
                    for (int i = 0; i < new_data.length(); i++) {
                        result.put(new_data.get(i));
                    }
                }
            } else {
                // Later pages return the new_suppliers array unchanged, which is null when the key
                // is absent.
                result = data;
            }
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getLayoutId() {
        PAGE_SIZE = 5;
        map = new ArrayMap<>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        // Rows get no divider height and a white selector in place of the default one.
        mListView.setDividerHeight(0);
        setLoadMore(false);
        Drawable drawable = getResources().getDrawable(R.color.white);
        mListView.setSelector(drawable);
        bottom_lay = view.findViewById(R.id.bottom_lay);
        bottom_lay.setVisibility(View.GONE);
    }

    public static boolean is_refresh_tour = false;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after refreshing so one request from elsewhere causes just one reload.
        if (is_refresh_tour) {
            onRefreshing();
            is_refresh_tour = false;
        }
    }
}
