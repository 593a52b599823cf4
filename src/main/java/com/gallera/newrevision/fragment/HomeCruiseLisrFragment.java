/*
 * Shows a refreshable list of cruise products for one tag, fetched with the tag name, tag type and
 * product type the fragment was built with. getLayoutId sets a page size of 5 and creates the
 * parameter map, getParams fills that map and records the page number, and getJSONArray reads that
 * page number to decide whether to put the hot list in front. Tapping an item opens the cruise
 * detail screen for its product id. Two static flags are shared with other code: is_show_hot
 * reports whether the last parsed first page had a hot block, and is_refresh_cruise asks for a
 * reload on the next resume.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.newrevision.adapter.HomeCruiseAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCruiseLisrFragment extends BaseListRefreshFragment {
    /**
     * Reused for every request and only created in getLayoutId, so getParams depends on that
     * having run first; keys merged in by onSearch stay in it across refreshes.
     */
    private Map<String, String> map;
    private LinearLayout bottom_lay;
    /**
     * Page number from the latest getParams call; getJSONArray uses it to tell the first page from
     * later ones.
     */
    private int page_index = 1;
    private String tag_name = "";
    private String tag_type = "";
    private String product_type = "";

    /**
     * Static, so every instance shares it and it reflects whichever first page was parsed most
     * recently.
     */
    public static boolean is_show_hot = true;


    public HomeCruiseLisrFragment() {
    }

    /**
     * These values survive recreation only through onSaveInstanceState and onCreate; the no-arg
     * constructor leaves all three empty.
     */
    public HomeCruiseLisrFragment(String tag_name, String tag_type, String product_type) {
        this.tag_name = tag_name;
        this.tag_type = tag_type;
        this.product_type = product_type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment is rebuilt through the no-arg constructor, so the tag
        // values come back only from the saved bundle.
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
        JSONObject jsonObject = (JSONObject) mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), CruiseDetailActivity.class);
        intent.putExtra("product_id", jsonObject.optString("product_id"));
        intent.putExtra("typeFrom", 0);
        startActivity(intent);

    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new HomeCruiseAdapter(getActivity(), this);
    }

    @Override
    public String getUrl() {
        return "https://www.welv.com/api/concept_travel_v5/tag_product";
    }

    @Override
    public Object getParams(int page, int pageSize) {

        // These six keys overwrite any value onSearch merged under the same name, so a search
        // cannot change the tag or product type; new_page is always sent as 0.
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("tag_name", tag_name);
        map.put("tag_type", tag_type);
        map.put("new_page", 0 + "");
        map.put("product_type", product_type);

        page_index = page;
        return map;
    }


    public void onSearch(Map<String, String> map) {
        if (this.map != null) {
            this.map.putAll(map);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String content) {

        try {
            JSONArray result;
            // A status of -1 is acted on only for the first page, where the no-data warning is
            // shown and an empty list returned; on later pages the body is parsed as usual.
            if ("-1".equals(new JSONObject(content).optString("status")) && page_index == 1) {
                setNoDataWarn(R.drawable.no_data_img, "您暂时没有采购权限,如需开通权限请联系您所属的销售商", null);
                return new JSONArray();
            }else{
                JSONObject jsonObject = new JSONObject(content).optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                // Returned unchanged for pages after the first; page 1 replaces it below.
                result = jsonObject.optJSONArray("new");


                // first page: the hot list goes in as a single leading item, followed by the new items
                if (page_index == 1) {
                    result = new JSONArray();
                    JSONArray hot = jsonObject.optJSONArray("hot");
                    // Fewer than 3 hot entries drops the block: 2 hot and 4 new give 4 items with
                    // is_show_hot false, while 3 hot and 4 new give 5 items, the first being the
                    // whole hot array.
                    if (hot != null && hot.length() >= 3) {
                        is_show_hot = true;

                        result.put(hot);
                    }else{
                        is_show_hot = false;
                    }
                    JSONArray new_data = jsonObject.optJSONArray("new");

                    // On page 1, a missing "new" array leaves only the hot item, if any.
                    if (new_data != null && new_data.length() > 0) {
                        for (int i = 0; i < new_data.length(); i++) {
                            result.put(new_data.get(i));
                        }
                    }
                }
            }
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getLayoutId() {
        // Sets the page size and creates the request map, so the map exists before any getParams
        // or onSearch call that follows.
        PAGE_SIZE = 5;
        map = new ArrayMap<>();
        return R.layout.tour_fragment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
        setLoadMore(false);
        bottom_lay = view.findViewById(R.id.bottom_lay);
        bottom_lay.setVisibility(View.GONE);
    }

    public static boolean is_refresh_cruise = false;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after refreshing so one request from elsewhere causes just one reload.
        if (is_refresh_cruise) {
            onRefreshing();
            is_refresh_cruise = false;
        }
    }
}
