/*
 * Shows the signed-in seller's cruise products as a paged list fetched by POST, with
 * pull-to-refresh, load-more, a three-way sort popup and a grouped filter popup. The filter and
 * paging fields are shared state: every handler sets them first and then calls requestData, which
 * reads them all through getParams. The filter popup takes two chained requests. getZongHeView
 * fetches the server's option groups, then reqLines fetches cruise lines, inserts three fixed
 * groups and binds two linked ListViews. Tapping a row opens the product detail screen, and the
 * static is_refresh flag asks for a fresh first page on the next onResume.
 */
package com.gallera.personalcenter.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseFragment;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.adapter.CruiseListScreenAdapter;
import com.gallera.cruise.adapter.CruiseListZongLeftAdapter;
import com.gallera.cruise.adapter.CruiseListZongRightAdapter;
import com.gallera.cruise.bean.CruiseLine;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.cruise.bean.CruiseListZong;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.personalcenter.adapter.MyCruiseLibAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * getLayoutId supplies the layout. initViews binds views, reads the launch extras, sets the sort
 * defaults, registers listeners and fires the first page load, in that order.
 */
public class CruiseFragment extends BaseFragment {

    /**
     * Endpoint for one page of products. requestData posts to it with the map from getParams and
     * parses the reply into CruiseListBean.
     */
    private String GetListUrl = "https://travel-app.example/api/concept_cruise/assistant_product_list";
    /**
     * Endpoint for the filter option groups. getZongHeView posts only seller_id to it, and
     * CruiseJsonUtils.parseCruiseListZong turns the reply into the groups later shown in the left
     * list.
     */
    private String GetSetOffTimeListUrl = "https://travel-app.example/api/concept_cruise/get_setoff_date";

    private ImageView nodata_back_iv;
    private TextView wran_txt;
    private LoadListView listView;
    private MyCruiseLibAdapter adapter;
    /**
     * One-based page number sent as "page". requestData(0) resets it to 1, onLoad increments it
     * before asking for more, and a failed load-more decrements it again.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * sort is used as the parameter name and dir as its value, so order_by_price with asc is sent
     * as order_by_price=asc. setData starts them at order_by_time / desc.
     */
    private String sort;
    private String dir;

    private ListView zong_left_listView;
    private ListView zong_right_listView;

    /**
     * Filter values sent by getParams, where an empty string means no filter. reqLines calls
     * equals on all three, so they must never be null, which is why getIntentData maps a missing
     * "line" extra to "".
     */
    private String line_id = "";
    private String category_type = "";
    private String status = "";
    /**
     * The same list object held by the first page's CruiseListBean, which is also handed to
     * MyCruiseLibAdapter. Load-more appends into it in place and then notifies the adapter, and
     * the row click indexes it with position - 1.
     */
    private List<CruiseListBean.CruiseListItemBean> mList;
    /**
     * True for every user group except "member". The default read from preferences is "member", so
     * a missing value gives false.
     */
    private boolean isMember = false;
    private String usergroup;// 用户类型

    /**
     * Total count the server reports on a first-page load. onLoad compares it against page *
     * page_size to decide whether another page exists.
     */
    private int totalItemsNum = 0;

    private String city_id;
    /**
     * Departure-date filter, sent as "go_off". A value of "全部" is sent as an empty string. It is
     * set from the right list when the third group is active.
     */
    private String search_date;
    private String schedule_days;
    private String e_price;
    private String s_price;

    private LinearLayout ll_bottmLayout;

    /**
     * Static, so it is shared by every instance. The next instance to resume reloads page one and
     * clears it.
     */
    public static boolean is_refresh = false;

    /**
     * One flag per sort option, in the order the sort popup lists them. Each pick rebuilds it with
     * exactly one true entry, and CruiseListScreenAdapter reads it to mark the current choice.
     */
    private List<Boolean> screenSelected;

    private String assistant_id;

    private String line_name;

    private String keyword;
    private String harbor_id;
    private String company_id;

    private View nodata_back_iv_lay;
    /**
     * Retry control in the no-data panel. It reloads the first page with the current filters.
     */
    private View wran_load_again;

    private Animation animation;
    /**
     * Index of the group selected in the left filter list. Right-list taps use it to decide which
     * filter field to change. It is reset to 0 whenever the filter popup opens, because the popup
     * always starts on the first group.
     */
    private int leftPos = 0;

    /**
     * Scratch record of the latest filter choice: ids, names, date and option position. It is
     * passed into the group parser, updated by right-list taps and reset by the clear button.
     */
    private CruiseListZong.CruiseListZongRight cruiseListZongRight = new CruiseListZong.CruiseListZongRight();
    /**
     * Filter groups shown on the left. reqLines replaces it with the freshly parsed server groups.
     * rightList then points at the option list of the active group, so selection flags set through
     * either reference are the same objects.
     */
    private List<CruiseListZong.CruiseListZongLeft> leftList = new ArrayList<>();
    private List<CruiseListZong.CruiseListZongRight> rightList = new ArrayList<CruiseListZong.CruiseListZongRight>();

    /**
     * Endpoint for the cruise line list. reqLines posts device_type to it and turns each returned
     * line into an option of the line group.
     */
    private String lineUrl = "https://travel-app.example/api/concept_cruise/get_line";
    /**
     * ll_topLayout is the overlay shown while a popup is open in ll_bottmLayout. ll_zonghe opens
     * the filter popup and ll_sort opens the sort popup.
     */
    private View ll_topLayout;
    private View ll_zonghe;
    private View ll_sort;
    private CruiseListZongLeftAdapter leftAdapter;
    private CruiseListZongRightAdapter rightAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_cruise_list;
    }

    @Override
    public void initViews(View rootView) {
        // The shared layout has its own title bar. It is collapsed to zero size and made invisible
        // so it takes no space inside the host screen.
        View temTitle = rootView.findViewById(R.id.bar_layout);
        temTitle.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        temTitle.setVisibility(View.INVISIBLE);

        nodata_back_iv = (ImageView) rootView.findViewById(R.id.nodata_back_iv);
        wran_load_again = rootView.findViewById(R.id.wran_load_again);
        wran_txt = (TextView) rootView.findViewById(R.id.wran_txt);
        nodata_back_iv_lay = rootView.findViewById(R.id.nodata_back_iv_lay);

        listView = (LoadListView) rootView.findViewById(R.id.listView);
        ll_zonghe = rootView.findViewById(R.id.ll_zonghe);
        ll_sort = rootView.findViewById(R.id.ll_sort);
        ll_bottmLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottmLayout);
        ll_topLayout = rootView.findViewById(R.id.ll_topLayout);

        // getIntentData must run before the first request because it sets line_id. setData must
        // also run first, since getParams uses sort as a map key and screenSelected feeds the sort
        // adapter.
        getIntentData();

        setData();

        setEventMethord();

        requestData(0);

    }

    /**
     * Registers every listener: paging, overlay dismissal, the filter popup, the sort popup, row
     * taps and retry.
     */
    private void setEventMethord() {
        listView.setInterface(new LoadListView.LoadListener() {

            @Override
            public void onLoad() {

                // Another page exists while page <= total / page_size, using integer division. For
                // example, with total 25 and page_size 10 the limit is 2, so page 1 loads 2, page
                // 2 loads 3, and on page 3 the bottom toast is shown. With total 20, page 2 still
                // asks for page 3, which comes back empty and takes the empty load-more branch.
                if (page <= totalItemsNum / page_size) {
                    page += 1;

                    requestData(1);
                } else {
                    // At the end of the list, the toast is shown and loadComplete ends the list's
                    // loading state without sending any request.
                    GeneralUtil.toastShowCenter(getActivity(), "已经到底啦！");
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();

                }
            }
        }, new LoadListView.ReflashListener() {

            @Override
            public void onReflash() {
                // Pull-to-refresh reloads the first page with the current filters and sort.
                page = 1;
                requestData(0);
            }
        });

        // Tapping the overlay plays the closing animation and hides the overlay. The popup's views
        // stay in ll_bottmLayout until the next popup removes them.
        ll_topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_out);
                ll_bottmLayout.setAnimation(animation);
                ll_topLayout.setVisibility(View.GONE);
            }
        });

        // Opens the filter popup. The inflated view is not added here. getZongHeView starts the
        // two requests, and reqLines adds the view only after both succeed. The three buttons are
        // wired on the view right away.
        ll_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftPos = 0;

                if (ll_bottmLayout.getChildCount() > 0) {
                    ll_bottmLayout.removeAllViews();
                }

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_cruise_list_zong_item, null);
                getZongHeView(view);
                TextView cancel = (TextView) view.findViewById(R.id.cancl_btn);
                TextView selcet = (TextView) view.findViewById(R.id.select_btn);
                TextView clean_btn = (TextView) view.findViewById(R.id.clean_btn);
                // Cancel closes the popup without reloading. Filter fields already changed by
                // right-list taps keep their values, so they still apply to the next request.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ll_bottmLayout.getChildCount() > 0) {
                            ll_bottmLayout.removeAllViews();
                        }
                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_out);
                        ll_bottmLayout.setAnimation(animation);
                        ll_topLayout.setVisibility(View.GONE);
                    }
                });
                // Confirm closes the popup and reloads page one. The filter fields were already
                // updated by right-list taps, so getParams picks them up.
                selcet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ll_bottmLayout.getChildCount() > 0) {
                            ll_bottmLayout.removeAllViews();
                        }
                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_out);
                        ll_bottmLayout.setAnimation(animation);
                        ll_topLayout.setVisibility(View.GONE);
                        page = 1;
                        requestData(0);
                    }
                });
                // Clears every filter field and the scratch record, then deselects every option in
                // every group, including the "全部" entries. It only refreshes both adapters and
                // sends no request; confirm must be pressed to reload.
                clean_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        schedule_days = "";
                        cruiseListZongRight.setDaysNumsId(-1);
                        cruiseListZongRight.setDaysNums("");

                        s_price = "";
                        e_price = "";
                        cruiseListZongRight.setPriceId(-1);
                        cruiseListZongRight.setPriceName("");

                        search_date = "";
                        cruiseListZongRight.setDate_m("");
                        cruiseListZongRight.setSetoffId(-1);

                        cruiseListZongRight.setIs_selected(false);

                        line_id = "";
                        category_type = "";
                        status = "";

                        for (CruiseListZong.CruiseListZongLeft i : leftList) {
                            for (CruiseListZong.CruiseListZongRight j : i.getList()) {
                                j.setIs_selected(false);
                            }
                        }

                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();

                    }
                });
            }
        });

        // Builds a fresh sort list on each tap. The three labels line up with the positions of
        // screenSelected.
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_bottmLayout.getChildCount() > 0) {
                    ll_bottmLayout.removeAllViews();
                }
                final ListView zhListView = new ListView(getActivity());
                final Drawable drawable = getResources().getDrawable(R.drawable.cruise_list_screen_divider);
                zhListView.setDivider(drawable);
                CruiseListScreenAdapter scAdapter = new CruiseListScreenAdapter(getActivity(), screenSelected, new String[]{"销量", "价格由低到高", "价格由高到低"}, 1);
                zhListView.setAdapter(scAdapter);
                zhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The flags are rebuilt rather than toggled, so the list keeps exactly
                        // three entries with one true.
                        screenSelected.clear();

                        // Maps the tapped row to a server sort. Position 0 gives
                        // order_by_sales/desc, 1 gives order_by_price/asc and 2 gives
                        // order_by_price/desc.
                        switch (position) {
                            case 0:
                                screenSelected.add(true);
                                screenSelected.add(false);
                                screenSelected.add(false);
                                sort = "order_by_sales";
                                dir = "desc";
                                break;
                            case 1:
                                screenSelected.add(false);
                                screenSelected.add(true);
                                screenSelected.add(false);
                                sort = "order_by_price";
                                dir = "asc";
                                break;
                            case 2:
                                screenSelected.add(false);
                                screenSelected.add(false);
                                screenSelected.add(true);
                                sort = "order_by_price";
                                dir = "desc";
                                break;
                        }

                        // Reload first, then close the popup. A new sort starts again from page
                        // one.
                        page = 1;
                        requestData(0);

                        if (ll_bottmLayout.getChildCount() > 0) {
                            ll_bottmLayout.removeAllViews();
                        }

                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_out);
                        ll_bottmLayout.setAnimation(animation);
                        ll_topLayout.setVisibility(View.GONE);
                    }

                });
                // Shows the sort list at once, together with the overlay and the opening
                // animation.
                ll_bottmLayout.addView(zhListView);
                ll_topLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_in);
                ll_bottmLayout.setAnimation(animation);
            }
        });

        listView.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is shifted by one, so the first product row, at list position
                // 1, maps to mList index 0.
                CruiseListBean.CruiseListItemBean cruiseListItemBean = mList.get(position - 1);
                String pid = cruiseListItemBean.getProduct_id();
                Intent it = new Intent(getActivity(), CruiseDetailActivity.class);
                it.putExtra("product_id", pid);
                // This local shadows the status filter field, so the filter is untouched. A status
                // that fails to parse stays -1.
                int status = -1;
                try {
                    status = Integer.parseInt(cruiseListItemBean.getStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only product status 2 opens the detail screen with typeFrom 1. Every other
                // value, including an unparsable one (-1), sends 2.
                switch (status) {
                    case 2:
                        status = 1;
                        break;
                    default:
                        status = 2;
                        break;
                }
                it.putExtra("typeFrom", status);
                // Request code 1 marks the detail screen. reqPutaway uses 2.
                startActivityForResult(it, 1);
            }
        });

        wran_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(0);
            }
        });

    }

    /**
     * The options request sends only the seller id from the cached seller info.
     */
    private ArrayMap<String, String> getZongHeParams() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        return map;
    }

    /**
     * First of the two chained popup requests. A non-empty group list goes on to reqLines with the
     * same popup view. An empty list shows the server's message and the popup never appears. A
     * network error shows a toast.
     */
    protected void getZongHeView(final View view) {

        NetHelper.bindLifecycel(this).post(GetSetOffTimeListUrl).setParameters(getZongHeParams())
                .resultCustomBean(new CustomBeanCallback<CruiseListZong>() {
                    @Override
                    public CruiseListZong parseJson(String json) {
                        // The scratch record and the byte flag are passed straight to the shared
                        // parser, which builds the groups from the raw JSON.
                        return CruiseJsonUtils.parseCruiseListZong(json, cruiseListZongRight, (byte) 2);
                    }

                    @Override
                    public void resultBean(final CruiseListZong t) {
                        if (t.getList() != null && t.getList().size() > 0) {

                            reqLines(view, t);

                        } else {
                            GeneralUtil.toastShowCenter(getActivity(), t.getMsg());
                        }

                    }

                    @Override
                    public void onError(int errorType, String error) {
                        GeneralUtil.toastShowCenter(getActivity(), "网络不通，请稍后再试！");
                    }
                });

    }

    private ArrayMap<String, String> getReqLinesParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        arrayMap.put("device_type", "2");
        return arrayMap;
    }

    /**
     * Builds the final group order. The server groups come first. The line group is inserted at 0,
     * the purchase-type group is then inserted at 0, and the status group goes in at 3. With one
     * server group the order becomes purchase type, line, server group, status, which matches the
     * positions 0 to 3 used by the right-list switch.
     */
    private void reqLines(final View view, final CruiseListZong t) {
        NetHelper.bindLifecycel(this).post(lineUrl).setParameters(getReqLinesParams())
                .resultCustomBean(new CustomBeanCallback<CruiseLine>() {
                    @Override
                    public CruiseLine parseJson(String json) {
                        return JSON.parseObject(json, CruiseLine.class);
                    }

                    @Override
                    public void resultBean(CruiseLine t2) {

                        // Takes the freshly parsed server list as the group list. Every popup
                        // opening re-fetches it, so the inserted fixed groups never pile up across
                        // openings.
                        leftList = t.getList();

                        // The three fixed groups are added only when the line response carries
                        // data.
                        if (t2 != null && t2.getData() != null) {
                            ArrayList<CruiseListZong.CruiseListZongRight> rights = new ArrayList<CruiseListZong.CruiseListZongRight>();
                            // The "全部" line option has an empty id. It starts selected when no
                            // line filter is set.
                            CruiseListZong.CruiseListZongRight allLine = new CruiseListZong.CruiseListZongRight();
                            allLine.setDaysName("全部");
                            allLine.setDaysNums("");
                            if (line_id.equals("")) {
                                allLine.setIs_selected(true);
                            }
                            rights.add(allLine);
                            for (CruiseLine.DataBean rightBean : t2.getData()) {
                                CruiseListZong.CruiseListZongRight right = new CruiseListZong.CruiseListZongRight();
                                right.setDaysName(rightBean.getLine_name());
                                right.setDaysNums(rightBean.getLine_id());
                                // Preselects the line whose id equals the current line_id, so a
                                // reopened popup shows the active filter.
                                if (line_id.equals(right.getDaysNums())) {
                                    right.setIs_selected(true);
                                }
                                rights.add(right);
                            }

                            CruiseListZong.CruiseListZongLeft cruiseListZongLeft = new CruiseListZong.CruiseListZongLeft();
                            cruiseListZongLeft.setName("邮轮航线");
                            leftList.add(0, cruiseListZongLeft);
                            leftList.get(0).setList(rights);

                            // 采购类型：全部 / 自采 / 他采
                            ArrayList<CruiseListZong.CruiseListZongRight> right0s = new ArrayList<CruiseListZong.CruiseListZongRight>();
                            // The purchase-type ids are "", "own" and "seller". The matching one
                            // is preselected and sent as category_type.
                            CruiseListZong.CruiseListZongRight right00 = new CruiseListZong.CruiseListZongRight();
                            right00.setDaysName("全部");
                            right00.setDaysNums("");
                            if (category_type.equals(right00.getDaysNums())) {
                                right00.setIs_selected(true);
                            }
                            right0s.add(right00);
                            CruiseListZong.CruiseListZongRight right01 = new CruiseListZong.CruiseListZongRight();
                            right01.setDaysName("自采");
                            right01.setDaysNums("own");
                            if (category_type.equals(right01.getDaysNums())) {
                                right01.setIs_selected(true);
                            }
                            right0s.add(right01);
                            CruiseListZong.CruiseListZongRight right02 = new CruiseListZong.CruiseListZongRight();
                            right02.setDaysName("他采");
                            right02.setDaysNums("seller");
                            if (category_type.equals(right02.getDaysNums())) {
                                right02.setIs_selected(true);
                            }
                            right0s.add(right02);

                            CruiseListZong.CruiseListZongLeft cruiseListZongLeft0 = new CruiseListZong.CruiseListZongLeft();
                            cruiseListZongLeft0.setName("采购类型");
                            // Inserting at 0 pushes the line group to index 1.
                            leftList.add(0, cruiseListZongLeft0);
                            leftList.get(0).setList(right0s);

                            // 产品状态
                            ArrayList<CruiseListZong.CruiseListZongRight> right0p = new ArrayList<CruiseListZong.CruiseListZongRight>();
                            // Each option id here is sent as the status parameter exactly as
                            // written. "5,12" is a single string value.
                            CruiseListZong.CruiseListZongRight rightp00 = new CruiseListZong.CruiseListZongRight();
                            rightp00.setDaysName("全部");
                            rightp00.setDaysNums("");
                            if (status.equals(rightp00.getDaysNums())) {
                                rightp00.setIs_selected(true);
                            }
                            right0p.add(rightp00);
                            CruiseListZong.CruiseListZongRight rightp01 = new CruiseListZong.CruiseListZongRight();
                            rightp01.setDaysName("已上架");
                            rightp01.setDaysNums("2");
                            if (status.equals(rightp01.getDaysNums())) {
                                rightp01.setIs_selected(true);
                            }
                            right0p.add(rightp01);
                            CruiseListZong.CruiseListZongRight rightp02 = new CruiseListZong.CruiseListZongRight();
                            rightp02.setDaysName("未上架");
                            rightp02.setDaysNums("5,12");
                            if (status.equals(rightp02.getDaysNums())) {
                                rightp02.setIs_selected(true);
                            }
                            right0p.add(rightp02);
                            CruiseListZong.CruiseListZongRight rightp03 = new CruiseListZong.CruiseListZongRight();
                            rightp03.setDaysName("待审核");
                            rightp03.setDaysNums("1");
                            if (status.equals(rightp03.getDaysNums())) {
                                rightp03.setIs_selected(true);
                            }
                            right0p.add(rightp03);
                            CruiseListZong.CruiseListZongRight rightp04 = new CruiseListZong.CruiseListZongRight();
                            rightp04.setDaysName("审核失败");
                            rightp04.setDaysNums("3");
                            if (status.equals(rightp04.getDaysNums())) {
                                rightp04.setIs_selected(true);
                            }
                            right0p.add(rightp04);

                            CruiseListZong.CruiseListZongLeft cruiseListZongLeftp0 = new CruiseListZong.CruiseListZongLeft();
                            cruiseListZongLeftp0.setName("产品状态");
                            // Index 3 is counted after the two inserts at 0. With one server group
                            // this appends to the end; with more, the status group lands after the
                            // first server group.
                            leftList.add(3, cruiseListZongLeftp0);
                            leftList.get(3).setList(right0p);
                        }

                        // Removes any earlier popup content so only this popup is shown.
                        if (ll_bottmLayout.getChildCount() > 0) {
                            ll_bottmLayout.removeAllViews();
                        }
                        // Marks the first group as the active one, matching leftPos, which was
                        // reset to 0 when the popup opened.
                        leftList.get(0).setIs_selected(true);

                        // The two ListViews belong to the popup view passed down from the filter
                        // button, not to the fragment's root.
                        zong_left_listView = (ListView) view.findViewById(R.id.one_location);
                        zong_right_listView = (ListView) view.findViewById(R.id.two_location);

                        leftAdapter = new CruiseListZongLeftAdapter(getActivity(), leftList, 1);

                        zong_left_listView.setAdapter(leftAdapter);

                        // A tap on a group records it in leftPos and makes it the only selected
                        // group. The right adapter is then rebuilt on that group's options.
                        // Position 2 passes mode 1, positions 0, 1 and 3 pass 0, and any later
                        // group passes its own position.
                        zong_left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                leftPos = position;
                                for (CruiseListZong.CruiseListZongLeft i : leftList) {
                                    i.setIs_selected(false);
                                }
                                leftList.get(position).setIs_selected(true);
                                leftAdapter.notifyDataSetChanged();

                                rightList = leftList.get(position).getList();
                                switch (position) {
                                    case 0:
                                        rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, 0);
                                        break;
                                    case 1:
                                        rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, 0);
                                        break;
                                    case 2:
                                        rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, 1);
                                        break;
                                    case 3:
                                        rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, 0);
                                        break;
                                    default:
                                        rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, position);
                                        break;
                                }
                                zong_right_listView.setAdapter(rightAdapter);
                            }
                        });

                        // Row 0 is checked to match the first group marked selected above.
                        zong_left_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        zong_left_listView.setItemChecked(0, true);

                        // The right list starts on group 0's options, which is purchase type when
                        // the fixed groups were inserted.
                        rightList = leftList.get(0).getList();

                        rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, 0);

                        zong_right_listView.setAdapter(rightAdapter);

                        // Tapping the selected option clears it and blanks the filter for the
                        // active group, which leaves no option selected in that group. Tapping any
                        // other option makes it the only selection in its group and copies its id
                        // into the filter field picked by leftPos.
                        zong_right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (leftList.get(leftPos).getList().get(position).isIs_selected()) {
                                    leftList.get(leftPos).getList().get(position).setIs_selected(false);
                                    switch (leftPos) {
                                        case 0:
                                            category_type = "";
                                            break;
                                        case 1:
                                            line_id = "";
                                            break;
                                        case 2:
                                            search_date = "";
                                            cruiseListZongRight.setDate_m("");
                                            cruiseListZongRight.setSetoffId(-1);
                                            break;
                                        case 3:
                                            status = "";
                                            break;
                                    }

                                } else {
                                    for (CruiseListZong.CruiseListZongRight i : leftList.get(leftPos).getList()) {
                                        i.setIs_selected(false);
                                    }
                                    leftList.get(leftPos).getList().get(position).setIs_selected(true);
                                    switch (leftPos) {
                                        case 0:
                                            category_type = leftList.get(leftPos).getList().get(position).getDaysNums();
                                            cruiseListZongRight.setDaysNums(category_type);
                                            cruiseListZongRight.setDaysName(leftList.get(leftPos).getList().get(position).getDaysName());
                                            break;
                                        case 1:
                                            line_id = leftList.get(leftPos).getList().get(position).getDaysNums();
                                            cruiseListZongRight.setDaysNums(line_id);
                                            cruiseListZongRight.setDaysName(leftList.get(leftPos).getList().get(position).getDaysName());
                                            break;
                                        case 2:
                                            // In the date group the first option means no date
                                            // filter. Other options send their date. setSetoffId
                                            // stores the tapped position either way.
                                            if (position == 0) {
                                                search_date = "";
                                            } else {
                                                search_date = leftList.get(leftPos).getList().get(position).getDate_m();
                                            }
                                            cruiseListZongRight.setSetoffId(position);
                                            cruiseListZongRight.setDate_m(leftList.get(leftPos).getList().get(position).getDate_m());
                                            break;
                                        case 3:
                                            status = leftList.get(leftPos).getList().get(position).getDaysNums();
                                            cruiseListZongRight.setDaysNums(status);
                                            cruiseListZongRight.setDaysName(leftList.get(leftPos).getList().get(position).getDaysName());
                                            break;
                                    }


                                }
                                // Redraws the right list so the new selection flags show.
                                rightAdapter.notifyDataSetChanged();
                            }
                        });

                        // The popup appears only here, once both requests have succeeded.
                        ll_bottmLayout.addView(view);
                        ll_topLayout.setVisibility(View.VISIBLE);
                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_in);
                        ll_bottmLayout.setAnimation(animation);


                    }

                    // Error code -3 shows the offline image and text. Codes -1 and -2 show the
                    // server-error image and text. Any other code only shows a toast. In every
                    // case the product list is hidden and the no-data panel is shown, even though
                    // this was a popup request.
                    @Override
                    public void onError(int errorType, String error) {
                        GeneralUtil.logITagCls(this, errorType + error);
                        if (errorType == -3) {
                            nodata_back_iv.setImageResource(R.drawable.no_net_img);
                            wran_txt.setText("网络君已失联，请检查您的网络~");
                        } else if (errorType != -2 && errorType != -1) {
                            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "服务器出去旅行了，请稍等片刻~");
                        } else {
                            nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                            wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                        }
                        listView.setVisibility(View.GONE);
                        nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Builds the product-list request from the current fields. For example, sort order_by_price
     * with dir asc and page 2 gives order_by_price=asc, page=2 and page_size=10. is_on_sale is
     * always "2".
     */
    private ArrayMap<String, String> getParams() {

        ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
        arrayMap.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        // The assistant id comes from the cached base user info, not from preferences.
        arrayMap.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        arrayMap.put("category_type", category_type);
        arrayMap.put("is_on_sale", "2");
        arrayMap.put("line_id", line_id);
        arrayMap.put("go_off", "全部".equals(search_date) ? "" : search_date);
        arrayMap.put(sort, dir);
        arrayMap.put("page", String.valueOf(page));
        arrayMap.put("page_size", String.valueOf(page_size));
        // status is sent only when a status filter is set. An empty value leaves the key out.
        if (!"".equals(status)) {
            arrayMap.put("status", status);
        } else {
            arrayMap.remove("status");
        }
        return arrayMap;
    }

    /**
     * type 0 loads the first page and replaces the list. type 1 appends the page that onLoad
     * already advanced to. Forcing page to 1 for type 0 keeps a stale page number from leaking
     * into a fresh load.
     */
    public void requestData(final int type) {

        if (type == 0) {
            page = 1;
        }

        NetHelper.bindLifecycel(this).post(GetListUrl).setParameters(getParams())
                .resultCustomBean(new CustomBeanCallback<CruiseListBean>() {
                    @Override
                    public CruiseListBean parseJson(String json) {
                        return JSON.parseObject(json, CruiseListBean.class);
                    }

                    @Override
                    public void resultBean(CruiseListBean t) {
                        // A non-empty first page binds a new adapter. A non-empty later page
                        // appends. An empty later page shows the end toast. Anything else, such as
                        // an empty first page, shows the no-results panel. total must be a decimal
                        // integer string, otherwise parseInt throws.
                        if (type == 0 && t.getData().size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            nodata_back_iv_lay.setVisibility(View.GONE);

                            totalItemsNum = Integer.parseInt(t.getTotal());
                            mList = t.getData();
                            adapter = new MyCruiseLibAdapter(getActivity(), t, CruiseFragment.this);
                            listView.setAdapter(adapter);
                            listView.reflashComplete();
                        } else if (type == 1 && t.getData().size() > 0) {
                            // Inserting at mList.size() appends to the end of the shared list, and
                            // the adapter is then notified.
                            mList.addAll(mList.size(), t.getData());
                            adapter.notifyDataSetChanged();
                            listView.loadComplete();
                        } else if (type == 1 && t.getData().size() <= 0) {
                            GeneralUtil.toastShowCenter(getActivity(), "已经到底啦！");
                            listView.loadComplete();
                        } else {
                            nodata_back_iv.setImageResource(R.drawable.no_data_img);
                            listView.setVisibility(View.GONE);
                            nodata_back_iv_lay.setVisibility(View.VISIBLE);
                            wran_txt.setText("没有找到您要的结果");

                        }

                    }

                    // A failed first page shows the offline image for -3 and the server-error
                    // image for any other code. A failed load-more only shows a toast and steps
                    // page back by one, so the next scroll asks for the same page again. It
                    // returns early and leaves the current rows on screen.
                    @Override
                    public void onError(int errorType, String error) {
                        GeneralUtil.logITagCls(this, errorType + error);
                        if (type == 0) {
                            if (errorType == -3) {
                                nodata_back_iv.setImageResource(R.drawable.no_net_img);
                                wran_txt.setText("网络君已失联，请检查您的网络~");
                            } else if (errorType != -2 && errorType != -1) {
                                nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                                wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                            } else {
                                nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                                wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                            }
                        } else {
                            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "服务器出去旅行了，请稍等片刻~");
                            page -= 1;
                            listView.loadComplete();
                            return;
                        }
                        listView.setVisibility(View.GONE);
                        nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Opens the price screen for one product with type "1" and request code 2. MyCruiseLibAdapter
     * receives this fragment in its constructor, which lets it call this method.
     */
    public void reqPutaway(String productId) {
        Intent intent = new Intent(getActivity(), ButlerPriceActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("product_id", productId);
        startActivityForResult(intent, 2);
    }

    /**
     * Default sort is order_by_time descending, with the first sort option flagged. The unused
     * price, date and days filters start empty rather than null.
     */
    private void setData() {
        sort = "order_by_time";
        dir = "desc";
        e_price = "";
        s_price = "";
        search_date = "";
        schedule_days = "";
        screenSelected = new ArrayList<Boolean>();
        screenSelected.add(true);
        screenSelected.add(false);
        screenSelected.add(false);
    }

    // 获取通过Intent传递过来的数据
    private void getIntentData() {
        // Reads the host activity's intent. Only line_id is turned from null into "", because it
        // is the one of these extras later compared with equals.
        line_name = getActivity().getIntent().getStringExtra("line_name");
        city_id = getActivity().getIntent().getStringExtra("city_id");
        line_id = getActivity().getIntent().getStringExtra("line");
        if (line_id == null) {
            line_id = "";
        }
        company_id = getActivity().getIntent().getStringExtra("company_id");
        keyword = getActivity().getIntent().getStringExtra("key");
        harbor_id = getActivity().getIntent().getStringExtra("harbor_id");
        assistant_id = (String) SharedPreferencesUtils.getParam(getActivity(), "assistant_id", "");
        usergroup = (String) SharedPreferencesUtils.getParam(getActivity(), "usergroup", "member");
        if (usergroup.equals("member")) {
            isMember = false;
        } else {
            isMember = true;
        }

    }

    /**
     * Reloads the first page once when is_refresh was set while this screen was away, then clears
     * the flag so later resumes do not reload again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (is_refresh) {
            requestData(0);
            is_refresh = false;
        }
    }
}
