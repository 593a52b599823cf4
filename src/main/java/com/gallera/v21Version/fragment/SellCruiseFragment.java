/*
 * Shows a paged list of on-sale cruise products for the current seller and assistant, built on
 * BaseListRefreshFragment through getUrl, getParams and getJSONArray. All request parameters live
 * in one map that setFilterParams, upRefreshing and downRefreshing change, so sort and filter
 * choices persist across pages until replaced. In edit mode each loaded row is flagged "edit", so
 * a tap toggles its "select" key and updates the parent SellFragment's select-all icon and
 * operation bar. Outside edit mode a tap opens CruiseDetailActivity. The scroll offset is saved
 * when scrolling stops, and restore replays a saved list together with its offset and filters.
 */
package com.gallera.v21Version.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.v21Version.adapter.SellCruiseAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellCruiseFragment extends BaseListRefreshFragment {
    private Map<String, String> map;
    public int scrolledY = 0;
    private boolean isEdit = false;

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDividerHeight(1);
        mListView.setDivider(
                new ColorDrawable(Color.WHITE));
        // The offset is recorded only when scrolling settles to idle, not on every scroll frame.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView,
                                             int scrollState) {// 这个方法是滑动状态发生改变的时候处理相应的事情
                if (scrollState == SCROLL_STATE_IDLE) {// 停止滑动
                    record();
                }
            }

            @Override
            public void onScroll(AbsListView current, int firstItem, int visibleCount,
                                 int totalCount) {
            }
        });
    }

    public void record() {
        scrolledY = getScrollY();
    }

    /**
     * Estimates the offset from the first visible row, assuming all rows share its height. For
     * example, position 3 with height 200 and top -50 gives 50 + 600 = 650. An empty list gives 0.
     */
    public int getScrollY() {
        int c = 0;
        View view = mListView.getChildAt(0);
        if (view != null) {
            // 获取第一个可见item在Adapter中的位置
            int i = mListView.getFirstVisiblePosition();
            // 由于 getChildAt(int i) 拿到的是屏幕内可视的第i个view，而不是adapter中的下标。
            // 结合firstItem来判断第一个可视的view是不是屏幕显示的第一个位置的view
            int top = view.getTop();
            // c 即为列表估算的滚动距离
            c = -top + i * view.getHeight();
        }
        return c;
    }

    /**
     * Replaces the list with the saved rows and hides the warning layout if any rows exist. The
     * scroll is posted so it runs after the new rows are laid out, and a duration of 0 makes it
     * jump at once. The filters are restored last, so the next page request uses them.
     */
    public void restore(final int scrollY, JSONArray arr, String order_param, String filter_json) {
        mAdapter.clearDataList();
        mAdapter.addDataList(arr);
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
        return new SellCruiseAdapter(getActivity(), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        SellFragment parentFragment = (SellFragment) getParentFragment();
        // Selection is stored as a "select" key on the row's JSON. Removing the key deselects the
        // row, and deselecting any row sets the parent's select-all icon to unchecked.
        if (o.optBoolean("edit")) {
            //编辑时点击勾选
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
            SellCruiseAdapter adaper = (SellCruiseAdapter) mAdapter;
            String selectIds = adaper.getSelectIds();
            // The parent's operation bar is enabled only while at least one id is selected.
            if (selectIds != null && GeneralUtil.strNotNull(selectIds)) {
                parentFragment.setOperLinearState(true);
            } else {
                parentFragment.setOperLinearState(false);
            }
        } else {
            // Without a network, a toast is shown instead of opening the detail screen.
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                setIntent(o);
            } else {
                GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
            }
        }
    }

    private void setIntent(JSONObject o) {
        Intent intent = new Intent(getActivity(), CruiseDetailActivity.class);
        intent.putExtra("product_id", o.optString("product_id"));
        int status = -1;
        try {
            status = o.optInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int typeFrom;
        // Status 2 maps to typeFrom 1. Every other status, including a missing one that optInt
        // reads as 0, maps to 2.
        switch (status) {
            case 2:
                typeFrom = 1;
                break;
            default:
                typeFrom = 2;
        }
        intent.putExtra("typeFrom", typeFrom);
        startActivityForResult(intent, 0);
    }

    @Override
    public String getUrl() {
        return "https://www.shop.example/api/concept_cruise_v5/assistant_product_list";
    }

    /**
     * Writes the fixed fields onto the shared map each time, so the sort and filter keys from
     * setFilterParams carry over to every page. The page size comes from PAGE_SIZE rather than the
     * pageSize argument, and status is always "2".
     */
    @Override
    public Object getParams(int page, int pageSize) {
        map.put("branch_id", UserUtils.getSellerId());
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("page_size", "" + PAGE_SIZE);
        map.put("page", "" + page);
        map.put("status", "2");
        return map;
    }

    @Override
    public int getLayoutId() {
        // The parameter map is created here, so getLayoutId must run before getParams or
        // setFilterParams. Each call replaces the map and drops any sort or filter keys.
        map = new ArrayMap<>();
        return R.layout.refreshlayout;
    }

    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        // A missing "data" or "product_list", or a failed parse, leaves arr as an empty array, so
        // the steps below never see null.
        JSONArray arr = new JSONArray();
        try {
            JSONObject dataObj = new JSONObject(result).optJSONObject("data");
            if (dataObj != null) {
                arr = dataObj.optJSONArray("product_list");
            }
            if (arr == null) {
                arr = new JSONArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //标记是否是修改模式
        if (isEdit) {
            for (int i = 0; i < arr.length(); i++) {
                arr.optJSONObject(i).put("edit", true);
            }
        }

        //隐藏全选栏
        if (mAdapter.getCount() == 0 && arr.length() == 0) {
            ((SellFragment) getParentFragment()).select_linear.setVisibility(View.GONE);
        }

        return arr;
    }

    public void refreshing(String order_param, String filter_json) {
        setFilterParams(order_param, filter_json);
        onRefreshing();
    }

    /**
     * Keeps at most one sort key: profit DESC, price ASC or sales DESC. An unrecognised non-blank
     * value leaves the current sort keys untouched, and a blank value clears all three.
     * filters_json is set, or removed when blank.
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

    public void toReadMode() {
        SellCruiseAdapter adapter = (SellCruiseAdapter) mAdapter;
        adapter.toReadMode();
        isEdit = false;
    }

    public void toEditMode() {
        isEdit = true;
        SellCruiseAdapter adapter = (SellCruiseAdapter) mAdapter;
        adapter.toEditMode();
    }

    public void selectAll(boolean select) {
        SellCruiseAdapter adapter = (SellCruiseAdapter) mAdapter;
        adapter.selectAll(select);
    }

    public String getSelectIds() {
        SellCruiseAdapter adapter = (SellCruiseAdapter) mAdapter;
        return adapter.getSelectIds();
    }

    /**
     * Adds status "5" to the filter JSON, creating one when blank, then reloads. If filter_json is
     * not valid JSON, the filters stay as they were but the reload still runs.
     */
    public void upRefreshing(String order_param, String filter_json) {
        try {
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

    /**
     * Same as upRefreshing but with status "2".
     */
    public void downRefreshing(String order_param, String filter_json) {
        try {
            JSONObject filterjson = new JSONObject();
            if (GeneralUtil.strNotNull(filter_json)) {
                filterjson = new JSONObject(filter_json);
            }
            filterjson.put("status", "2");
            setFilterParams(order_param, filterjson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRefreshing();
    }
}
