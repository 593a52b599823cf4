/*
 * Runs the all-results search and shows suppliers and products in one list. getParams builds the
 * search_all request from the cached seller and assistant ids, the keyword held in a static field
 * of V21SearchAllActivity, and the page number with a page size of 10; getJSONArray flattens the
 * reply into rows. A tap opens either the cruise detail or the tour detail screen depending on the
 * row's route_type. getLayoutId must run before getParams, since it creates the parameter map and
 * sets the inherited PAGE_SIZE.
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
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.adapter.V21SearchAllAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部搜索结果
 */
public class V21SearchAllFragment extends BaseListRefreshFragment {

    /**
     * Set on each getParams call; getJSONArray uses it to decide whether to add the supplier row.
     */
    private int page_index = 1;//页面index
    private LinearLayout bottom_lay;
    public static boolean is_refresh_tour = false;
    public static boolean is_show_hot = true;

    public V21SearchAllFragment() {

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
            intent.putExtra("activityName", "V21SearchAllCard");
        }
        //其他线路 跳转到线路详情
        else {
            intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", o.optString("product_id"));
            intent.putExtra("productRoute", o.optString("route_type"));
            intent.putExtra("tourState", 0);
            intent.putExtra("activityName", "V21SearchAllCard");
        }
        startActivity(intent);
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new V21SearchAllAdapter(getActivity(), this);
    }

    private Map<String, String> map;

    @Override
    public String getUrl() {
        return "https://www.travel-shop.example/api/searchApi/search_all";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        // The keyword is read from the activity's static field at every request, so a changed
        // keyword takes effect on the next refresh.
        map.put("keyword", V21SearchAllActivity.keyword);
        map.put("page", page + "");
        map.put("page_size", PAGE_SIZE + "");
        page_index = page;
        return map;
    }

    /**
     * Keys that getParams writes (seller_id, assistant_id, keyword, page, page_size) are replaced
     * on the next request; any other merged keys stay for all later requests.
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
            // The no-permission notice and empty list are used only for a "-1" status on page 1.
            if ("-1".equals(new JSONObject(result).optString("status")) && page_index == 1) {
                setNoDataWarn(R.drawable.no_data_img, "您暂时没有采购权限,如需开通权限请联系您所属的销售商", null);
                return new JSONArray();
            } else {
                JSONObject obj = new JSONObject(result).optJSONObject("data");
                if (obj == null) {
                    return null;
                }
                JSONArray pro_list = obj.optJSONObject("product").optJSONArray("list");

                // From page 2 on only the product list is returned. On page 1 a non-empty supplier
                // list is added whole as the first row, followed by each product; for 2 suppliers
                // and 10 products that gives 11 rows.
                if (page_index != 1) {
                    pro_list = obj.optJSONObject("product").optJSONArray("list");
                } else {
                    pro_list = new JSONArray();
                    JSONArray arr = obj.optJSONObject("supplier").optJSONArray("list");
                    if (arr.length() > 0) {
                        is_show_hot = true;
                        pro_list.put(arr);
                    }else {
                        is_show_hot = false;
                    }
                    if (obj.optJSONObject("product").optJSONArray("list").length() > 0) {
                        for (int i = 0; i < obj.optJSONObject("product").optJSONArray("list").length(); i++) {
                            pro_list.put(obj.optJSONObject("product").optJSONArray("list").get(i));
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
        // Set here so the value is in place before getParams sends it as page_size.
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
