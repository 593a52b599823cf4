/*
 * Shows a paged list of on-sale products from the assistant product list endpoint, with a read
 * mode where tapping a row opens its details and an edit mode where tapping toggles a "select"
 * flag stored in that row's JSON object. Request parameters live in the shared map: getLayoutId
 * creates it, getParams adds seller, paging and category values, and setFilterParams, upRefreshing
 * and downRefreshing rewrite its sort and filter entries before a refresh. The parent SellFragment
 * switches modes and triggers select-all, and this fragment updates the parent's select-all icon,
 * operation bar and select bar. The scroll offset is recorded whenever scrolling stops, so restore
 * can later put back the rows, the position and the filters without a request.
 */
package com.gallera.v21Version.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseMultipleAdapter;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.adapter.SellTourAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 2.1在售产品列表
 */
public class SellTourFragment extends BaseListRefreshFragment {

    /**
     * Estimated pixel offset of the list, rewritten by record each time scrolling comes to rest.
     */
    public int scrolledY = 0;
    /**
     * Request parameters reused across every refresh and page load, so sort and filter entries
     * stay until removed. It is null until getLayoutId runs, and getParams and setFilterParams
     * both write to it.
     */
    public Map<String, String> map;
    /**
     * When true, getJSONArray marks every newly loaded row with "edit", so pages fetched while
     * editing also appear in edit state.
     */
    private boolean isEdit = false;
    /**
     * Optional category filters, sent only when non-empty and saved in onSaveInstanceState so they
     * survive re-creation through the no-argument constructor.
     */
    private String supply_type;
    private String cat_id;


    /**
     * Used when the system recreates the fragment; supply_type and cat_id are then read back from
     * the saved bundle in onCreate.
     */
    public SellTourFragment() {
    }

    public SellTourFragment(String supply_type, String cat_id) {
        this.supply_type = supply_type;
        this.cat_id = cat_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            supply_type = savedInstanceState.getString("supply_type");
            cat_id = savedInstanceState.getString("cat_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("supply_type", supply_type);
        outState.putString("cat_id", cat_id);
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDividerHeight(1);
        mListView.setDivider(new ColorDrawable(Color.WHITE));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Recording only on the idle state keeps scrolledY at the resting position rather
                // than an in-between one.
                if (SCROLL_STATE_IDLE == scrollState) {
                    record();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void record() {
        scrolledY = getScrollY();
    }

    /**
     * Assumes every row is as tall as the first visible child. Example: first visible position 3,
     * rows 200 px high, child top at -50 gives 50 + 3 * 200 = 650. Returns 0 when the list has no
     * children.
     */
    public int getScrollY() {
        int top = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            top = -c.getTop() + firstVisiblePosition * c.getHeight();
        }
        return top;
    }

    /**
     * Replaces the adapter's data with arr instead of fetching, and hides the warning layout if
     * any rows result. The scroll is posted so it runs in a later message, after the data change
     * has been handed to the list. The filters are then put back into map, so the next page
     * request matches the restored rows.
     */
    public void restore(final int scrollY, JSONArray arr, String order_param, String filter_json) {
        BaseMultipleAdapter adaper = (BaseMultipleAdapter) mAdapter;
        adaper.dataList = arr;
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() > 0) {
            wranLay.setVisibility(View.GONE);
        }
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollBy(scrollY, 0);
            }
        });
        setFilterParams(order_param, filter_json);
    }


    @Override
    public BaseSimpleAdapter getAdapter() {
        return new SellTourAdapter(getActivity(), this);
    }

    /**
     * Edit mode is read from the row's own "edit" flag. Deselecting any row sets the parent's
     * select-all icon to unchecked. Afterwards the row's check image is redrawn, and the parent's
     * operation bar is enabled only while getSelectIds returns a non-empty string. In read mode
     * the details screen opens only when the network is available; otherwise a toast is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        SellFragment parentFragment = (SellFragment) this.getParentFragment();
        if (o.optBoolean("edit")) {
            if (o.optBoolean("select")) {
                ((JSONObject) mAdapter.getItem(position)).remove("select");
                parentFragment.select_all_img.setImageResource(R.drawable.img_uncheck_blue);
            } else {
                try {
                    ((JSONObject) mAdapter.getItem(position)).put("select", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ImageView selectImg = (ImageView) view.findViewById(R.id.selectImg);
            if (o.optBoolean("select")) {
                selectImg.setImageResource(R.drawable.img_blue_selected);
            } else {
                selectImg.setImageResource(R.drawable.img_uncheck_gray);
            }

            SellTourAdapter adaper = (SellTourAdapter) mAdapter;
            String selectIds = adaper.getSelectIds();
            if (selectIds != null && GeneralUtil.strNotNull(selectIds)) {
                parentFragment.setOperLinearState(true);
            } else {
                parentFragment.setOperLinearState(false);
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                setIntent(o);
            } else {
                GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
            }
        }
    }

    /**
     * tourState is 2 only when both status and assistant_price_status equal 5, otherwise 1. A
     * missing product_id or route_type throws JSONException, which is caught, so no screen opens.
     */
    private void setIntent(JSONObject o) {
        try {
            int status = o.optInt("status");
            int assistant_status = o.optInt("assistant_price_status");

            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", o.getString("product_id"));
            intent.putExtra("productRoute", o.getString("route_type"));
            intent.putExtra("czh_flag", "TRUE");
            intent.putExtra("activityName", "newMyProductCard");
            if (5 == status && 5 == assistant_status) {
                intent.putExtra("tourState", 2);
            } else {
                intent.putExtra("tourState", 1);
            }
            startActivityForResult(intent, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return "https://www.tour-service.example/api/concept_travel_v5/assistant_product_list";
    }

    /**
     * page_size comes from PAGE_SIZE, not the pageSize argument. status is always "5" at the top
     * level. supply_type and cat_id are added only when non-empty, and nothing here removes them,
     * so they stay in the reused map until it is cleared.
     */
    @Override
    public Object getParams(int page, int pageSize) {
        map.put("branch_id", UserUtils.getSellerId());
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("page_size", PAGE_SIZE + "");
        map.put("page", page + "");
        map.put("status", "5");
        if (GeneralUtil.strNotNull(supply_type)) {
            map.put("supply_type", supply_type);
        }
        if (GeneralUtil.strNotNull(cat_id)) {
            map.put("cat_id", cat_id);
        }
        return map;
    }

    /**
     * Returns data.product_list, or an empty array when "data" or the list is absent or a parse
     * error is caught. In edit mode every row is marked "edit" before the array is returned.
     */
    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        JSONArray arr = new JSONArray();
        try {
            JSONObject dataObj = new JSONObject(result).optJSONObject("data");
            if (dataObj != null) {
                arr = dataObj.optJSONArray("product_list");
            }
            if (arr == null) {
                arr = new JSONArray();
            }
            if (isEdit) {
                for (int i = 0; i < arr.length(); i++) {
                    arr.optJSONObject(i).put("edit", true);
                }
            }

            // Hides the parent's select bar only when nothing is shown yet and this response added
            // nothing either.
            if (mAdapter.getCount() == 0 && arr.length() == 0) {
                ((SellFragment) this.getParentFragment()).select_linear.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    @Override
    public int getLayoutId() {
        // The parameter map is created here, so this must run before getParams or setFilterParams.
        map = new ArrayMap<>();
        return R.layout.refreshlayout;
    }


    public void refreshing(String order_param, String filter_json) {
        setFilterParams(order_param, filter_json);
        onRefreshing();
    }

    /**
     * Keeps at most one sort key: profit DESC, price ASC or sales DESC. A non-empty but
     * unrecognised value leaves the existing sort keys untouched, and an empty value removes all
     * three. filters_json is replaced, or removed when empty.
     */
    public void setFilterParams(String order_param, String filter_json) {
        if (GeneralUtil.strNotNull(order_param)) {
            if ("order_by_profit".equals(order_param)) {
                map.put("order_by_profit", "DESC");
                map.remove("order_by_price");
                map.remove("order_by_sales");
            } else if ("order_by_price".equals(order_param)) {
                map.put("order_by_price", "ASC");
                map.remove("order_by_profit");
                map.remove("order_by_sales");
            } else if ("order_by_sales".equals(order_param)) {
                map.put("order_by_sales", "DESC");
                map.remove("order_by_price");
                map.remove("order_by_profit");
            }
        } else {
            map.remove("order_by_sales");
            map.remove("order_by_price");
            map.remove("order_by_profit");
        }

        if (GeneralUtil.strNotNull(filter_json)) {
            map.put("filters_json", filter_json);
        } else {
            map.remove("filters_json");
        }
    }

    /**
     * isEdit only affects rows loaded later; the adapter switches the rows already shown.
     */
    public void toReadMode() {
        isEdit = false;
        SellTourAdapter adapter = (SellTourAdapter) mAdapter;
        adapter.toReadMode();
    }

    public void toEditMode() {
        isEdit = true;
        SellTourAdapter adapter = (SellTourAdapter) mAdapter;
        adapter.toEditMode();
    }

    public void selectAll(boolean select) {
        SellTourAdapter adapter = (SellTourAdapter) mAdapter;
        adapter.selectAll(select);
    }

    public String getSelectIds() {
        SellTourAdapter adapter = (SellTourAdapter) mAdapter;
        return adapter.getSelectIds();
    }


    /**
     * Clears every parameter and rebuilds sort and filters; getParams re-adds the base keys on the
     * request. "status":"222" is merged into filters_json, e.g. {"a":1} becomes
     * {"a":1,"status":"222"}, while the top-level status stays "5". Malformed filter_json skips
     * setFilterParams, but the refresh still runs.
     */
    public void upRefreshing(String order_param, String filter_json) {
        try {
            map.clear();
            JSONObject filterjson = new JSONObject();
            if (GeneralUtil.strNotNull(filter_json)) {
                filterjson = new JSONObject(filter_json);
            }
            filterjson.put("status", "222");

            setFilterParams(order_param, filterjson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRefreshing();
    }

    /**
     * Same as upRefreshing, except filters_json carries "status":"5".
     */
    public void downRefreshing(String order_param, String filter_json) {
        try {
            map.clear();
            JSONObject filterjson = new JSONObject();
            if (GeneralUtil.strNotNull(filter_json)) {
                filterjson = new JSONObject(filter_json);
            }
            filterjson.put("status", "5");

            setFilterParams(order_param, filterjson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRefreshing();
    }


}
