/*
 * Shows the seller's product library as one paged list that switches between a group-tour mode and
 * a cruise mode. Each mode keeps its own adapter, request parameter map and scroll offset in a
 * holder object. Tab clicks swap the holder's adapter onto the shared list view and scroll back to
 * that mode's saved offset. The overridden hooks getUrl, getParams and getJSONArray each branch on
 * the current mode. Tour filters are read from static TourHelpBean fields on every request, while
 * cruise filters arrive as a JSON string through setCriuseSearch.
 */
package com.gallera.personalcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.personalcenter.activity.MyLibProductAct;
import com.gallera.personalcenter.activity.SetMyProductFiterAct;
import com.gallera.personalcenter.adapter.CruiseLibAdapter2;
import com.gallera.personalcenter.adapter.MyProductAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.help.LibFilterCustomDialog;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商品库
 */
public class MyProductLibFragment extends BaseListRefreshFragment {
    /**
     * 跟团游
     */
    public final static int FRAGMENT_MODE_TOUR = 1;

    /**
     * 邮轮
     */
    public final static int FRAGMENT_MODE_CRUSIE = 2;

    /**
     * 是否刷新上一页面
     */
    public static boolean is_refresh = false;

    /**
     * Mode to start in, shared by every instance because it is static. A value of -1 keeps the
     * default tour mode, and initViews adopts any value of 0 or more. Confirming the tour filter
     * dialog with skipping enabled sets it to tour mode.
     */
    public static int pre_mode = -1;

    /**
     * 当前模式
     */
    private int state = FRAGMENT_MODE_TOUR;

    /**
     * 跟团游的各种数据 作为类的成员变量 随着模式改变而改变
     */
    private TourDataHolder tourDataHolder = new TourDataHolder();

    /**
     * 邮轮
     */
    private CruiseDataHolder cruiseDataHolder = new CruiseDataHolder();

    /**
     * Public so GoneTabAndTopBar can hide it when the fragment is embedded without its own header.
     */
    public LinearLayout topbarlinear;

    /**
     * 两个标签
     */
    private LinearLayout tabLinear;
    private LinearLayout tourTabLinear;
    private LinearLayout cruiseTabLinear;
    private View tourLineView;
    private View cruiseLineView;
    private TextView tourTextView;
    private TextView cruiseTextView;

    //记录listView的滚动翻到的x和y的位置
    int scrolledX = 0;
    /**
     * Estimated pixel offset of the list that is currently shown. record updates it when scrolling
     * stops, and the tab handlers copy it into the holder of the mode being left.
     */
    int scrolledY = 0;
    @Override
    public void initViews(View root) {
        // pre_mode must be adopted before getAdapter runs below, so the first adapter created
        // matches the starting mode.
        if (pre_mode>=0) {
            state = pre_mode;
        }
        // Sent as page_size in both modes' request parameters.
        PAGE_SIZE = 5;
        tourDataHolder.map.put("x_type", "all");
        super.initViews(root);
        // findViewFromRoot configures mListView, so it has to run after super.initViews.
        findViewFromRoot(root);
        setTopbarListener();
        setListeners();
        // getAdapter creates the adapter for the current mode and also stores it in that mode's
        // holder.
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * 设置顶部条的监听 筛选按钮的监听
     */
    private void setTopbarListener() {
        ((TextView) topbarlinear.findViewById(R.id.tv_title)).setText("卖产品");
        ImageView rightImg = (ImageView) topbarlinear.findViewById(R.id.right_img);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFilter();
            }
        });
    }

    /**
     * Tour mode opens the bottom filter dialog with skipping on, so confirming it launches
     * MyLibProductAct. Cruise mode opens a separate filter activity.
     */
    protected void goFilter() {
        if (state == FRAGMENT_MODE_TOUR) { //跟团游筛选
            toastDialog(R.layout.lib_filter_layout, true);
        } else if (state == FRAGMENT_MODE_CRUSIE) { //邮轮详情页的筛选
            Intent intent = new Intent();
            intent.setClass(getActivity(), SetMyProductFiterAct.class);
            startActivity(intent);
        }
    }

    /**
     * 隐藏头部条和两个tab
     */
    public void GoneTabAndTopBar() {
        topbarlinear.setVisibility(View.GONE);
        tabLinear.setVisibility(View.GONE);
    }

    /**
     * 初始化views 包括选择两个模式的
     *
     * @param root
     */
    private void findViewFromRoot(View root) {
        topbarlinear = (LinearLayout) root.findViewById(R.id.lib_top_bar_layout);
        tabLinear = (LinearLayout) root.findViewById(R.id.tab_layout);
        tourTabLinear = (LinearLayout) root.findViewById(R.id.trip_layout);
        cruiseTabLinear = (LinearLayout) root.findViewById(R.id.feature_layout);
        tourLineView = root.findViewById(R.id.trip_line);
        cruiseLineView = root.findViewById(R.id.feature_line);
        tourTextView = (TextView) root.findViewById(R.id.trip);
        cruiseTextView = (TextView) root.findViewById(R.id.feature);
        mListView.setDivider(getActivity().getResources().getDrawable(R.color.gray_line));
        mListView.setDividerHeight(1);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The offset is saved only once the list comes to rest, so it reflects the final
                // position rather than one in mid-fling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    record();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 初始化两个tab的监听
     */
    private void setListeners() {
        tourTabLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tourLineView.setVisibility(View.VISIBLE);
                cruiseLineView.setVisibility(View.INVISIBLE);
                tourTextView.setTextColor(getResources().getColor(R.color.blue));
                cruiseTextView.setTextColor(getResources().getColor(R.color.gray_word));
                state = FRAGMENT_MODE_TOUR;
                // The adapter is created lazily because changTourMode sets it on the list without
                // a null check.
                if (tourDataHolder.adapter == null) {
                    tourDataHolder.adapter = new MyProductAdapter(getActivity());
                }
                //记录邮轮的滚动条位置
                cruiseDataHolder.scrolledX = scrolledX;
                cruiseDataHolder.scrolledY = scrolledY;
                // Unlike the cruise switch, this does not trigger a load when the tour adapter is
                // empty.
                changTourMode();
            }
        });
        cruiseTabLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tourLineView.setVisibility(View.INVISIBLE);
                cruiseLineView.setVisibility(View.VISIBLE);
                cruiseTextView.setTextColor(getResources().getColor(R.color.blue));
                tourTextView.setTextColor(getResources().getColor(R.color.gray_word));
                state = FRAGMENT_MODE_CRUSIE;
                if (cruiseDataHolder.adapter == null) {
                    cruiseDataHolder.adapter = new CruiseLibAdapter2(getActivity());
                    cruiseDataHolder.adapter.setLibFragment(MyProductLibFragment.this);
                }
                //记录跟团游的滚动条位置
                tourDataHolder.scrolledX = scrolledX;
                tourDataHolder.scrolledY = scrolledY;
                // Passing true makes the switch load the first page if the cruise adapter has no
                // rows yet.
                changCuriseMode(true);
            }
        });
    }
    public void record () {
        scrolledY = getScrollY();
    }
    /**
     * Estimates the scroll offset from the first visible child, assuming all rows are as tall as
     * that child. Example: with first visible position 3, child height 200 and top -50, the result
     * is 3*200 + 50 = 650. If the list has no children, it returns 0.
     */
    public  int  getScrollY(){
        View c = mListView.getChildAt(0);
        if(c == null){
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition*c.getHeight() ;
    }

    /**
     * Posting defers the scroll until the list has laid out the new adapter. smoothScrollBy moves
     * by a relative distance with duration 0, measured from wherever the list sits after
     * setAdapter.
     */
    public void restore(final int scrollY) {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollBy(scrollY,0 );
            }
        });
    }
    /**
     * 切换到邮轮模式
     */
    public void changCuriseMode(boolean isRefresh) {
        // Same lazy creation as in the tab handler, for callers that switch modes directly. The
        // adapter gets a back reference to this fragment.
        if (cruiseDataHolder.adapter == null) {
            cruiseDataHolder.adapter = new CruiseLibAdapter2(getActivity());
            cruiseDataHolder.adapter.setLibFragment(this);
        }
        mAdapter = cruiseDataHolder.adapter;
        mListView.setAdapter(mAdapter);
        restore(cruiseDataHolder.scrolledY);
        // Reloads only when requested and the cruise list is empty, so switching back to a loaded
        // list keeps its rows.
        if (mAdapter.getCount() == 0 && isRefresh) {
            onRefreshing();
        }
    }

    /**
     * 切换到跟团游模式
     */
    public void changTourMode() {
        // Precondition: tourDataHolder.adapter must already be set, either by getAdapter or by the
        // tour tab handler.
        mAdapter = tourDataHolder.adapter;
        mListView.setAdapter(mAdapter);
        restore(tourDataHolder.scrolledY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are routed by the current mode, because the two adapters hold different row data.
        if (state == FRAGMENT_MODE_TOUR) {
            onTourItemClick(parent,view,position,id);
        }else if (state == FRAGMENT_MODE_CRUSIE) {
            onCruiseItemClick(parent,view,position,id);
        }
    }


    /**
     * 跟团游的 条目点击的监听
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    private void onTourItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // getString throws when product_id or route_type is missing. The catch below then
            // skips opening the detail screen.
            JSONObject o = (JSONObject) mAdapter.getItem(position);
            int status = o.optInt("status");
            int assistant_status = o.optInt("assistant_price_status");
            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
            intent.putExtra("productId", o.getString("product_id"));
            intent.putExtra("productRoute", o.getString("route_type"));
            intent.putExtra("czh_flag", "TRUE");
            intent.putExtra("activityName", "MyProductLibActivity");
            // optInt yields 0 for missing keys, so tourState is 0x02 only when both status and
            // assistant_price_status are 5. Code 5 is what the filter uses for listed products.
            // Every other combination sends 0x01.
            if (status == 5 && assistant_status == 5) {
                intent.putExtra("tourState", 0x02);
            } else {
                intent.putExtra("tourState", 0x01);
            }
            // Request code 0: onActivityResult reloads the list on RESULT_OK while in tour mode.
            startActivityForResult(intent, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 邮轮的 条目点击的监听
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    private void onCruiseItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = (JSONObject) mAdapter.getItem(position);
        // The org.json object is turned into a fastjson bean by re-serializing it to a string.
        CruiseListBean.CruiseListItemBean cruiseListItemBean = JSON.parseObject(o.toString(), CruiseListBean.CruiseListItemBean.class);
        String pid = cruiseListItemBean.getProduct_id();
        Intent it = new Intent(getActivity(), CruiseDetailActivity.class);
        it.putExtra("product_id", pid);
        // Stays -1 if the status is null or not numeric, which leads to the default branch below.
        int status = -1;
        try {
            status = Integer.parseInt(cruiseListItemBean.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int typeFrom;
        // Only status 2 maps to typeFrom 1. For example, "2" gives 1, while "5" or an unparsable
        // value gives 2.
        switch (status) {
            case 2:
                typeFrom = 1;
                break;
            default:
                typeFrom = 2;
                break;
        }
        it.putExtra("typeFrom", typeFrom);
        // Request code 1; onActivityResult reloads only in tour mode, so returning here does not
        // refresh the cruise list.
        startActivityForResult(it, 1);
    }

    /**
     * 跟团游的筛选
     *
     * @param resID
     */
    public void toastDialog(int resID, boolean isSkip) {
        // Any filter values held in tourDataHolder are copied back into TourHelpBean before the
        // dialog is built.
        resetScreen();
        // The final copy is what the anonymous confirm listener captures.
        final boolean isSkip2 = isSkip;
        LibFilterCustomDialog.Builder builder = new LibFilterCustomDialog.Builder(getActivity());
        builder.setContentView(resID);
        builder.setUrl("https://www.travelapp.example/api/concept_travel/app_my_travel_list_city");
        // Supplies the three sort choices, whose labels match the strings onTourSearch compares
        // against.
        builder.setSortCondition(setSortCondition());
        LibFilterCustomDialog d = builder.create();
        d.setCanceledOnTouchOutside(true);

        d.setConfirmClick(new LibFilterCustomDialog.ConfirmClick() {
            @Override
            public void onConfirmClick() {
                // With skipping on, the next fragment instance is told to start in tour mode and
                // the filtered list opens in MyLibProductAct. Otherwise this list reloads, and
                // getParams re-reads the filters from TourHelpBean.
                if (isSkip2) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", "tour");
                    pre_mode = FRAGMENT_MODE_TOUR ;
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), MyLibProductAct.class);
                    startActivity(intent);
                } else {
                    onRefreshing();
                }
            }
        });
        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);
        d.show();
        // The layout params are changed after show so the bottom-anchored dialog spans the full
        // screen width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DeviceUtils.getScreenWidth(getActivity());
        d.getWindow().setAttributes(lp);
    }

    /**
     * Tour-mode state. The map persists across requests, so a key stays set until onTourSearch
     * removes or overwrites it. resetScreen reads and clears the filter string fields.
     */
    class TourDataHolder {

        public BaseSimpleAdapter adapter;

        public ArrayMap<String, String> map = new ArrayMap<>();

        public int scrolledX = 0;

        public int scrolledY = 0;

        public String x_type = "assistant_csz";

        public String timeScreen = null;

        public String sort = null;

        public String ctlxScreen = null;

        public String cpflScreen = null;

        public String cglxScreen = null;

        public String productlxScreen = null;
    }

    /**
     * Cruise-mode state. The map is filled by setCriuseSearch and completed with ids and paging in
     * getParams.
     */
    class CruiseDataHolder {

        public CruiseLibAdapter2 adapter;

        public ArrayMap<String, String> map = new ArrayMap<>();

        public int scrolledX = 0;

        public int scrolledY = 0;

    }

    /**
     * 设置邮轮的搜索条件
     */
    public void setCriuseSearch(String cruise_search_params_str) {
        // The JSON is parsed before anything is written, so malformed input leaves the map
        // unchanged. The reload below still runs, in whatever mode is current.
        JSONObject obj = null;
        try {
            obj = new JSONObject(cruise_search_params_str);
            cruiseDataHolder.map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));//卖家id
            cruiseDataHolder.map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));//卖家的用户id
            cruiseDataHolder.map.put("category_type", obj.optString("category_type")); //邮轮种类 国内 和国外
            cruiseDataHolder.map.put("is_on_sale", "2");//看上架
            cruiseDataHolder.map.put("line_id", obj.optString("line_id"));//航线公司
            cruiseDataHolder.map.put("go_off", obj.optString("search_date"));//出港时间
            // The sort field name becomes the key and dir its value, so
            // {"sort":"price","dir":"asc"} adds price=asc. This happens only when both are
            // non-empty.
            if (GeneralUtil.strNotNull(obj.optString("sort")) && GeneralUtil.strNotNull(obj.optString("dir"))) {
                cruiseDataHolder.map.put(obj.optString("sort"), obj.optString("dir"));
            }
            // optString returns "" for a missing status, which removes the status filter.
            if (!"".equals(obj.optString("status"))) {
                cruiseDataHolder.map.put("status", obj.optString("status"));
            } else {
                cruiseDataHolder.map.remove("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRefreshing();
    }

    /**
     * 跟团游搜索
     */
    public void onTourSearch() {
        // 目的地
        if (TourHelpBean.cityScreen == null) {
            // The city id is the text after the last underscore, so "X_12" sends t_city=12. A
            // non-null value without an underscore leaves any earlier t_city as it was.
            tourDataHolder.map.remove("t_city");
        } else {
            if (TourHelpBean.cityScreen.contains("_")) {
                String city = TourHelpBean.cityScreen;
                String c_id = city.substring(city.lastIndexOf("_") + 1, city.length());
                tourDataHolder.map.put("t_city", c_id);
            }
        }
        //产品类型
        String productType = TourHelpBean.productlxScreen;
        // The four status labels map to codes 5, 2, 1 and 6. An empty or unrecognized label drops
        // the filter.
        if (GeneralUtil.strNotNull(productType)) {
            if ("已上架".equals(productType)) {
                tourDataHolder.map.put("assistant_price_status", "5");
            } else if ("未上架".equals(productType)) {
                tourDataHolder.map.put("assistant_price_status", "2");
            } else if ("待审核".equals(productType)) {
                tourDataHolder.map.put("assistant_price_status", "1");
            } else if ("审核失败".equals(productType)) {
                tourDataHolder.map.put("assistant_price_status", "6");
            } else {
                tourDataHolder.map.remove("assistant_price_status");
            }
        } else {
            tourDataHolder.map.remove("assistant_price_status");
        }
        //采购类型
        String cglxType = TourHelpBean.cglxScreen;
        // "自采" maps to zc, any other non-empty label to tc, and no selection to all.
        if (GeneralUtil.strNotNull(cglxType)) {
            if ("自采".equals(cglxType)) {
                tourDataHolder.map.put("x_type", "zc");
            } else {
                tourDataHolder.map.put("x_type", "tc");
            }
        } else {
            tourDataHolder.map.put("x_type", "all");
        }
        //接待供应类型
        String supplyType = TourHelpBean.ctlxScreen;
        // The local group-join label sends 1, any other non-empty label sends -1, and no selection
        // removes the key.
        if (GeneralUtil.strNotNull(supplyType)) {
            if ("当地参团".equals(supplyType)) {
                tourDataHolder.map.put("supply_type", "1");
            } else {
                tourDataHolder.map.put("supply_type", "-1");
            }
        } else {
            tourDataHolder.map.remove("supply_type");
        }
        //产品分类
        String tab = TourHelpBean.cpflScreen;
        // The four category labels map to -11 through -14. An unrecognized non-empty label leaves
        // the previous tab value in place.
        if (GeneralUtil.strNotNull(tab)) {
            if ("周边游".equals(tab)) {
                tourDataHolder.map.put("tab", "-11");
            } else if ("国内游".equals(tab)) {
                tourDataHolder.map.put("tab", "-12");
            } else if ("出境游".equals(tab)) {
                tourDataHolder.map.put("tab", "-13");
            } else if ("港澳台".equals(tab)) {
                tourDataHolder.map.put("tab", "-14");
            }
        } else {
            tourDataHolder.map.remove("tab");
        }
        //出游时间
        String time = TourHelpBean.timeScreen;
        // The time selection is passed through unchanged as month.
        if (!GeneralUtil.strNotNull(time)) {
            tourDataHolder.map.remove("month");
        } else {
            tourDataHolder.map.put("month", time);
        }
        String sort = TourHelpBean.sort;
        // sell and price are kept mutually exclusive. An unrecognized non-empty sort label leaves
        // both keys as they were.
        if (!GeneralUtil.strNotNull(sort)) {
            tourDataHolder.map.remove("sell");
            tourDataHolder.map.remove("price");
        } else {
            if ("销量".equals(sort)) {
                tourDataHolder.map.put("sell", "TRUE");
                tourDataHolder.map.remove("price");
            } else if ("价格由低到高".equals(sort)) {
                tourDataHolder.map.remove("sell");
                tourDataHolder.map.put("price", "ASC");
            } else if ("价格由高到低".equals(sort)) {
                tourDataHolder.map.remove("sell");
                tourDataHolder.map.put("price", "DESC");
            }
        }
    }

    /**
     * 默认跟团游筛选的数据
     *
     * @return
     */
    public List<Map<String, Object>> setSortCondition() {
        // Returns the sort choices in display order: sales, price ascending, then price
        // descending. Each choice is a label plus a drawable id.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> xlMap = new HashMap<>();
        xlMap.put("sort", "销量");
        xlMap.put("img", R.drawable.sort_xl_select);
        Map<String, Object> priceMap = new HashMap<>();
        Map<String, Object> zhMap = new HashMap<>();
        zhMap.put("sort", "价格由低到高");
        zhMap.put("img", R.drawable.sort_price_up);
        priceMap.put("sort", "价格由高到低");
        priceMap.put("img", R.drawable.sort_price_down);
        list.add(xlMap);
        list.add(zhMap);
        list.add(priceMap);
        return list;
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        // Each call replaces the holder's adapter with a new, empty one. If state matches neither
        // mode, it returns null.
        BaseSimpleAdapter adapter = null;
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
        // Returns null when state matches neither mode.
        String url = null;
        if (state == FRAGMENT_MODE_TOUR) {
            url = "https://www.travelapp.example/api/concept_travel/app_my_travel_list";
        } else if (state == FRAGMENT_MODE_CRUSIE) {
            //邮轮的请求链接
            url = "https://www.travelapp.example/api/concept_cruise/assistant_product_list";
        }
        return url;
    }

    @Override
    public Object getParams(int page, int pageSize) {
        // The holder's own map instance is returned, not a copy. The two modes use different
        // paging keys: now_page for tours and page for cruises.
        ArrayMap<String, String> map = null;
        if (state == FRAGMENT_MODE_TOUR) {
            // Tour filters are rebuilt from TourHelpBean on every page request, so a dialog change
            // applies to the next load.
            onTourSearch();
            tourDataHolder.map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
            tourDataHolder.map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
            tourDataHolder.map.put("now_page", "" + page);
            tourDataHolder.map.put("page_size", "" + PAGE_SIZE);
            map = tourDataHolder.map;
        } else if (state == FRAGMENT_MODE_CRUSIE) {
            //邮轮的请求链接参数
            cruiseDataHolder.map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));//卖家id

            cruiseDataHolder.map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));//卖家的用户id
            cruiseDataHolder.map.put("is_on_sale", "2");//看上架
            // Defaults the cruise ordering to newest first, unless a sort set through
            // setCriuseSearch already supplied it.
            if (!cruiseDataHolder.map.containsKey("order_by_time")) {
                cruiseDataHolder.map.put("order_by_time", "desc");
            }
            cruiseDataHolder.map.put("page", String.valueOf(page));
            cruiseDataHolder.map.put("page_size", "" + PAGE_SIZE);
            map = cruiseDataHolder.map;
        }
        return map;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_product_lib2;
    }

    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        // Status "1" returns rows, with tours nested under data.travel_info and cruises directly
        // under data. Status "2" returns an empty array for no results. Any other status shows the
        // server message and falls through to the base parser.
        if (state == FRAGMENT_MODE_TOUR) {
            JSONObject o = new JSONObject(result);
            String status = o.optString("status");
            if ("1".equals(status)) {
                JSONObject ob = o.optJSONObject("data");
                return ob.optJSONArray("travel_info");
            } else if ("2".equals(status)) {
                return new JSONArray();
            } else {
                GeneralUtil.toastShowCenter(getActivity(), o.optString("msg"));
            }
        } else if (state == FRAGMENT_MODE_CRUSIE) {
            JSONObject o = new JSONObject(result);
            String status = o.optString("status");
            if ("1".equals(status)) {
                return o.optJSONArray("data");
            } else if ("2".equals(status)) {
                return new JSONArray();
            } else {
                GeneralUtil.toastShowCenter(getActivity(), o.optString("msg"));
            }
        }
        return super.getJSONArray(result);
    }

    /**
     * Menu clicks are ignored in this fragment.
     */
    @Override
    public void onMenuItemClick(int position, Menu menu, int index) {
    }


    /**
     * 重置筛選
     */
    public void resetScreen() {
        // 时间
        if (tourDataHolder.timeScreen != null) {
            // For each filter field, a non-null held value is written back into TourHelpBean and
            // then cleared, so it is restored at most once. A null field leaves TourHelpBean
            // unchanged.
            TourHelpBean.timeScreen = tourDataHolder.timeScreen;
            tourDataHolder.timeScreen = null;
        }
        // 排序
        if (tourDataHolder.sort != null) {
            TourHelpBean.sort = tourDataHolder.sort;
            tourDataHolder.sort = null;
        }
        // 成团类型
        if (tourDataHolder.ctlxScreen != null) {
            TourHelpBean.ctlxScreen = tourDataHolder.ctlxScreen;
            tourDataHolder.ctlxScreen = null;
        }
        // 产品分类
        if (tourDataHolder.cpflScreen != null) {
            TourHelpBean.cpflScreen = tourDataHolder.cpflScreen;
            tourDataHolder.cpflScreen = null;
        }
        // 采购类型
        if (tourDataHolder.cglxScreen != null) {
            TourHelpBean.cglxScreen = tourDataHolder.cglxScreen;
            tourDataHolder.cglxScreen = null;

        }
        //所有状态
        if (tourDataHolder.productlxScreen != null) {
            TourHelpBean.productlxScreen = tourDataHolder.productlxScreen;
            tourDataHolder.productlxScreen = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only tour-mode results trigger a reload. Cruise detail results are ignored.
        if (Activity.RESULT_OK == resultCode && state == FRAGMENT_MODE_TOUR) {
            onRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static flag set from outside this fragment. It is cleared after one reload, so each
        // setting causes exactly one refresh.
        if (is_refresh) {
            onRefreshing();
            is_refresh = false;
        }
    }
}
