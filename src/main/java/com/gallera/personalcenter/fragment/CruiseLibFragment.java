/*
 * Shows the cruise products of a product library as a paged list, with a filter panel and a sort
 * panel that slide up over it. initViews reads the launching intent, sets default sort and filter
 * values, wires every listener, and then makes the first list request. Filter and sort handlers
 * only change fields such as line_id, search_date, sort and dir, and getParams reads those fields
 * on each request. Opening the filter panel makes two requests in a row: departure-date groups
 * first, then cruise lines. The panel appears only after both succeed. cruiseListZongRight keeps
 * the current filter selection between panel openings.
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
import com.gallera.personalcenter.activity.ProductLibActivity;
import com.gallera.personalcenter.adapter.CruiseLibAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CruiseLibFragment extends BaseFragment {
    private String GetListUrl = "https://www.cruiseapp.example/api/concept_cruise/assistant_product_list";
    private String GetSetOffTimeListUrl = "https://www.cruiseapp.example/api/concept_cruise/get_setoff_date";

    /**
     * One-based page number that requestData sends. Fresh loads reset it to 1, load-more adds one
     * before requesting, and a failed load-more takes that one back.
     */
    private int page = 1;
    /**
     * Sent as page_size on every list request, and also divides totalItemsNum in the load-more
     * check.
     */
    private int page_size = 10;
    private String city_id;
    private String line_name;
    private String company_id;
    private String keyword;
    private String harbor_id;
    private String assistant_id;
    private String usergroup;
    /**
     * Starts empty and is overwritten from the intent, with null turned back into "". It must stay
     * non-null because reqLines calls line_id.equals and getParams puts it straight into the
     * request.
     */
    private String line_id = "";
    private boolean isMember = false;
    private LoadListView listView;
    private CruiseLibAdapter adapter;
    /**
     * sort and dir become a single request parameter, with sort as the key and dir as its value,
     * for example order_by_price mapped to asc. The other four fields here are reset to empty
     * strings by setData and by the clear button.
     */
    private String sort, dir, schedule_days, s_price, e_price, search_date;
    /**
     * Three selection flags, one for each sort option, given to CruiseListScreenAdapter. The sort
     * handler rebuilds the list so that exactly one flag is true.
     */
    private List<Boolean> screenSelected;

    /**
     * Item total reported by the server, parsed again on every fresh load with data. Only the
     * load-more check reads it.
     */
    private int totalItemsNum = 0;
    /**
     * Products currently shown. Row clicks index into it, and load-more appends to it.
     */
    private List<CruiseListBean.CruiseListItemBean> mList;
    private View ll_zonghe, ll_sort;
    private LinearLayout ll_bottmLayout;
    private View ll_topLayout;
    private Animation animation;
    /**
     * Index of the selected left-hand group in the filter panel. The right-hand click handler uses
     * it to pick the field to change: 0 edits line_id and 1 edits the departure date.
     */
    private int leftPos = 0;

    //----------------------综合----------------------------------
    private ListView zong_left_listView;
    private ListView zong_right_listView;
    private CruiseListZongLeftAdapter leftAdapter;
    private CruiseListZongRightAdapter rightAdapter;
    /**
     * Holds the current filter choice (line id and name, departure index and month) across panel
     * openings. The right-hand clicks and the clear button update it, and it is passed into the
     * date-list parser.
     */
    private CruiseListZong.CruiseListZongRight cruiseListZongRight = new CruiseListZong.CruiseListZongRight();

    /**
     * Replaced on each panel load by the groups from the date response, with the cruise-line group
     * added in front.
     */
    private List<CruiseListZong.CruiseListZongLeft> leftList = new ArrayList<>();
    private List<CruiseListZong.CruiseListZongRight> rightList = new ArrayList<>();

    private String lineUrl = "https://www.cruiseapp.example/api/concept_cruise/get_line";
    private View wran_load_again;
    private TextView wran_txt;
    private View nodata_back_iv_lay;
    private ImageView nodata_back_iv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_cruise_list;
    }

    @Override
    public void initViews(View rootView) {
        //让原来的标题栏不显示
        View temTitle = rootView.findViewById(R.id.bar_layout);
        // Zero-size layout params are needed in addition to INVISIBLE, because an INVISIBLE view
        // alone still takes up its layout space.
        temTitle.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        temTitle.setVisibility(View.INVISIBLE);

        nodata_back_iv = rootView.findViewById(R.id.nodata_back_iv);
        wran_load_again = rootView.findViewById(R.id.wran_load_again);
        wran_txt = rootView.findViewById(R.id.wran_txt);
        nodata_back_iv_lay = rootView.findViewById(R.id.nodata_back_iv_lay);
        listView = rootView.findViewById(R.id.listView);
        ll_zonghe = rootView.findViewById(R.id.ll_zonghe);
        ll_sort = rootView.findViewById(R.id.ll_sort);
        ll_bottmLayout = rootView.findViewById(R.id.ll_bottmLayout);
        ll_topLayout = rootView.findViewById(R.id.ll_topLayout);
        // The order matters. The intent must be read before the first request so line_id is set,
        // and setData must give sort and dir their values before getParams uses them as a map key
        // and value.
        getIntentData();
        setData();
        setEventMethord();
        requestData(0);
    }

    private void setEventMethord() {
        listView.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Integer division decides whether another page exists. With 25 items, 25 / 10 =
                // 2, so loads happen from pages 1 and 2, moving to pages 2 and 3, and page 3
                // stops. With 20 items, page 2 still passes and page 3 is requested; an empty
                // result there goes to the "already at bottom" branch in requestData.
                if (page <= totalItemsNum / page_size) {
                    page++;
                    requestData(1);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), "已经到底啦！");
                    // loadComplete clears the list's loading state even though no request was
                    // made.
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                page = 1;
                requestData(0);
            }
        });

        ll_topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_out);
                // Tapping the dimmed overlay slides the panel out and hides the overlay. The
                // panel's children stay until the next panel opens and removes them.
                ll_bottmLayout.setAnimation(animation);
                ll_topLayout.setVisibility(View.GONE);
            }
        });


        ll_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset to 0 because reqLines opens the panel with the first group selected.
                leftPos = 0;

                if (ll_bottmLayout.getChildCount() > 0) {
                    ll_bottmLayout.removeAllViews();
                }
                // The inflated panel is only passed along here. reqLines adds it to ll_bottmLayout
                // after both requests succeed, so a failed request leaves the panel closed.
                final View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_cruise_list_zong_item, null);
                getZongHeView(view1);

                TextView cancel = view1.findViewById(R.id.cancl_btn);
                TextView selcet = view1.findViewById(R.id.select_btn);
                TextView clean_btn = view1.findViewById(R.id.clean_btn);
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

                selcet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the panel and then applies whatever the right-hand clicks and the
                        // clear button left in the filter fields, as a fresh request for page 1.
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

                clean_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clear action resets only the local filter fields and selection
                        // marks. Nothing is requested until the select button is pressed. line_id
                        // is reset here too.
                        line_id = "";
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

                        // Clears the selection marks in every group, not just the one shown, so
                        // the next opening starts with nothing marked apart from what reqLines
                        // marks again.
                        for (CruiseListZong.CruiseListZongLeft i : leftList) {
                            for (CruiseListZong.CruiseListZongRight j : i.getList()) {
                                j.setIs_selected(false);
                            }
                        }

                        // Both adapters exist by now, because the clear button is only reachable
                        // inside a panel that reqLines has already filled.
                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_bottmLayout.getChildCount() > 0) {
                    ll_bottmLayout.removeAllViews();
                }
                // A new ListView is built on every opening. The highlighted option survives only
                // through screenSelected.
                ListView zhListView = new ListView(getActivity());
                Drawable drawable = getResources().getDrawable(R.drawable.cruise_list_screen_divider);
                zhListView.setDivider(drawable);
                CruiseListScreenAdapter scAdapter = new CruiseListScreenAdapter(getActivity(), screenSelected, new String[]{"销量", "价格由低到高", "价格由高到低"}, 1);
                zhListView.setAdapter(scAdapter);
                zhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Rebuilt from scratch so that only the tapped option is marked, for
                        // example tapping row 2 gives [false, false, true] with order_by_price
                        // mapped to desc.
                        screenSelected.clear();
                        switch (i) {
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
                            default:
                                break;
                        }
                        // Choosing a sort requests page 1 straight away, unlike the filter panel,
                        // which waits for its select button.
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
                // The overlay is shown together with the panel, so tapping outside the panel
                // reaches ll_topLayout's dismiss handler.
                ll_bottmLayout.addView(zhListView);
                ll_topLayout.setVisibility(View.VISIBLE);

                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_in);
                ll_bottmLayout.setAnimation(animation);
            }
        });


        listView.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is shifted by one before indexing mList: position 1 opens
                // mList.get(0).
                String pid = mList.get(i - 1).getProduct_id();
                Intent it = new Intent(getActivity(), CruiseDetailActivity.class);
                it.putExtra("product_id", pid);
                // Opens the detail page with request code 0. reqPutaway uses code 2, so the two
                // results can be told apart.
                it.putExtra("typeFrom", 2);
                startActivityForResult(it, 0);
            }
        });

        wran_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with type 0, which also resets page to 1.
                requestData(0);
            }
        });
    }

    private ArrayMap<String, String> getZongHeParams() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The date-group request sends only the seller id from the cached user info.
        map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        return map;
    }


    protected void getZongHeView(final View view) {
        NetHelper.bindLifecycel(this).post(GetSetOffTimeListUrl).setParameters(getZongHeParams()).resultCustomBean(new CustomBeanCallback<CruiseListZong>() {
            @Override
            public CruiseListZong parseJson(String json) {
                return CruiseJsonUtils.parseCruiseListZong(json, cruiseListZongRight, (byte) 2);
            }

            @Override
            public void resultBean(CruiseListZong t) {
                // A null or empty group list shows the server message and never starts the line
                // request, so the panel does not open.
                if (t.getList() != null && t.getList().size() > 0) {//代表数据请求回来了
                    reqLines(view, t);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), t.getMsg());
                }
            }

            @Override
            public void onError(int errorType, String error) {
                // On network failure the only feedback is a toast. The product list and its
                // empty-state views stay as they were.
                GeneralUtil.toastShowCenter(getActivity(), "网络不通，请稍后再试！");
            }
        });
    }

    private ArrayMap<String, String> getReqLinesParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // The line request sends only device_type "2".
        arrayMap.put("device_type", "2");
        return arrayMap;
    }

    private void reqLines(final View view, final CruiseListZong t) {
        NetHelper.bindLifecycel(this).post(lineUrl).setParameters(getReqLinesParams()).resultCustomBean(new CustomBeanCallback<CruiseLine>() {
            @Override
            public CruiseLine parseJson(String json) {
                return JSON.parseObject(json, CruiseLine.class);
            }
            @Override
            public void resultBean(CruiseLine t2) {
                // The date groups become the left column. When line data arrives, a cruise-line
                // group is put in front of them, so index 0 is lines and index 1 is the first date
                // group. This matches the switch cases on leftPos below.
                leftList = t.getList();
                if (t2 != null && t2.getData() != null) {
                    ArrayList<CruiseListZong.CruiseListZongRight> rights = new ArrayList<>();
                    for (CruiseLine.DataBean rightBean: t2.getData()) {
                        CruiseListZong.CruiseListZongRight right = new CruiseListZong.CruiseListZongRight();
                        right.setDaysName(rightBean.getLine_name());
                        right.setDaysNums(rightBean.getLine_id());

                        // Marks the line that matches the current line_id again, so reopening the
                        // panel shows the earlier choice.
                        if (line_id.equals(right.getDaysNums())) {
                            right.setIs_selected(true);
                        }
                        rights.add(right);
                    }

                    CruiseListZong.CruiseListZongLeft cruiseListZongLeft = new CruiseListZong.CruiseListZongLeft();
                    cruiseListZongLeft.setName("邮轮航线");
                    leftList.add(0, cruiseListZongLeft);
                    leftList.get(0).setList(rights);

                }
                if (ll_bottmLayout.getChildCount() > 0) {
                    ll_bottmLayout.removeAllViews();
                }
                // leftList was checked to be non-empty in getZongHeView, so index 0 exists even
                // when the line response has no data.
                leftList.get(0).setIs_selected(true);
                zong_left_listView = view.findViewById(R.id.one_location);
                zong_right_listView = view.findViewById(R.id.two_location);

                leftAdapter = new CruiseListZongLeftAdapter(getActivity(), leftList, 1);
                zong_left_listView.setAdapter(leftAdapter);
                zong_left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Records the group so the right-hand handler knows which filter field the
                        // next tap edits.
                        leftPos = i;
                        for (CruiseListZong.CruiseListZongLeft left : leftList) {
                            left.setIs_selected(false);
                        }
                        leftList.get(i).setIs_selected(true);
                        leftAdapter.notifyDataSetChanged();

                        rightList = leftList.get(i).getList();
                        // Each left-hand click builds a new right-hand adapter for that group's
                        // list and passes the group index.
                        rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, i);
                        zong_right_listView.setAdapter(rightAdapter);
                    }
                });

                zong_left_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                zong_left_listView.setItemChecked(0, true);

                // The panel opens on group 0, matching the marked item on the left and leftPos
                // being 0.
                rightList = leftList.get(0).getList();

                rightAdapter = new CruiseListZongRightAdapter(getActivity(), rightList, 0);
                zong_right_listView.setAdapter(rightAdapter);
                zong_right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Tapping a marked item clears it and its field. Tapping any other item
                        // clears the group's marks and marks only that one, so each group has at
                        // most one choice.
                        if (leftList.get(leftPos).getList().get(i).isIs_selected()) {
                            leftList.get(leftPos).getList().get(i).setIs_selected(false);

                            switch (leftPos) {
                                case 0:
                                    // Clearing a line resets only line_id. The name and id copied
                                    // into cruiseListZongRight stay until the clear button resets
                                    // them.
                                    line_id = "";
                                    break;
                                case 1:
                                    search_date = "";
                                    cruiseListZongRight.setDate_m("");
                                    cruiseListZongRight.setSetoffId(-1);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            for (CruiseListZong.CruiseListZongRight i2 : leftList.get(leftPos).getList()) {
                                i2.setIs_selected(false);
                            }
                            leftList.get(leftPos).getList().get(i).setIs_selected(true);

                            switch (leftPos) {
                                case 0:
                                    line_id = leftList.get(leftPos).getList().get(i).getDaysNums();
                                    cruiseListZongRight.setDaysNums(line_id);
                                    cruiseListZongRight.setDaysName(leftList.get(leftPos).getList().get(i).getDaysName());
                                    break;
                                case 1:
                                    // In the date group, item 0 sends no date filter: search_date
                                    // becomes "", while setoffId 0 and that item's date_m are
                                    // still stored in cruiseListZongRight.
                                    if (i == 0) {
                                        search_date = "";
                                    } else {
                                        search_date = leftList.get(leftPos).getList().get(i).getDate_m();
                                    }
                                    cruiseListZongRight.setSetoffId(i);
                                    cruiseListZongRight.setDate_m(leftList.get(leftPos).getList().get(i).getDate_m());
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Only the marks are redrawn here. No request is sent until the select
                        // button is pressed.
                        rightAdapter.notifyDataSetChanged();
                    }
                });

                ll_bottmLayout.addView(view);
                ll_topLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_bottom_in);
                ll_bottmLayout.setAnimation(animation);

            }

            @Override
            public void onError(int errorType, String error) {
                GeneralUtil.logITagCls(this, errorType + error);
                // Error type -3 shows the no-network image and text, and -2 or -1 show the server
                // image. Any other code only shows a toast, but the list is still swapped for the
                // error layout below.
                if (errorType == -3) {
                    nodata_back_iv.setImageResource(R.drawable.no_net_img);
                    wran_txt.setText("网络君已失联，请检查您的网络~");
                } else if (errorType == -2 || errorType == -1) {
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                } else {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "服务器出去旅行了，请稍等片刻~");
                }

                listView.setVisibility(View.GONE);
                nodata_back_iv_lay.setVisibility(View.VISIBLE);
            }
        });
    }

    private ArrayMap<String, String> getParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        arrayMap.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        // The host activity must be a ProductLibActivity, because its x_type is read through a
        // cast. "branch" sends category_type seller, "assistant" sends own, and any other value
        // sends no category_type.
        if ("branch".equals(((ProductLibActivity) getActivity()).x_type)) {
            arrayMap.put("category_type", "seller");
        } else if ("assistant".equals(((ProductLibActivity) getActivity()).x_type)) {
            arrayMap.put("category_type", "own");
        }

        arrayMap.put("is_on_sale", "0");
        arrayMap.put("line_id", line_id);

        // A search_date of "全部" is sent as an empty go_off, the same as no date filter.
        arrayMap.put("go_off", "全部".equals(search_date) ? "" : search_date);

        // With the defaults from setData this puts order_by_time mapped to desc.
        arrayMap.put(sort, dir);
        arrayMap.put("page", String.valueOf(page));
        arrayMap.put("page_size", String.valueOf(page_size));
        return arrayMap;
    }

    public void requestData(final int type) {
        // type 0 is a fresh load that always starts at page 1 and replaces the list. type 1
        // appends the page that onLoad has already advanced to.
        if (type == 0) {
            page = 1;
        }
        NetHelper.bindLifecycel(this).post(GetListUrl).setParameters(getParams()).resultCustomBean(new CustomBeanCallback<CruiseListBean>() {
            @Override
            public CruiseListBean parseJson(String json) {
                return JSON.parseObject(json, CruiseListBean.class);
            }
            @Override
            public void resultBean(CruiseListBean t) {
                // Four outcomes: a fresh load with data shows the list, a load-more with data
                // appends, a load-more with no data shows the "already at bottom" toast, and a
                // fresh load with no data shows the no-results layout.
                if (type == 0 && t.getData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    nodata_back_iv_lay.setVisibility(View.GONE);
                    // The total arrives as a string, and Integer.parseInt throws
                    // NumberFormatException unless it is a plain integer.
                    totalItemsNum = Integer.parseInt(t.getTotal());
                    mList = t.getData();
                    // Each fresh load builds a new adapter from the whole bean and this fragment,
                    // replacing the previous rows.
                    adapter = new CruiseLibAdapter(getActivity(), t, CruiseLibFragment.this);
                    listView.setAdapter(adapter);
                    listView.reflashComplete();

                } else if (type == 1 && t.getData().size() > 0) {
                    // New rows go at the end of mList, and the adapter is then told to redraw.
                    mList.addAll(mList.size(), t.getData());
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                } else if ((type == 1) && (t.getData().size() <= 0)) {
                    GeneralUtil.toastShowCenter(getActivity(), "已经到底啦！");
                    listView.loadComplete();
                } else {
                    nodata_back_iv.setImageResource(R.drawable.no_data_img);
                    listView.setVisibility(View.GONE);
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    wran_txt.setText("没有找到您要的结果");
                }
            }

            @Override
            public void onError(int errorType, String error) {
                GeneralUtil.logITagCls(this, errorType + error);
                if (type == 1) {
                    // Takes back the increment from onLoad, so the next scroll asks for the same
                    // page again.
                    page--;
                    listView.loadComplete();
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), errorType == -3 ? "网络君已失联，请检查您的网络~" : "服务器出去旅行了，请稍等片刻~");
                    return;
                }
                // Ends the pull-to-refresh state before the list is swapped for the error layout.
                listView.reflashComplete();
                if (errorType == -3) {
                    nodata_back_iv.setImageResource(R.drawable.no_net_img);
                    wran_txt.setText("网络君已失联，请检查您的网络~");
                } else if (errorType == -2 || errorType == -1) {
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                } else {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "服务器出去旅行了，请稍等片刻~");
                }

                listView.setVisibility(View.GONE);
                nodata_back_iv_lay.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setData() {
        // The default order is newest first (order_by_time desc), and no line, date, day or price
        // filter is set.
        sort = "order_by_time";
        dir = "desc";
        e_price = "";
        s_price = "";
        search_date = "";
        schedule_days = "";
        screenSelected = new ArrayList<>();
        // The first of the three sort options is marked on startup.
        screenSelected.add(true);
        screenSelected.add(false);
        screenSelected.add(false);
    }

    private void getIntentData() {
        line_name = getActivity().getIntent().getStringExtra("line_name");
        city_id = getActivity().getIntent().getStringExtra("city_id");
        // The line filter comes from the "line" extra, and a missing extra becomes "".
        line_id = getActivity().getIntent().getStringExtra("line");
        if (line_id == null) {
            line_id = "";
        }
        company_id = getActivity().getIntent().getStringExtra("company_id");
        keyword = getActivity().getIntent().getStringExtra("key");
        harbor_id = getActivity().getIntent().getStringExtra("harbor_id");
        assistant_id = (String) SharedPreferencesUtils.getParam(getActivity(), "assistant_id", "");
        // When no usergroup is stored, it defaults to "member". Any other stored value sets
        // isMember to true.
        usergroup = (String) SharedPreferencesUtils.getParam(getActivity(), "usergroup", "member");
        if (usergroup.equals("member")) {
            isMember = false;
        } else {
            isMember = true;
        }
    }

    /**
     * Public so that code outside this class can start the pricing page for one product, with type
     * "1" and request code 2.
     */
    public void reqPutaway(String productId) {
        Intent intent = new Intent(getActivity(), ButlerPriceActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("product_id", productId);
        startActivityForResult(intent, 2);
    }

}
