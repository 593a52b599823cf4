/*
 * Paged pull-to-refresh list of tour products from the same app index endpoint as the cruise list,
 * driven through the BaseListRefreshFragment hooks. getLayoutId sets a page size of 5 and creates
 * the request map, which getParams then fills with the cached assistant and branch ids and the
 * page number. The first page starts with two summary rows, GroupTour and LocalTour, followed by
 * the products. Filters merged by onSearch persist for later pages, and the static is_refresh_tour
 * flag triggers one reload on the next onResume.
 */
package com.gallera.weilv.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.order.adapter.HomeAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTourFragment extends BaseListRefreshFragment {

    /**
     * Set by other code to request a reload. onResume refreshes the list once and clears the flag.
     */
    public static boolean is_refresh_tour = false;
    private LinearLayout bottom_lay;
    private int page_index = 1;
    private Map<String, String> map;

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 0 and 1 on the first page hold the GroupTour and LocalTour arrays, not products, so
        // only positions from 2 onward open details.
        if (position > 1) {
            JSONObject o = (JSONObject) mAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", o.optString("product_id"));//路线id
            intent.putExtra("productRoute", o.optString("route_type"));
            // optInt gives 0 when sell_price is missing or not numeric, so "0" is sent as the
            // starting price.
            intent.putExtra("price", o.optInt("sell_price") + "");//起价
            intent.putExtra("tourState", 0);
            intent.putExtra("sellState", o.optString("purchase_status"));//销售状态
            intent.putExtra("activityName", "HomeTourCard");
            startActivity(intent);
        }
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new HomeAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.travel-service.example/api/concept_travel/app_index";
    }

    @Override
    public Object getParams(int page, int pageSize) {

        // When the user cache lookups fail, these values are null, and they are still put into the
        // map.
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("page", page + "");
        // The page number is kept here so that getJSONArray can tell whether the response belongs
        // to the first page.
        page_index = page;
        return map;
    }

    public void onSearch(Map<String, String> m) {
        // Filters merged here remain in map for every later request. The null check covers a call
        // made before getLayoutId has created the map.
        if (null != map) {
            map.putAll(m);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String result) {
        JSONArray JSONArray = null;
        try {
            // A response without "data" makes object null, and no list is returned.
            JSONObject object = new JSONObject(result).optJSONObject("data");
            if (null == object) {
                return JSONArray;
            }
            JSONArray arr = object.optJSONArray("product_list");

            // The first page is built as GroupTour, then LocalTour, then each product_list item.
            // For example, 4 products give 6 elements. Later pages return product_list as it is,
            // which may be null.
            if (page_index == 1) {
                JSONArray group = object.optJSONArray("GroupTour");
                JSONArray localTour = object.optJSONArray("LocalTour");
                JSONArray = new JSONArray();
                JSONArray.put(group);
                JSONArray.put(localTour);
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
        // The page size is set here, before the base class begins loading.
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
        // The bottom bar in the shared tour_fragment layout is hidden on this screen.
        bottom_lay.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (is_refresh_tour) {
            onRefreshing();
            // The flag is cleared so that one request causes only one refresh.
            is_refresh_tour = false;
        }
    }
}
