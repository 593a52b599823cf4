/*
 * Fetches one tag's tour products from a fixed endpoint into a refreshable list whose rows
 * TourFilterAdapter renders. getParams fills the request from the cached user and seller ids and
 * the tag fields, and stores the page number. getJSONArray uses that page number to decide whether
 * to prepend the "hot" array. The static is_show_hot flag set during that parse tells
 * TourFilterCard where the first category row sits. The static is_refresh_tour flag causes one
 * reload on the next resume.
 */
package com.gallera.newfilter.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.newfilter.adapter.TourFilterAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourFilterFragment extends BaseListRefreshFragment {

    private int page_index = 1;
    /**
     * Allocated in getLayoutId, before any request is built. onSearch skips merging while it is
     * still null but refreshes anyway.
     */
    private Map<String, String> map;
    private String tag_name = "";
    private String tag_type = "";
    private String product_type = "";
    /**
     * Static, so the value written by the last first-page parse applies to every TourFilterCard,
     * whichever fragment instance made it.
     */
    public static boolean is_show_hot = true,is_refresh_tour = false;//判断数据第一个显示顶部的线

    public TourFilterFragment(){
    }

    /**
     * The tag fields set here are saved in onSaveInstanceState and read back in onCreate when the
     * system recreates the fragment.
     */
    public TourFilterFragment(String tag_name,String tag_type,String product_type){
        this.tag_name = tag_name;
        this.tag_type = tag_type;
        this.product_type = product_type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has a null bundle and keeps the constructor values; a restore replaces all
        // three.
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
    public void listItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new TourFilterAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.travel-app.example/api/concept_travel_v1/tag_product";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        // Written after any search entries, so these keys always carry the fragment's own values.
        // Example: a search map containing "product_type" is overwritten on the next request.
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(),"id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(),"id"));
        map.put("tag_name",tag_name);
        map.put("tag_type",tag_type);
        map.put("new_page","1");
        map.put("product_type",product_type);
        // getJSONArray checks this value to choose between the first-page and later-page shapes.
        page_index = page;
        return map;
    }

    /**
     * Merged entries persist for every later request, and the refresh runs even when nothing was
     * merged.
     */
    public void onSearch(Map<String, String> map1) {
        if (map != null) {
            map.putAll(map1);
        }
        onRefreshing();
    }

    @Override
    public JSONArray getJSONArray(String s) {
        JSONArray jsonArray = null;
        try {
            JSONObject object = new JSONObject(s);
            JSONObject data = object.optJSONObject("data");
            // A reply without a "data" object, like malformed JSON, returns null.
            if (data == null) {
                return null;
            }
            JSONArray category_array = data.optJSONArray("category");
           
            // Example: hot with 3 items and categories [a, b] yields [hot, a, b] with is_show_hot
            // true. Hot with 2 items yields [a, b] with is_show_hot false. With no categories, the
            // result holds only the hot array or is empty.
            if(page_index == 1){
                jsonArray = new JSONArray();
                JSONArray hot_array = data.optJSONArray("hot");

                if(hot_array != null && hot_array.length() >= 3){
                    is_show_hot = true;
                    jsonArray.put(hot_array);
                }else{
                    is_show_hot = false;
                }
                if(category_array != null && category_array.length() > 0){
                    for(int i = 0;i<category_array.length();i++){
                        jsonArray.put(category_array.get(i));
                    }
                }

            }else{
                // Pages after the first skip the hot logic and can return null when "category" is
                // missing.
                jsonArray = category_array;
            }
        } catch (JSONException e) {
            // On a JSONException the method returns null, or a partly built array if the copy loop
            // had started.
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public int getLayoutId() {
        // Building the map here ties its existence to layout inflation; getParams needs this to
        // have run.
        map = new ArrayMap<>();
        return R.layout.tour_fragment;
    }

    private LinearLayout bottom_lay;
    @Override
    public void initViews(View view) {
        super.initViews(view);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        // A divider height of zero means no divider is shown between cards.
        mListView.setDividerHeight(0);
        setLoadMore(false);

        bottom_lay = (LinearLayout) view.findViewById(R.id.bottom_lay);
        bottom_lay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset after starting the refresh, so the reload happens once per time it is
        // set.
        if(is_refresh_tour){
            onRefreshing();
            is_refresh_tour = false;
        }
    }
}
