/*
 * Paged pull-to-refresh list of cruise products from the app index endpoint, driven through the
 * BaseListRefreshFragment hooks. getLayoutId sets a page size of 5 and creates the request map, so
 * it must run before getParams. getParams fills the map with the user's assistant and branch ids
 * from UserInfoCache plus the page number, and records the page so that getJSONArray knows how to
 * shape the response. The static is_refresh_cruise flag lets other code ask for a reload, which
 * happens on the next onResume.
 */
package com.gallera.weilv.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.order.adapter.HomeCruiseAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCruiseFragment extends BaseListRefreshFragment {

    /**
     * Checked and cleared in onResume, so setting it true causes exactly one reload when the
     * screen is next shown.
     */
    public static boolean is_refresh_cruise = false;
    private LinearLayout bottom_lay;
    private int page_index = 1;
    private Map<String, String> map;

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 on the first page holds the whole CruiseTour array that getJSONArray puts first,
        // not a product, so tapping it opens nothing.
        if (position > 0) {
            JSONObject o = (JSONObject) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), CruiseDetailActivity.class);
            intent.putExtra("product_id", o.optString("product_id"));
            intent.putExtra("typeFrom", 0);
            startActivity(intent);
        }
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new HomeCruiseAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.travel-service.example/api/concept_travel/app_index";
    }

    @Override
    public Object getParams(int page, int pageSize) {

        // These values are null when the cached lookups fail, and they are still put into the map.
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("page", page + "");
        // The page number is recorded here so that getJSONArray, which runs after the request,
        // knows whether this was the first page.
        page_index = page;
        return map;
    }

    public void onSearch(Map<String, String> m) {
        if (map != null) {
            // Merged filters stay in map, so later pages and refreshes keep sending them. The null
            // check covers a call made before getLayoutId.
            map.putAll(m);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String result) {
        JSONArray JSONArray = null;
        try {
            // A response without "data" leaves object null, and then no array is returned.
            JSONObject object = new JSONObject(result).optJSONObject("data");
            if (object == null) {
                return JSONArray;
            }
            JSONArray arr = object.optJSONArray("cruise_list");

            // The first page is built as element 0, the CruiseTour array, followed by each
            // cruise_list item. For example, 3 cruises give 4 elements. Later pages return
            // cruise_list as it is, which may be null.
            if (page_index == 1) {
                JSONArray cruises = object.optJSONArray("CruiseTour");
                JSONArray = new JSONArray();
                JSONArray.put(cruises);
                if (null != arr && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONArray.put(arr.get(i));
                    }
                }
            } else {
                JSONArray = arr;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONArray;
    }

    @Override
    public int getLayoutId() {
        // The page size is set here, before the base class starts loading.
        PAGE_SIZE = 5;
        map = new ArrayMap<>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View root1) {
        super.initViews(root1);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);

        bottom_lay = (LinearLayout) root1.findViewById(R.id.bottom_lay);
        // The shared tour_fragment layout includes a bottom bar, which is hidden on this screen.
        bottom_lay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (is_refresh_cruise) {
            onRefreshing();
            is_refresh_cruise = false;
        }
    }
}
