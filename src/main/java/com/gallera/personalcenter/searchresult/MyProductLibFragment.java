/*
 * Shows the user's product library as a paged list in one of two modes, tour (1) or cruise (2),
 * held in the static `state` that initViews copies from MyLibProductAct.mode. Each mode has its
 * own holder with an adapter, a reused request-parameter map and a scroll offset. getAdapter,
 * getUrl, getParams, getJSONArray and onItemClick all branch on `state`, so the base refresh class
 * loads and shows the list that matches it. changCuriseMode and changTourMode swap the list's
 * adapter and scroll it by the holder's offset, and onResume reloads once whenever the static
 * is_refresh flag is set.
 */
package com.gallera.personalcenter.searchresult;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.newrevision.sell.NewSellFragment;
import com.gallera.personalcenter.activity.MyLibProductAct;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.Menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProductLibFragment extends BaseListRefreshFragment {
    private LinearLayout tabLinear;
    public LinearLayout topbarlinear;
    /**
     * Static, so every instance shares it; 1 selects tour and 2 selects cruise, and any other
     * value makes getAdapter, getUrl and getParams return null.
     */
    public static int state = 1;
    public static int pre_mode = -1;

    public static final int FRAGMENT_MODE_TOUR = 1;
    public static final int FRAGMENT_MODE_CRUSIE = 2;

    /**
     * Checked and cleared by onResume, so setting it to true causes exactly one reload the next
     * time the fragment resumes.
     */
    public static boolean is_refresh = false;

    // 旅游的holder
    private TourDataHolder tourDataHolder = new TourDataHolder();
    // 以下为巡游相关的holder
    private CruiseDataHolder cruiseDataHolder = new CruiseDataHolder();

    /**
     * Per-mode state for tours; the filter selections are only read by resetScreen, which moves
     * each non-null one into TourHelpBean and then clears it.
     */
    class TourDataHolder {
        public String x_type = "assistant_csz";
        public String timeScreen = null; // 时间筛选
        public String sort = null; // 排序方式
        public String ctlxScreen = null; // 出团类型
        public String cpflScreen = null; // 产品分类
        public String cglxScreen = null; // 采购类型
        public String productlxScreen = null; // 产品类型

        public BaseSimpleAdapter adapter;
        /**
         * The same map instance is refilled on every request, so a key that is not overwritten
         * keeps its old value; this is why filters_json is removed explicitly when no filter is
         * set.
         */
        public ArrayMap<String, String> map = new ArrayMap<>();

        public int scrolledX = 0;
        public int scrolledY = 0;
    }
    // 巡游的holder

    class CruiseDataHolder {
        /**
         * Created either by getAdapter when the fragment starts in cruise mode or lazily by
         * changCuriseMode.
         */
        public CruiseLibAdapter2 adapter;
        public ArrayMap<String, String> map = new ArrayMap<>();
        public int scrolledX = 0;
        public int scrolledY = 0;

    }

    @Override
    public void initViews(View root) {
        // `state` has to be set before getAdapter runs below, because the adapter type depends on
        // it; PAGE_SIZE = 8 is what getParams sends as page_size.
        state = MyLibProductAct.mode;
        PAGE_SIZE = 8;
        super.initViews(root);
        findViewFromRoot(root);
        setTopbarListener();
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void setTopbarListener() {
        TextView title6 = (TextView) topbarlinear.findViewById(R.id.tv_title);
        title6.setText("销售");

    }

    public void GoneTabAndTopBar() {
        topbarlinear.setVisibility(View.GONE);
        tabLinear.setVisibility(View.GONE);
    }

    private void findViewFromRoot(View root) {

        topbarlinear = (LinearLayout) root.findViewById(R.id.lib_top_bar_layout);
        tabLinear = (LinearLayout) root.findViewById(R.id.tab_layout);

        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
        // The offset is recorded only when scrolling comes to rest, so intermediate positions
        // during a fling are not saved.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    record();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    int scrolledX = 0, scrolledY = 0;

    public void record() {
        scrolledY = getScrollY();
    }

    /**
     * Estimates the pixel offset by assuming every row is as tall as the first visible child; for
     * example, first visible position 3, row height 200 and child top -50 give 50 + 3 * 200 = 650.
     * Returns 0 when the list has no children.
     */
    public int getScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    public void restore(final int scrollY) {
        // Posting delays the scroll until the current work has run (such as the setAdapter just
        // before the call); smoothScrollBy moves relative to the current position, with a duration
        // of 0.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollBy(scrollY, 0);
            }
        });
    }

    /**
     * The parameter shadows the static is_refresh; a refresh happens only when it is true and the
     * cruise adapter holds no rows, so switching back to a filled list keeps its data.
     */
    public void changCuriseMode(boolean is_refresh) {
        if (cruiseDataHolder.adapter == null) {
            cruiseDataHolder.adapter = new CruiseLibAdapter2(getActivity());
            cruiseDataHolder.adapter.setLibFragment(this);
        }
        mAdapter = cruiseDataHolder.adapter;
        mListView.setAdapter(mAdapter);
        restore(cruiseDataHolder.scrolledY);
        if (mAdapter.getCount() == 0 && is_refresh) {
            onRefreshing();
        }
    }

    /**
     * Unlike the cruise path it creates no adapter; tourDataHolder.adapter is only set by
     * getAdapter while `state` is tour mode.
     */
    public void changTourMode() {
        mAdapter = tourDataHolder.adapter;
        mListView.setAdapter(mAdapter);
        restore(tourDataHolder.scrolledY);
    }

    @Override
    public void onMenuItemClick(int type, Menu menu, int index) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (state == FRAGMENT_MODE_TOUR) {
            onTourItemClick(parent, view, position, id);
        } else if (state == FRAGMENT_MODE_CRUSIE) {
            onCruiseItemClick(parent, view, position, id);
        }
    }

    private void onTourItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Defaults to 1; it becomes 2 only when both status and assistant_price_status are 5,
            // and optInt yields 0 for a missing key, so a missing field keeps it at 1.
            int tourState = 1;
            JSONObject o = (JSONObject) mAdapter.getItem(position);
            int status = o.optInt("status");
            int assistant_status = o.optInt("assistant_price_status");
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            // getString throws JSONException when product_id or route_type is missing; the catch
            // below then skips navigation entirely.
            intent.putExtra("productId", o.getString("product_id"));
            intent.putExtra("productRoute", o.getString("route_type"));
            intent.putExtra("czh_flag", "TRUE");
            intent.putExtra("activityName", "MyProductLibActivity");
            if (5 == status && 5 == assistant_status) {
                tourState = 2;
            }
            intent.putExtra("tourState", tourState);
            startActivityForResult(intent, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCruiseItemClick(AdapterView<?> parent, View view, int position, long id) {

        JSONObject o = (JSONObject) mAdapter.getItem(position);

        // The org.json row is serialised and parsed again with fastjson to get a typed bean.
        CruiseListBean.CruiseListItemBean cruiseListItemBean = JSON.parseObject(o.toString(), CruiseListBean.CruiseListItemBean.class);
        // 通过得到的数据,进入产品详情

        String pid = cruiseListItemBean.getProduct_id();
        Intent it = new Intent(getActivity(), CruiseDetailActivity.class);
        it.putExtra("product_id", pid);

        int typeFrom;
        int status = -1;
        // A null or non-numeric status leaves -1, which falls to the default case; for example,
        // status "2" gives typeFrom 1 and "3" gives typeFrom 2.
        try {
            status = Integer.parseInt(cruiseListItemBean.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (status) {
            case 2:// 查看
                typeFrom = 1;
                break;

            default:
                typeFrom = 2;
                break;
        }
        it.putExtra("typeFrom", typeFrom);

        // Request code 1 tells cruise detail results apart from tour detail results, which use 0.
        startActivityForResult(it, 1);
    }

    @Override
    public BaseSimpleAdapter getAdapter() {

        BaseSimpleAdapter adapter = null;

        // Every call builds a new adapter and replaces the one in the holder, dropping rows it had
        // loaded.
        if (state == FRAGMENT_MODE_TOUR) {
            tourDataHolder.adapter = new MyProductAdapter(getActivity());
            adapter = tourDataHolder.adapter;
        } else if (state == FRAGMENT_MODE_CRUSIE) {
            cruiseDataHolder.adapter = new CruiseLibAdapter2(getActivity());
            cruiseDataHolder.adapter.setLibFragment(this);
            adapter = cruiseDataHolder.adapter;
        }
        return adapter;
    }

    @Override
    public String getUrl() {
        String url = null;

        if (state == FRAGMENT_MODE_TOUR) {
            url = "https://www.tripdesk.example/api/concept_travel_v1/assistant_product_list";
        } else if (state == FRAGMENT_MODE_CRUSIE) {
            url = "https://www.tripdesk.example/api/concept_cruise_v1/assistant_product_list";
        }

        return url;
    }

    @Override
    public Object getParams(int page, int pageSize) {
        ArrayMap<String, String> arrayMaps = null;

        if (state == FRAGMENT_MODE_TOUR) {

            // Seller branch and assistant ids come from the cached user info, and `page` comes
            // from the base class's paging. cat_id below reads the static route type kept by
            // NewSellFragment.
            tourDataHolder.map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
            tourDataHolder.map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
            tourDataHolder.map.put("page", page + "");
            tourDataHolder.map.put("page_size", PAGE_SIZE + "");

            // 请求中设置产品类型
            tourDataHolder.map.put("cat_id", NewSellFragment.route_type);

            // 设置过滤条件
            if (GeneralUtil.strNotNull(MyLibProductAct.filters_json)) {
                // Parsing and re-serialising checks that the stored filter string is a JSON
                // object; if it is not, the put is skipped and any earlier filters_json stays in
                // the reused map.
                try {
                    tourDataHolder.map.put("filters_json", new JSONObject(MyLibProductAct.filters_json).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Removed so that a filter from an earlier request is not resent after the filters
                // are cleared.
                tourDataHolder.map.remove("filters_json");
            }
            arrayMaps = tourDataHolder.map;
        } else if (state == FRAGMENT_MODE_CRUSIE) {

            // The same parameters as tour mode, except that no cat_id is sent.
            cruiseDataHolder.map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
            cruiseDataHolder.map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
            cruiseDataHolder.map.put("page", String.valueOf(page));
            cruiseDataHolder.map.put("page_size", PAGE_SIZE + "");

            // 设置过滤条件
            if (GeneralUtil.strNotNull(MyLibProductAct.filters_json)) {
                try {
                    cruiseDataHolder.map.put("filters_json", new JSONObject(MyLibProductAct.filters_json).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                cruiseDataHolder.map.remove("filters_json");
            }
            arrayMaps = cruiseDataHolder.map;
        }
        return arrayMaps;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_product_lib2;
    }

    @Override
    protected JSONArray getJSONArray(String response) throws JSONException {
        // Status "1" returns data.product_list, status "2" means no results and returns an empty
        // array, and any other status shows the server's msg as a toast and then falls through to
        // the base parser.
        if (state == FRAGMENT_MODE_TOUR) {
            JSONObject responseJSON;
            responseJSON = new JSONObject(response);
            String status = responseJSON.optString("status");
            if ("1".equals(status)) {
                JSONObject successObj = responseJSON.optJSONObject("data");
                return successObj.optJSONArray("product_list");
            } else if ("2".equals(status)) {
                // 无结果
                return new JSONArray();
            } else {
                GeneralUtil.toastShowCenter(getActivity(), responseJSON.optString("msg"));
            }
        } else if (state == FRAGMENT_MODE_CRUSIE) {
            JSONObject responseJSON;
            responseJSON = new JSONObject(response);
            String status = responseJSON.optString("status");
            if ("1".equals(status)) {
                JSONObject successObj = responseJSON.optJSONObject("data");
                return successObj.optJSONArray("product_list");
            } else if ("2".equals(status)) {
                // 无结果
                return new JSONArray();
            } else {
                GeneralUtil.toastShowCenter(getActivity(), responseJSON.optString("msg"));
            }
        }

        // Reached after an error status in either mode, or when `state` is neither mode.
        return super.getJSONArray(response);
    }

    /**
     * Hands each pending tour filter to the static TourHelpBean fields and clears it, so filters
     * that were never set leave TourHelpBean unchanged.
     */
    public void resetScreen() {
        if (tourDataHolder.timeScreen != null) {
            TourHelpBean.timeScreen = tourDataHolder.timeScreen;
            tourDataHolder.timeScreen = null;
        }

        if (tourDataHolder.sort != null) {
            TourHelpBean.sort = tourDataHolder.sort;
            tourDataHolder.sort = null;
        }

        if (tourDataHolder.ctlxScreen != null) {
            TourHelpBean.ctlxScreen = tourDataHolder.ctlxScreen;
            tourDataHolder.ctlxScreen = null;
        }

        if (tourDataHolder.cpflScreen != null) {
            TourHelpBean.cpflScreen = tourDataHolder.cpflScreen;
            tourDataHolder.cpflScreen = null;
        }

        if (tourDataHolder.cglxScreen != null) {
            TourHelpBean.cglxScreen = tourDataHolder.cglxScreen;
            tourDataHolder.cglxScreen = null;
        }

        if (tourDataHolder.productlxScreen != null) {
            TourHelpBean.productlxScreen = tourDataHolder.productlxScreen;
            tourDataHolder.productlxScreen = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (is_refresh) {
            onRefreshing();
            is_refresh = false;
        }
    }

}
