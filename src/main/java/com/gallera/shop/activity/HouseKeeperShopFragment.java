/*
 * Shows the housekeeper's shop as a paged, pull-to-refresh list of six rows per page. The base
 * fragment drives the loading, and this class supplies the layout, URL, request parameters,
 * adapter and reply parsing. getParams records the requested page in page_index, and getJSONArray
 * reads it to decide whether to put an empty placeholder and the GroupTour array ahead of the
 * travel_info items. Tapping a product row opens either cruise or tour details, depending on its
 * route_type.
 */
package com.gallera.shop.activity;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.shop.adapter.MyShopAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管家店铺tab
 */
public class HouseKeeperShopFragment extends BaseListRefreshFragment {
    /**
     * The page last passed to getParams; getJSONArray treats 1 as a fresh first page and builds
     * the leading rows only then.
     */
    private int page_index = 1;
    /**
     * One map is reused for every request. It is created in getLayoutId, so getParams depends on
     * that method having run first.
     */
    private Map<String, String> map;


    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);

        loadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button on the no-data view reloads from page one through
                // ExtractOnSearch.
                ExtractOnSearch();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast below needs a JSONObject, but getJSONArray fills the first two slots of page
        // one with an empty string and the GroupTour array, so only positions above 1 are opened.
        if (position > 1) {
            JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
            String routeType = jsonObject.optString("route_type");
            // A route_type of "99" opens cruise details with request code 1; any other value opens
            // tour details and waits for no result.
            if ("99".equals(routeType)) {
                Intent it = new Intent(WeiLvApplication.getApplication(), CruiseDetailActivity.class);
                it.putExtra("product_id", jsonObject.optString("product_id"));
                it.putExtra("typeFrom", 3);
                startActivityForResult(it, 1);
            } else {
                Intent intent = new Intent(WeiLvApplication.getApplication(), TourDetailsActivity.class);
                intent.putExtra("productId", jsonObject.optString("product_id"));
                intent.putExtra("czh_flag", "TRUE");
                intent.putExtra("tourState", 3);
                startActivity(intent);
            }
        }
    }




    @Override
    public int getLayoutId() {
        // Besides returning the layout, this sets the page size to 6, creates the parameter map
        // and sets the empty-data message, all before any request is built.
        PAGE_SIZE = 6;

        map = new ArrayMap<>();

        setNoDataWarn(R.drawable.no_data_img, "暂无店铺预览信息", "重新加载");

        return R.layout.listview_layout;
    }

    @Override
    public String getUrl() {
        return "https://www.travelhost.example/api/concept_travel_v5/app_my_shop_index";
    }

    @Override
    public Object getParams(int page, int pageSize) {
        // The map is overwritten on each call, so these four keys always match the page being
        // requested.
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("branch_id", UserUtils.getSellerId());
        map.put("page_size", "" + pageSize);
        map.put("page", "" + page);

        page_index = page;

        return map;
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new MyShopAdapter(getActivity());
    }

    @Override
    public JSONArray getJSONArray(String result) throws JSONException {
        JSONObject data = new JSONObject(result);
        int status = data.optInt("status");

        JSONArray array;

        // For status 1 on page one, a travel_info of 3 items yields a 5-element array: "", the
        // GroupTour array, then the 3 items. Later pages return travel_info unchanged.
        if (1 == status) {
            JSONObject obj = data.optJSONObject("data");
            JSONArray arr = obj.optJSONArray("travel_info");

            if (page_index == 1) {
                array = new JSONArray();

                array.put("");
                array.put(obj.optJSONArray("GroupTour"));

                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        array.put(arr.get(i));
                    }
                }
            } else {
                array = arr;
            }
        } else if (2 == status) {
            JSONObject obj = data.optJSONObject("data");
            JSONArray arr = obj.optJSONArray("travel_info");

            if (page_index == 1) {
                array = new JSONArray();

                array.put("");
                array.put(obj.optJSONArray("GroupTour"));

                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        array.put(arr.get(i));
                    }
                }
            } else {
                // For status 2, pages after the first yield an empty array, so nothing more is
                // appended.
                array = new JSONArray();
            }
        } else {
            // Any other status shows the server's msg as a toast and defers to the base class
            // parsing.
            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), data.optString("msg"));
            array = super.getJSONArray(result);
        }

        return array;
    }

    public void ExtractOnSearch() {
        onRefreshing();
    }
}
