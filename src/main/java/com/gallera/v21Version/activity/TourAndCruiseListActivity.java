/*
 * Shows a paged list of tour or cruise products for the route type, classify id and hot flag
 * passed in the launching intent, and lets the user re-sort, filter, search by keyword and open a
 * product's detail page. Every change of sort, filter, keyword or tab, and every pull-to-refresh,
 * goes through initDefault, which empties the adapter and resets paging, and then loadDataPage,
 * which checks the network and posts the request built in loadData. For route types "-12" and
 * "-13" a two-tab bar switches between a related mode that sends supply_type "-1" and appends a
 * related-product section after the new products, and a mode that sends "1" and pages by the
 * returned total. The paging flags page, isRefresh, isRelatedEnd and isProduct_lists are shared by
 * the scroll listener, the response handler and initDefault, so the order in which they are reset
 * and read matters.
 */
package com.gallera.v21Version.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.adapter.TourAndCruiseAdapter;
import com.gallera.v21Version.bean.TourAndCruiseBean;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadDataErrorView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心逻辑在于关联产品的处理,可查看注释加深理解
 */
public class TourAndCruiseListActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvTitleTitle;
    private ImageView ivTitleBack, iv_search;
    private LinearLayout ll_selectcard;
    private TextView leftTxtView, rightTxtView;
    private View leftBottmView, rightBottomView;

    // 顶部
    private TextView defaultTxt, productSort, filterSort;
    private LinearLayout productSortLinear, filterSortLinear;
    private ImageView productSortImg, filterSortImg;
    private View ic_filter;

    private LoadDataErrorView load_error;
    private LoadListView loadListView;

    private Dialog progressDialog;

    /**
     * Static flag that any class can set; onResume clears it and reloads the list from page 1
     * once, so setting it twice before a resume still causes a single reload.
     */
    public static boolean is_refresh_tourandcruise = false;

    /**
     * Index of the last sort option picked in the popup, 0 to 3; onClick uses it to redraw the
     * matching sort icon, and switchLeftAndRightDefault resets it to 0.
     */
    private int filterType = 0;

    //传递参数
    public String sort;
    /**
     * sort is sent as a request parameter name and dir as its value, so picking price sends
     * order_by_price=ASC; both are empty strings for the default order.
     */
    public String dir;
    /**
     * Items requested per page; onLoad divides total by it to decide whether another normal page
     * exists.
     */
    private int page_size = 10;
    private String route_type_name = null;
    private String route_type = null;
    private String classify_id = null;

    private String is_hot = null;
    public String filters_json;
    /**
     * Filter state returned by FilterAct; it is only handed back to FilterAct so the filter screen
     * can show the earlier choices, while filters_json is what loadData sends.
     */
    private String filters_jsonarr = null;
    private String keyword = null;


    private TourAndCruiseAdapter tourAndCruiseAdapter;
    /**
     * isRefresh true means the next response replaces the adapter contents and forces page 1;
     * false means it is appended. isProduct_lists records that a separator row has already been
     * added to the current list, so a second one is not prepended.
     */
    private boolean isRefresh, isProduct_lists = false;
    private int page = 1;
    /**
     * Sent as supply_type only when exactly one of isRelated and isSupply_type is true; the left
     * tab sets "-1" and the right tab "1".
     */
    private String supply_type = "-1";
    /**
     * Mirror of isRelated set by changeMode; both stay false for route types that have no tab bar,
     * and then no supply_type is sent.
     */
    private boolean isSupply_type = false;
    private boolean isRelated = false;//是否为关联状态(是否是新产品)
    /**
     * Stays true while related-mode paging may continue; the response handler clears it once a
     * page comes back short, and onLoad then stops requesting pages.
     */
    private boolean isRelatedEnd = true;//查询接口是否停止的标识
    private TourAndCruiseFilterPopwid tourAndCruiseFilterPopwid;
    /**
     * Product count from the last response; non-related paging in onLoad and the separator rows
     * both use it.
     */
    private int total;//商品总数
    /**
     * Maps popup positions to a sort key and direction: 0 is the default order, 1 profit
     * descending, 2 sales descending, 3 price ascending; any other position leaves sort and dir
     * unchanged.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GeneralUtil.LogMsg("TourFilter", "\u70b9\u51fb\u641c\u7d22\u4e86.................." + position);
            switch (position) {
                case 0:
                    sort = "";
                    dir = "";
                    productSortImg.setImageResource(R.drawable.zh_select);
                    break;
                case 1:
                    sort = "order_by_profit";
                    dir = "DESC";
                    productSortImg.setImageResource(R.drawable.lr_select);
                    break;
                case 2:
                    sort = "order_by_sales";
                    dir = "DESC";
                    productSortImg.setImageResource(R.drawable.xl_select);
                    break;
                case 3:
                    sort = "order_by_price";
                    dir = "ASC";
                    productSortImg.setImageResource(R.drawable.price_select);
                    break;
                default:
                    break;
            }
            // The chosen position is stored and pushed to the popup before the reload, so
            // reopening the popup and the productSort icon both reflect it; the list then restarts
            // from page 1 with the new order.
            filterType = position;
            tourAndCruiseFilterPopwid.setMlistPop(position);
            tourAndCruiseFilterPopwid.dismiss();
            initDefault();
            loadDataPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extras are read first because the init methods and loadData use route_type,
        // route_type_name, classify_id and is_hot.
        route_type_name = intent.getStringExtra("route_type_name");
        route_type = intent.getStringExtra("route_type");
        classify_id = intent.getStringExtra("classify_id");
        is_hot = intent.getStringExtra("is_hot");

        setContentView(R.layout.activity_tourandcruise_list);
        // setListeners dereferences the views and tourAndCruiseFilterPopwid, so initView and
        // initValue must already have assigned them.
        setListeners();
        loadDataPage();
    }

    @Override
    protected void initView() {
        ivTitleBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitleTitle = (TextView) findViewById(R.id.tv_title_title);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_selectcard = (LinearLayout) findViewById(R.id.ll_selectcard);
        leftTxtView = (TextView) findViewById(R.id.left_Text);
        rightTxtView = (TextView) findViewById(R.id.right_Text);
        leftBottmView = findViewById(R.id.left_bottom_view);
        rightBottomView = findViewById(R.id.right_bottom_view);
        defaultTxt = (TextView) findViewById(R.id.defaultTxt);
        productSortLinear = (LinearLayout) findViewById(R.id.productSortLinear);
        filterSortLinear = (LinearLayout) findViewById(R.id.filterSortLinear);
        productSortImg = (ImageView) findViewById(R.id.productSortImg);
        filterSortImg = (ImageView) findViewById(R.id.filterSortImg);
        productSort = (TextView) findViewById(R.id.productSort);
        filterSort = (TextView) findViewById(R.id.filterSort);
        ic_filter = findViewById(R.id.ic_filter);
        load_error = (LoadDataErrorView) findViewById(R.id.errorView);
        loadListView = (LoadListView) findViewById(R.id.load_list_view);

        if ("-12".equals(route_type) || "-13".equals(route_type)) {//这两种类型需要显示新产品切换栏
            // changeMode(1) selects the left tab, so these route types start in related mode with
            // supply_type "-1".
            isRelated = true;
            changeMode(1);
            ll_selectcard.setVisibility(View.VISIBLE);
        }
        progressDialog = GeneralUtil.createDialog(this, "\u6b63\u5728\u52a0\u8f7d\u4e2d...");
    }

    @Override
    protected void initValue() {
        tvTitleTitle.setText(route_type_name);
        defaultTxt.setSelected(true);
        // The popup must exist before setListeners attaches its dismiss listener.
        tourAndCruiseFilterPopwid = new TourAndCruiseFilterPopwid(this, onItemClickListener, 0);
        loadListView.setRefreshable(true);
        loadListView.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // A scroll-triggered load appends rather than replaces, so isRefresh is cleared
                // before any page request.
                isRefresh = false;
                // Non-related paging: with total 25, page 2 gives 20 != 25 and 2 <= 2, so page 3
                // is loaded; on page 3, 30 != 25 but 3 <= 2 fails, so the last branch ends
                // loading. With total 20 on page 2, 20 == 20 ends it at once.
                if (!isRelated && page * 10 == total) {
                    showCenterToast("\u5df2\u7ecf\u5230\u5e95\u5566\uff01");
                    loadListView.loadComplete();
                }else if(!isRelated && page <= (total / page_size)){
                    page++;
                    loadDataPage();
                }else if(isRelated && isRelatedEnd){
                    page++;
                    loadDataPage();
                } else{

                    showCenterToast("\u5df2\u7ecf\u5230\u5e95\u5566\uff01");
                    loadListView.loadComplete();
                }
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                // Pull-to-refresh keeps the current sort, filter and keyword and only resets
                // paging.
                initDefault();
                loadDataPage();
            }
        });
        tourAndCruiseAdapter = new TourAndCruiseAdapter(this);
        loadListView.setAdapter(tourAndCruiseAdapter);
    }

    /**
     * Empties the adapter and puts every paging flag back to its start state; callers follow it
     * with loadDataPage so the next response replaces the list from page 1.
     */
    private void initDefault() {
        if (tourAndCruiseAdapter != null) {
            tourAndCruiseAdapter.clear();
        }
        isRelatedEnd = true;
        isProduct_lists = false;
        page = 1;
        isRefresh = true;
    }

    @Override
    protected void recycle() {

    }

    public void refresh() {//供外部调用，刷新列表
        initDefault();
        loadDataPage();
    }

    private void setListeners() {

        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        iv_search.setOnClickListener(new View.OnClickListener() {//点击跳转到搜索界面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TourAndCruiseListActivity.this,NewSearchActivity.class);
                intent.setType("productList");
                // Request code 1001; onActivityResult reads the keyword when a result code of 1001
                // comes back.
                startActivityForResult(intent,1001);
            }
        });
        leftTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(1);
                // supply_type is changed after changeMode and before switchLeftAndRightDefault,
                // which clears sort, filters and keyword and then reloads with the new value.
                supply_type = "-1";
                switchLeftAndRightDefault();
            }
        });
        rightTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(2);
                supply_type = "1";
                switchLeftAndRightDefault();
            }
        });
        tourAndCruiseFilterPopwid.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {


            }
        });
        defaultTxt.setOnClickListener(this);
        productSortLinear.setOnClickListener(this);
        filterSortLinear.setOnClickListener(this);
        loadListView.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Separator rows built in loadData carry isNoList equal to total or 0, so this
                // check keeps them from opening a detail page; any row whose isNoList is 0 or the
                // current total is likewise ignored.
                TourAndCruiseBean tourAndCruiseBean = (TourAndCruiseBean) parent.getItemAtPosition(position);
                Intent intent = null;
                if (tourAndCruiseBean.getIsNoList() != 0 && tourAndCruiseBean.getIsNoList() != total) {
                    // Cruise and tour detail screens expect different extra keys for the same id,
                    // "product_id" versus "productId".
                    if ("-5".equals(tourAndCruiseBean.getRoute_type())) {//邮轮产品点击进入邮轮产品详情页面
                        intent = new Intent(WeiLvApplication.getApplication(), CruiseDetailActivity.class);
                        intent.putExtra("product_id", tourAndCruiseBean.getProduct_id());
                        intent.putExtra("typeFrom", 0);
                        intent.putExtra("activityName", "TourAndCruise");
                    } else {//非邮轮产品点击进入跟团、自由行产品详情页面
                        intent = new Intent(WeiLvApplication.getApplication(), TourDetailsActivity.class);
                        intent.putExtra("productId", tourAndCruiseBean.getProduct_id());
                        intent.putExtra("productRoute", tourAndCruiseBean.getRoute_type());
                        intent.putExtra("tourState", 0);
                        intent.putExtra("activityName", "TourAndCruise");
                    }
                    startActivityForResult(intent, 201);//进入新产品以及关联产品都需要传至详情页面
                }
            }
        });
    }

    /**
     * Returning to the default sort drops the sort, filters and the keyword before the reload.
     */
    private void switchLeftAndRightDefault() {
        defaultTxt.setSelected(true);
        productSort.setSelected(false);
        filterSort.setSelected(false);
        productSortImg.setImageResource(R.drawable.zh_normal);
        filterSortImg.setImageResource(R.drawable.img_gray_filter);
        // Resetting filterType and the popup selection to 0 keeps the popup and the productSort
        // icon in step with the cleared sort.
        filterType = 0;
        tourAndCruiseFilterPopwid.setMlistPop(0);
        sort = "";
        dir = "";
        filters_json = null;
        filters_jsonarr = null;
        keyword = null;
        initDefault();
        loadDataPage();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.defaultTxt:
                GeneralUtil.LogMsg("TourFilter", "\u70b9\u51fb\u641c\u7d22\u4e86defaultTxt..................");
                switchLeftAndRightDefault();
                break;
            case R.id.productSortLinear:
                GeneralUtil.LogMsg("TourFilter", "\u70b9\u51fb\u641c\u7d22\u4e86productSortLinear..................");
                // Opening the sort popup drops filters and keyword at once, but nothing reloads
                // until an option is picked in onItemClickListener.
                filters_json = null;
                filters_jsonarr = null;
                keyword = null;
                defaultTxt.setSelected(false);
                productSort.setSelected(true);
                filterSort.setSelected(false);
                filterSortImg.setImageResource(R.drawable.img_gray_filter);
                // Restores the icon of the last chosen sort so the highlighted option matches
                // filterType while the popup is open.
                switch (filterType) {
                    case 0:
                        productSortImg.setImageResource(R.drawable.zh_select);
                        break;
                    case 1:
                        productSortImg.setImageResource(R.drawable.lr_select);
                        break;
                    case 2:
                        productSortImg.setImageResource(R.drawable.xl_select);
                        break;
                    case 3:
                        productSortImg.setImageResource(R.drawable.price_select);
                        break;
                    default:
                        break;
                }
                tourAndCruiseFilterPopwid.showAsDropDown(ic_filter, 0, 0);
                break;
            case R.id.filterSortLinear:
                defaultTxt.setSelected(false);
                filterSort.setSelected(true);
                filterSortImg.setImageResource(R.drawable.img_blue_filter);
                Intent intentF = new Intent(this, FilterAct.class);

                Bundle bundle = new Bundle();
                // Same rule as loadData: for cruises ("-5") classify_id travels as line_id, for
                // other types as classify_id.
                if ("-5".equals(route_type)) {
                    bundle.putString("cat_id", route_type);
                    if (GeneralUtil.strNotNull(classify_id)) {
                        bundle.putString("line_id", classify_id);
                    }
                } else {
                    if (GeneralUtil.strNotNull(classify_id)) {
                        bundle.putString("classify_id", classify_id);
                    }
                    bundle.putString("cat_id", route_type);
                }
                bundle.putString("flag", "2");
                // The previous filter choices go back to FilterAct; its result is handled in
                // onActivityResult by result code.
                bundle.putString("filters_jsonarr", filters_jsonarr);
                // Same rule as loadData, so the filter screen sees the same supply_type that the
                // list request uses.
                if (isRelated && !isSupply_type) {
                    bundle.putString("supply_type", supply_type);
                } else if (!isRelated && isSupply_type) {
                    bundle.putString("supply_type", supply_type);
                }
                if (GeneralUtil.strNotNull(is_hot)) {
                    bundle.putString("is_hot", is_hot);
                }
                intentF.putExtras(bundle);
                startActivityForResult(intentF, 0);
                break;
        }
    }

    /**
     * Mode 1 is the left tab and mode 2 the right one; any other value changes nothing. It only
     * flips flags and tab visuals and does not reload.
     */
    protected void changeMode(int mode) {
        switch (mode) {
            case 1:
                isRelated = true;
                isSupply_type = false;
                leftTxtView.setSelected(true);
                rightTxtView.setSelected(false);
                leftBottmView.setVisibility(View.VISIBLE);
                rightBottomView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                isRelated = false;
                isSupply_type = true;
                leftTxtView.setSelected(false);
                rightTxtView.setSelected(true);
                leftBottmView.setVisibility(View.INVISIBLE);
                rightBottomView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Entry point for every reload: with a network it shows the progress dialog and hides the
     * error view before requesting; without one it shows the error view with a retry that calls
     * this method again and makes no request.
     */
    private void loadDataPage() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            load_error.setVisibility(View.GONE);
            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });
            showCenterToast("\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
        }
    }

    /**
     * Builds the request from the current sort, filter, keyword and paging fields, posts it bound
     * to this activity's lifecycle, and merges the response into the adapter.
     */
    private void loadData() {
        JsonStyle jsonStyle = new JsonStyle("1");
        NetHelper.bindLifecycel(this)
                .post("https://www.travelapp.example/api/concept_travel_v5/supplier_product_list")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("branch_id", UserUtils.getSellerId());
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("flay", "2");

                        // A refresh always asks for page 1 even if the field was changed since
                        // initDefault.
                        page = isRefresh ? 1 : page;
                        parameters.put("page", page + "");
                        parameters.put("page_size", page_size + "");
                        parameters.put("cat_id", route_type);
                        if (isRelated && !isSupply_type) {
                            parameters.put("supply_type", supply_type);
                        } else if (!isRelated && isSupply_type) {
                            parameters.put("supply_type", supply_type);
                        }

                        // With no filter the key is kept out of the map, so no empty filter is
                        // sent.
                        if (GeneralUtil.strNotNull(filters_json)) {
                            parameters.put("filters_json", filters_json);
                        } else {
                            parameters.remove("filters_json");
                        }
                        if ("-5".equals(route_type)) {
                            if (GeneralUtil.strNotNull(classify_id)) {
                                parameters.put("line_id", classify_id);
                            }
                        } else {
                            if (GeneralUtil.strNotNull(classify_id)) {
                                parameters.put("classify_id", classify_id);
                            }
                        }
                        if (GeneralUtil.strNotNull(is_hot)) {
                            parameters.put("is_hot", is_hot);
                        }
                        if (GeneralUtil.strNotNull(keyword)) {
                            parameters.put("keyword", keyword);
                        }
                        // The sort key itself is the parameter name; see sort and dir.
                        parameters.put(sort, dir);
                    }
                }).setJsonStyle(jsonStyle).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                GeneralUtil.LogMsg("TourData", result);
                try {
                    if (result != null) {

                        JSONObject obj = new JSONObject(result);
                        // optInt and optString do not throw on missing keys: total falls back to 0
                        // and each list to an empty string, and "[]" is treated as an empty list.
                        total = obj.optInt("total");
                        GeneralUtil.LogMsg("TourData", total + "   ----------------------------------");
                        String product_list = obj.optString("product_list");
                        String related_list = obj.optString("related_list");
                        if (product_list != null && !"[]".equals(product_list)) {
                            List<TourAndCruiseBean> product_lists = JSON.parseArray(product_list, TourAndCruiseBean.class);
                            // Related section starts on a page with fewer than 10 new products and
                            // a non-empty related list.
                            if (isRelated && product_lists.size() < 10 && !"[]".equals(related_list) && (null != related_list)) {
                                List<TourAndCruiseBean> related_lists = JSON.parseArray(related_list, TourAndCruiseBean.class);
                                // With 6 new products there are 4 free slots; 3 related items
                                // means 3 < 4, so no further related page exists and paging stops.
                                if (related_lists.size() < (10 - product_lists.size())) {//用来停止关联产品的调用
                                    isRelatedEnd = false;
                                }
                                // Separator row with isNoList set to total, placed between the new
                                // products and the related ones; the item click handler ignores
                                // it.
                                TourAndCruiseBean tourAndCruiseBean = new TourAndCruiseBean();
                                tourAndCruiseBean.setIsNoList(total);
                                product_lists.add(tourAndCruiseBean);
                                product_lists.addAll(related_lists);
                                isProduct_lists = true;

                            } else if (isRelated && page * 10 == total) {//无关联产品,加载至最底部
                                TourAndCruiseBean tourAndCruiseBean = new TourAndCruiseBean();
                                tourAndCruiseBean.setIsNoList(total);
                                product_lists.add(tourAndCruiseBean);
                                isProduct_lists = true;

                            }else if(isRelated && product_lists.size() < 10 && "[]".equals(related_list)){//无关联产品
                                isRelatedEnd = false;


                            }else if(isRelated && "[]".equals(product_list) && "[]".equals(related_list) && isProduct_lists){//加载更多时,无相关产品,且新产品也加载完毕
                                isRelatedEnd = false;
                                loadListView.loadComplete();

                            }
                            // A refresh swaps the whole list and ends the pull animation; a scroll
                            // load appends and ends the footer.
                            if (isRefresh) {
                                loadListView.reflashComplete();
                                tourAndCruiseAdapter.replaceAll(product_lists);
                            } else {
                                tourAndCruiseAdapter.addAllItem(product_lists);
                                loadListView.loadComplete();
                            }
                        } else if (!"-12".equals(route_type) && !"-13".equals(route_type)) {//普通产品无数据
                            load_error.setVisibility(View.VISIBLE);
                            load_error.setErrorStatus(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDefault();
                                    loadDataPage();
                                }
                            });

                        } else if (isRelated && related_list != null && !"[]".equals(related_list)) {//新产品无数据,并且关联产品有数据

                            // Fewer than 10 related items means this is the last related page.
                            List<TourAndCruiseBean> related_lists = JSON.parseArray(related_list, TourAndCruiseBean.class);
                            if(related_lists.size() < 10){//用来停止关联产品的调用
                                isRelatedEnd = false;
                            }
                            // Only the first related batch gets a leading separator, here with
                            // isNoList 0 since no new products came before it; later pages see
                            // isProduct_lists already true.
                            if (!isProduct_lists) {
                                if(0 == 0){
                                    TourAndCruiseBean tourAndCruiseBean = new TourAndCruiseBean();
                                    tourAndCruiseBean.setIsNoList(0);
                                    related_lists.add(0, tourAndCruiseBean);
                                    isProduct_lists = true;
                                }
                            }
                            if (isRefresh) {
                                loadListView.reflashComplete();
                                tourAndCruiseAdapter.replaceAll(related_lists);
                            } else {
                                tourAndCruiseAdapter.addAllItem(related_lists);
                                loadListView.loadComplete();
                            }
                        } else if (isRelated && 0 == total && "[]".equals(related_list)) {//新产品无数据,且无相关产品
                            loadListView.loadComplete();
                            load_error.setVisibility(View.VISIBLE);
                            load_error.setErrorStatus(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDefault();
                                    loadDataPage();
                                }
                            });
                        }else if(isRelated && "[]".equals(related_list) && "[]".equals(product_list) && isProduct_lists) {//加载更多时,无相关产品,且新产品也加载完毕
                            isRelatedEnd = false;
                            loadListView.loadComplete();
                        } else {
                            loadListView.loadComplete();
                            load_error.setVisibility(View.VISIBLE);
                            load_error.setErrorStatus(1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDefault();
                                    loadDataPage();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(int errorType, String error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                load_error.setVisibility(View.VISIBLE);
                load_error.setErrorStatus(errorType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDataPage();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, which includes returning from the detail pages.
        if (data != null) {
            // New filters replace the old ones and the list restarts from page 1, keeping the
            // current sort and keyword.
            if (FilterAct.FILTER_RESULT_OK == resultCode) {
                filters_json = data.getStringExtra("filters_json");
                filters_jsonarr = data.getStringExtra("filters_jsonarr");
                initDefault();
                loadDataPage();
            } else if(1001 == resultCode){//接受关键字搜索值
                keyword = data.getStringExtra("keyword");
                initDefault();
                loadDataPage();
            }
        }

    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * shown.
     */
    private void showCenterToast(String msg) {
        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更多列表详情页返回更新UI
        if (is_refresh_tourandcruise) {
            is_refresh_tourandcruise = false;
            initDefault();
            loadDataPage();
        }
    }
}
