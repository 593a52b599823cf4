/*
 * Lists destination tag categories in a refreshable list with loading more turned off. Each
 * request sends the seller id together with tag_type and product_type read from static fields of
 * V21MoreDestinationActivity. onSearch merges extra parameters into the shared map and refreshes.
 * A static flag lets other code request a refresh the next time an instance resumes.
 */
package com.gallera.v21Version.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.v21Version.activity.V21MoreDestinationActivity;
import com.gallera.v21Version.adapter.V21MoreDestinationAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有热门目的地
 */
public class V21MoreDestinationFragment extends BaseListRefreshFragment {


    /**
     * Static, so it is shared by every instance; the next instance to resume refreshes and clears
     * it.
     */
    public static boolean is_refresh_tour = false;
    private LinearLayout bottom_lay;
    /**
     * Records the page number last passed to getParams.
     */
    private int page_index = 1;
    private Map<String, String> map;

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new V21MoreDestinationAdapter(getActivity());
    }


    @Override
    public String getUrl() {
        return "https://www.tour-service.example/api/concept_travel_v5/tag_category";
    }

    /**
     * The page is stored but never added to the request, and pageSize is not used.
     */
    @Override
    public Object getParams(int page, int pageSize) {
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("tag_type", V21MoreDestinationActivity.tag_type);
        map.put("product_type", V21MoreDestinationActivity.product_type);
        this.page_index = page;

        return map;
    }

    /**
     * Keys in m overwrite existing ones, and keys from earlier searches stay. If the map does not
     * exist yet, the merge is skipped but the refresh still runs.
     */
    public void onSearch(Map<String, String> m) {
        if (this.map != null) {
            this.map.putAll(m);
        }
        onRefreshing();
    }

    /**
     * Returns the "data" array only when it is present and non-empty; a missing or empty array or
     * a parse error returns null.
     */
    @Override
    public JSONArray getJSONArray(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray array = obj.optJSONArray("data");
            if (array != null && array.length() > 0) {
                return array;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        map = new ArrayMap<>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDivider(this.getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(0);
        setLoadMore(false);

        bottom_lay = (LinearLayout) root.findViewById(R.id.bottom_lay);
        bottom_lay.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the refresh is started, so one request triggers one reload.
        if (is_refresh_tour) {
            onRefreshing();
            is_refresh_tour = false;
        }
    }

}
