/*
 * Shows one supplier's products as a paged list with category, sort and filter controls. The
 * category request in loaddata runs first, and on success it picks the first category and calls
 * initViews. initViews wires the controls and list callbacks and loads page 1 through getNetData.
 * Choosing a category, choosing a sort, returning from the filter screen, pull-to-refresh,
 * refresh() and onResume with the flag set all reset page to 1 and isRefresh to true before
 * calling getNetData, while scrolling to the end increments page and appends. getNetData reads the
 * shared fields route_type, sortKey, sortValue, filters_json and page, so these must be set before
 * it is called.
 */
package com.gallera.v21Version.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.bean.ColumnItem;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.adapter.SupplierShopListCatPopAdapter;
import com.gallera.v21Version.bean.SupplierItemInfo;
import com.gallera.v21Version.widget.SupplierShopProductItem;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源商店产品列表
 */
public class V22SupplierShopListActivity extends BaseActivity {
    public static String route_type_name = "";
    /**
     * Active category, sent as cat_id. It is set to the first tab after loaddata succeeds and
     * replaced when another tab is picked. Being static, it is shared by every instance of this
     * activity.
     */
    public static String route_type = "";
    /**
     * Filter JSON returned by FilterAct and sent as filters_json. It is cleared whenever the tabs
     * reload or the category changes.
     */
    public static String filters_json;
    /**
     * When this is true at onResume, the list reloads from page 1 and the flag goes back to false,
     * so setting it once causes one reload.
     */
    public static boolean is_refresh_ptoduct = false;
    public LoadListView listview;
    public LoadDataErrorView errorView;
    /**
     * Rows loaded so far. The same list object is handed to MyAdapter, so clearing or appending
     * here changes what the adapter shows.
     */
    private List<SupplierItemInfo> itemInfos;
    /**
     * Next page to request, starting at 1. Load-more increments it, and every refresh path resets
     * it to 1.
     */
    private int page = 1;
    /**
     * True when the next response should replace the rows and end pull-to-refresh. False when it
     * should append them and end load-more.
     */
    private boolean isRefresh = true;
    private MyAdapter myAdapter;
    private TextView tvShopName;
    private ImageView ivGoShopInfo;
    private String supplierId;
    private String supplierName;
    private LinearLayout main_vp_lay, nodata_back_iv_lay;
    private ImageView nodata_back_iv, backImg;
    private TextView wran_txt;
    private Button wran_load_again;

    //定义列表的Item
    private static List<ColumnItem> tabTitle = new ArrayList<>();
    /**
     * Inflated once in initView and reused as the content of every PopupWindow that showPopUp
     * builds.
     */
    private View popview;
    private ListView mPopListView;
    /**
     * Created lazily in loaddata. getNetData calls isShowing on it directly, so loaddata must have
     * run before any product request.
     */
    private LoadingDialog loading;
    /**
     * Name of the request parameter for the chosen sort, sent with sortValue. It is set by the
     * sort popup and reset to null when a category is picked.
     */
    public static String sortKey = null;
    public static String sortValue = null;
    private LinearLayout defaultTxt_lay;
    private TextView defaultTxt, productSort, filterSort;
    private ImageView filterSortImg, productSortImg;
    private LinearLayout productSortLinear, filterSortLinear;
    private View ic_filter;
    private TourAndCruiseFilterPopwid tourAndCruiseFilterPopwid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v22_supplier_shop_list);
    }

    @Override
    protected void initView() {
        // The supplier id and company name come from the launching intent. The id is sent with
        // every request and the name fills the header and FilterAct's title.
        Intent intent = getIntent();
        supplierName = intent.getStringExtra("supplierCompany");
        supplierId = intent.getStringExtra("supplierId");
        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter is bound to the still-empty itemInfos list before any data arrives.
        itemInfos = new ArrayList<>();
        myAdapter = new MyAdapter(itemInfos, this);
        listview = findViewById(R.id.listview);
        listview.setDividerHeight(1);
        listview.setAdapter(myAdapter);
        errorView = findViewById(R.id.errorView);
        tvShopName = findViewById(R.id.tv_shop_Name);
        ivGoShopInfo = findViewById(R.id.iv_go_shop_info);

        defaultTxt_lay = (LinearLayout) findViewById(R.id.defaultTxt_lay);
        defaultTxt = (TextView) findViewById(R.id.defaultTxt);
        // The category label starts highlighted. The sort and filter labels turn blue only after
        // the user applies one.
        defaultTxt.setTextColor(getResources().getColor(R.color.blue));
        productSortLinear = (LinearLayout) findViewById(R.id.productSortLinear);
        filterSortLinear = (LinearLayout) findViewById(R.id.filterSortLinear);
        productSort = (TextView) findViewById(R.id.productSort);
        productSortImg = (ImageView) findViewById(R.id.productSortImg);
        filterSort = (TextView) findViewById(R.id.filterSort);
        filterSortImg = (ImageView) findViewById(R.id.filterSortImg);
        ic_filter = (View) findViewById(R.id.ic_filter);

        main_vp_lay = (LinearLayout) findViewById(R.id.main_vp_lay);
        nodata_back_iv_lay = (LinearLayout) findViewById(R.id.nodata_back_iv_lay);
        nodata_back_iv = (ImageView) findViewById(R.id.nodata_back_iv);
        wran_txt = (TextView) findViewById(R.id.wran_txt);
        wran_load_again = (Button) findViewById(R.id.wran_load_again);
        // The category popup's view and list are inflated once here, and showPopUp reuses them on
        // every open.
        popview = getLayoutInflater().inflate(R.layout.popup_dialog, null);
        mPopListView = (ListView) popview.findViewById(R.id.dialogsimple_list);

        // Retry repeats the whole category request, which goes on to reload the product list,
        // rather than only the product request.
        wran_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loaddata();
            }
        });
        // Only the category request starts here. Products are requested after it succeeds.
        loaddata();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is consumed before reloading, so later resumes do not reload again.
        if (is_refresh_ptoduct) {
            is_refresh_ptoduct = false;
            page = 1;
            isRefresh = true;
            getNetData();
        }
    }

    @Override
    protected void initValue() {
        tvShopName.setText(supplierName);

        ivGoShopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goInfo = new Intent(V22SupplierShopListActivity.this, SupplierShopInfoActivity.class);
                goInfo.putExtra("supplier_id", supplierId);
                startActivity(goInfo);
            }
        });

        // The sort popup starts with selection 0 and reports choices to onItemClickListener.
        tourAndCruiseFilterPopwid = new TourAndCruiseFilterPopwid(V22SupplierShopListActivity.this, onItemClickListener, 0);
    }

    @Override
    protected void recycle() {

    }

    /**
     * Called by loaddata each time the tabs parse. It wires the buttons, requests page 1, then
     * installs the list's load-more and pull-to-refresh callbacks.
     */
    private void initViews() {
        setListener();
        getNetData();

        listview.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the next page. Example: after page 1, this requests page 2
                // with page_size 10, and the new rows go after the first ten.
                isRefresh = false;
                ++page;
                getNetData();
            }
        }, new LoadListView.ReflashListener() {

            @Override
            public void onReflash() {
                // Pull-to-refresh replaces the rows with page 1 of the current category, sort and
                // filters.
                isRefresh = true;
                page = 1;
                getNetData();
            }
        });
    }

    private void setListener() {
        defaultTxt_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The item listener is set again on each open and replaces the previous one.
                showPopUp(arg0, popview);
                mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Picking a category clears the sort, both filter values and the sort
                        // popup's selection. It restores the default label colours and icons, then
                        // reloads page 1 with the new cat_id.
                        sortKey = null;
                        sortValue = null;
                        defaultTxt.setTextColor(getResources().getColor(R.color.blue));
                        filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                        filterSortImg.setImageResource(R.drawable.img_gray_filter);
                        productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                        productSortImg.setImageResource(R.drawable.zh_norma);

                        filters_json = null;
                        filters_jsonarr = null;
                        filterType = 0;
                        tourAndCruiseFilterPopwid.setMlistPop(0);
                        popupWindow.dismiss();
                        // Stored so the next showPopUp highlights this entry.
                        pos = position;
                        route_type = tabTitle.get(position).getProduct_type();
                        defaultTxt.setText(tabTitle.get(position).getTag_name());
                        page = 1;
                        isRefresh = true;
                        getNetData();
                    }
                });
            }
        });

        productSortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The sort popup drops down below the ic_filter bar.
                tourAndCruiseFilterPopwid.showAsDropDown(ic_filter, 0, 0);
            }
        });
        //更多筛选
        filterSortLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // FilterAct receives the supplier, the current category and the current filters so
                // it can show them again. Its answer arrives in onActivityResult.
                Intent intentF = new Intent(V22SupplierShopListActivity.this, FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", supplierName);
                bundle.putString("flag", "4");
                bundle.putString("supplier_id", supplierId);
                bundle.putString("cat_id", route_type);
                bundle.putString("filters_json", filters_json);
                bundle.putString("filters_jsonarr", filters_jsonarr);
                intentF.putExtras(bundle);
                startActivityForResult(intentF, 0);
            }
        });
    }

    /**
     * Partner of filters_json that goes to FilterAct and comes back from it. It is not sent in the
     * product request.
     */
    private String filters_jsonarr = null;

    //加载数据
    private void loaddata() {
        // The loading dialog is built on the first call and reused afterwards.
        if (loading == null) {
            loading = LoadingDialog.createDialog(V22SupplierShopListActivity.this);
            loading.setMessage("数据加载中，请稍候...");
        }
        loading.show();

        // Form parameters for the category request: supplier, assistant, branch and source.
        ArrayMap<String, String> map = new ArrayMap<>();
        String url = "https://www.travel-shop.example/api/assistant_follow/get_supplier_detail";
        map.put("supplier_id", supplierId);
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("branch_id", UserUtils.getSellerId());
        map.put("source", "app");

        NetHelper.bindLifecycel(this).post(url).setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject obj = new JSONObject(result);

                    // Status 1 means success. Any other status shows the server image and the
                    // tag-failure text, with the retry button left as it was.
                    if (1 == obj.optInt("status")) {
                        // The null check only matters if the static list was cleared to null;
                        // normally it is reused and emptied.
                        if (tabTitle == null)
                            tabTitle = new ArrayList<ColumnItem>();
                        tabTitle.clear();
                        // Each route_type_sel entry becomes a tab, with name as its label and
                        // route_type as its cat_id.
                        JSONArray arr = obj.optJSONObject("data").optJSONArray("route_type_sel");
                        if (arr != null && arr.length() > 0) {
                            main_vp_lay.setVisibility(View.VISIBLE);
                            nodata_back_iv_lay.setVisibility(View.GONE);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                ColumnItem item = new ColumnItem();
                                item.setTag_name(o.optString("name"));
                                item.setProduct_type(o.optString("route_type"));
                                tabTitle.add(item);
                            }
                            // The first tab becomes the active category and stale filters are
                            // dropped. The loading dialog stays up, because getNetData sees it
                            // showing and its callbacks dismiss it.
                            route_type = tabTitle.get(0).getProduct_type();
                            defaultTxt.setText(tabTitle.get(0).getTag_name());

                            filters_json = null;
                            filters_jsonarr = null;
                            initViews();
                        } else {
                            // An empty tab list shows the no-products image and text, and hides
                            // the retry button.
                            loading.dismiss();
                            main_vp_lay.setVisibility(View.GONE);
                            nodata_back_iv_lay.setVisibility(View.VISIBLE);
                            nodata_back_iv.setImageResource(R.drawable.supplier_shop_no_data);
                            wran_txt.setText("该供应商暂无产品上架~");
                            wran_load_again.setVisibility(View.GONE);
                        }
                    } else {
                        loading.dismiss();
                        main_vp_lay.setVisibility(View.GONE);
                        nodata_back_iv_lay.setVisibility(View.VISIBLE);
                        nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                        wran_txt.setText("获取标签失败,请重试");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                // Code -3 gets its own image and message. Codes -1, -2 and any other code all show
                // the same server image and text.
                loading.dismiss();
                if (errorType == -3) {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.no_net_img);
                    wran_txt.setText("网络君已失联，请检查您的网络~");
                } else if (errorType == -1) {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                } else if (errorType == -2) {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                } else {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only FilterAct's OK result code is acted on, whatever the request code. The filter label
        // turns blue even when data is null, and in that case the previous filters are kept while
        // page 1 is reloaded.
        if (FilterAct.FILTER_RESULT_OK == resultCode) {
            filterSort.setTextColor(getResources().getColor(R.color.blue));
            filterSortImg.setImageResource(R.drawable.img_blue_filter);
            if (data != null) {
                filters_json = data.getStringExtra("filters_json");
                filters_jsonarr = data.getStringExtra("filters_jsonarr");
            }
            page = 1;
            isRefresh = true;
            getNetData();
        }
    }

    /**
     * 获取网络数据
     */
    public void getNetData() {
        // Showing only when hidden avoids restarting a dialog that loaddata already opened.
        if (!loading.isShowing())
            loading.show();

        NetHelper.bindLifecycel(this).post("https://www.travel-shop.example/api/concept_travel_v5/supplier_product_list")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("branch_id", UserUtils.getSellerId());
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("flag", "4");
                        parameters.put("cat_id", route_type);
                        parameters.put("page", Integer.toString(page));
                        parameters.put("page_size", "10");
                        parameters.put("supplier_id", supplierId);
                        if (GeneralUtil.strNotNull(filters_json))
                            parameters.put("filters_json", filters_json);
                        else
                            parameters.remove("filters_json");
                        parameters.remove("order_by_price");
                        parameters.remove("order_by_profit");
                        parameters.remove("order_by_sales");
                        if (GeneralUtil.strNotNull(sortKey))
                            parameters.put(sortKey, sortValue);
                    }
                }).setJsonStyle(new JsonStyle())
                .printData().resultJson(new JsonCallBack() {
            @Override
            public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                loading.dismiss();
                // A status of -1 on page 1 is treated as no data: it shows error state 3 and hides
                // the sort and filter bar. On later pages the same status falls through to
                // parsing.
                if ("-1".equals(new JSONObject(result).optString("status")) && page == 1) {
                    //没有数据
                    listview.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorStatus(3, null);
                    ic_filter.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    ic_filter.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    // A refresh ends the pull animation and empties the rows before adding the new
                    // page. Load-more ends its footer and keeps the rows.
                    if (isRefresh) {
                        listview.reflashComplete();
                        itemInfos.clear();
                    } else {
                        listview.loadComplete();
                    }
                    // Rows from product_list are appended. A null or empty result after page 1
                    // shows a no-more-data toast and keeps the rows already loaded.
                    List<SupplierItemInfo> itemInfo = JSON.parseArray(result.getString("product_list"), SupplierItemInfo.class);
                    if (itemInfo != null)
                        itemInfos.addAll(itemInfo);
                    if (page > 1 && (itemInfo == null || (itemInfo != null && itemInfo.size() == 0)))
                        GeneralUtil.toastShowCenter(V22SupplierShopListActivity.this, "暂无更多数据");
                    // If nothing has accumulated at all, error state 2 replaces the list.
                    if (itemInfos.isEmpty()) {
                        listview.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setErrorStatus(2, null);
                    } else
                        myAdapter.setList(itemInfos);
                }
            }

            @Override
            public void onError(int errorType, String error) {
                loading.dismiss();
                // Code -1 shows the same view as an empty first page. Other codes end whichever
                // load is running and show the error with a retry that calls getNetData again with
                // unchanged page and isRefresh.
                if (errorType == -1) {
                    listview.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorStatus(3, null);
                    ic_filter.setVisibility(View.GONE);
                } else {
                    listview.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorStatus(-2, null);
                    if (isRefresh) {
                        listview.reflashComplete();
                    } else {
                        listview.loadComplete();
                    }
                    errorView.setErrorStatus(errorType, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getNetData();
                        }
                    });
                }
            }
        });
    }

    /**
     * List adapter that turns each SupplierItemInfo into a SupplierShopProductItem row and opens
     * the matching detail screen on tap.
     */
    public static class MyAdapter extends BaseAdapter {
        private List<SupplierItemInfo> infos;
        private V22SupplierShopListActivity context;

        public MyAdapter(List<SupplierItemInfo> infos, V22SupplierShopListActivity context) {
            this.infos = infos;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the list it currently holds, which is itemInfos itself as the activity uses
            // it.
            return infos.size();
        }

        @Override
        public Object getItem(int i) {
            return infos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        //刷新UI数据
        public void setList(List<SupplierItemInfo> infos) {
            // The activity passes itemInfos again, so this mostly just triggers a redraw.
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, and a new row view is made only when none is offered.
            if (view == null) {
                view = new SupplierShopProductItem(context);
            }

            SupplierShopProductItem itemView = (SupplierShopProductItem) view;
            itemView.initData(infos.get(i));

            // A fresh listener is set on every bind so it uses the current position. Route type
            // "-5" opens CruiseDetailActivity with product_id, and every other value opens
            // TourDetailsActivity with productId and productRoute.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = null;
                    if ("-5".equals(infos.get(i).getRoute_type())) {
                        intent = new Intent(context, CruiseDetailActivity.class);
                        intent.putExtra("product_id", infos.get(i).getProduct_id());
                        intent.putExtra("typeFrom", 0);
                        intent.putExtra("activityName", "SupplierShop");
                    } else {
                        intent = new Intent(context, TourDetailsActivity.class);
                        intent.putExtra("productId", infos.get(i).getProduct_id());
                        intent.putExtra("productRoute", infos.get(i).getRoute_type());
                        intent.putExtra("tourState", 0);
                        intent.putExtra("activityName", "SupplierShop");
                    }
                    context.startActivity(intent);
                }

            });
            return itemView;
        }
    }

    /**
     * Index of the selected category, passed to the popup adapter so it can be highlighted.
     */
    public int pos = 0;
    public PopupWindow popupWindow;
    /**
     * Last sort position chosen, reset to 0 when a category is picked.
     */
    private int filterType = 0;
    /**
     * Maps the sort popup position to a parameter. Position 0 sets both values to empty strings, 1
     * is profit descending, 2 is sales descending and 3 is price ascending. Any other position
     * keeps the previous sort, but it still recolours the label, records the position and reloads
     * page 1.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    sortKey = "";
                    sortValue = "";

                    productSortImg.setImageResource(R.drawable.zh_select);
                    break;
                case 1:
                    sortKey = "order_by_profit";
                    sortValue = "DESC";

                    productSortImg.setImageResource(R.drawable.lr_select);
                    break;
                case 2:
                    sortKey = "order_by_sales";
                    sortValue = "DESC";

                    productSortImg.setImageResource(R.drawable.xl_select);
                    break;
                case 3:
                    sortKey = "order_by_price";
                    sortValue = "ASC";

                    productSortImg.setImageResource(R.drawable.price_select);
                    break;
                default:
                    break;
            }
            productSort.setTextColor(getResources().getColor(R.color.blue));
            filterType = position;
            // The popup's own selection is updated to match before it closes.
            tourAndCruiseFilterPopwid.setMlistPop(position);
            tourAndCruiseFilterPopwid.dismiss();

            page = 1;
            isRefresh = true;
            getNetData();
        }
    };

    /**
     * Builds a new full-screen PopupWindow around the shared popview on every call, with an
     * adapter that highlights pos. Tapping the content outside the list dismisses it.
     */
    private synchronized void showPopUp(View v, View pview) {
        pview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SupplierShopListCatPopAdapter stadapter = new SupplierShopListCatPopAdapter(this, tabTitle, pos);
        mPopListView.setAdapter(stadapter);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because, on older platform versions, PopupWindow honours
        // outside touches and the back key only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.MenuPop);
        popupWindow.showAsDropDown(v, 0, 1);
    }

    /**
     * Public entry that reloads page 1 with the current category, sort and filters.
     */
    public void refresh() {
        isRefresh = true;
        page = 1;
        getNetData();
    }
}
