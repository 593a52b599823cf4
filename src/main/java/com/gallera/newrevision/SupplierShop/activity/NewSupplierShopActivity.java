/*
 * Shows one supplier's shop: a header with supplier details and product-type tabs, followed by a
 * paged list of travel or cruise products. On start, the supplier-detail request fills the header,
 * makes the first product type the current cat_id and only then asks for the first page of items.
 * Pull-to-refresh, load-more, tab taps, sort choices, filter results and the static refresh flag
 * all lead into getSupplierItemData, which reads the shared page, isRefresh, cat_id, filters_json,
 * sort and dir fields. isRefresh decides whether a response replaces or appends the adapter rows
 * and which list completion call ends the gesture. MyAdapter keeps the header view at position 0,
 * with product rows after it.
 */
package com.gallera.newrevision.SupplierShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.adapter.CruiseListScreenAdapter;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.SupplierShop.entity.ISupplierShopHeadInfo;
import com.gallera.newrevision.SupplierShop.entity.ISupplierShopItemInfo;
import com.gallera.newrevision.SupplierShop.entity.SupplierShopCruiseInfo;
import com.gallera.newrevision.SupplierShop.entity.SupplierShopHeadInfo;
import com.gallera.newrevision.SupplierShop.entity.SupplierShopTravelInfo;
import com.gallera.newrevision.SupplierShop.view.SupplierShopHeadView;
import com.gallera.newrevision.SupplierShop.view.SupplierShopItemView;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class NewSupplierShopActivity extends BaseActivity {

    private LoadListView            loadListView;       //提供销售多布局下拉加载数据ListView
    private View screenView;            //筛选view
    private View sortView;              //排序view
    private LoadingDialog dialog;
    private LoadDataErrorView errorView;        //加载失败界面
    private MyAdapter adapter;                  //配置适配器
    /**
     * Next page to request. Each non-empty response advances it by one, and a refresh resets it to
     * 1. A failed or empty response leaves it unchanged, so a retry asks for the same page again.
     */
    private int page = 1;                       //当前加载数据页
    private String supplierId;                  //供应商id
    private String supplierCompany;             //供应商公司名称
    /**
     * Set before every item request. When true, the request is sent as page 1, the response
     * replaces the rows, and reflashComplete ends the gesture. When false, the rows are appended
     * and loadComplete is called.
     */
    private boolean isRefresh;                  //是否为刷新状态
    /**
     * Set from every item response: true when that response held no products. The load-more
     * listener checks it and shows a toast instead of sending another request.
     */
    private boolean isEnd;                      //当前是否已经数据加载完毕
    /**
     * Stays null until the header response arrives, and stays null if the supplier has no product
     * types. Null counts as a travel product, because only "-99" and "-5" select the cruise
     * request.
     */
    private String cat_id;                      //产品类型id
    /**
     * Static so that other screens can ask for a reload. onResume clears it before reloading, so
     * one request to refresh produces exactly one reload.
     */
    public static boolean is_refresh_shop = false;//刷新Flag（供应商下所有商品界面）
    /**
     * Four flags, one for each label in the sort list, in the same order. Exactly one is true
     * whenever they are reset or chosen. The list is handed to CruiseListScreenAdapter to mark the
     * current choice.
     */
    private List<Boolean> screenSelected;       //排序当前选中情况
    private String route_type;                  //产品类型
    private ImageView ivTitleBack;              //返回键
    private TextView tvTitleTitle;              //供应商名称
    private ImageView ivTitlePhone;             //拨打电话按钮
    private LinearLayout llProductType;         //产品分类
    private LinearLayout titleBar;              //顶部标题栏
    private LinearLayout layout;
    private Animation animation;//筛选/排序动画效果
    /**
     * Container for the sort ListView. sortSelect empties it before adding a new list and again
     * when a choice is made.
     */
    private LinearLayout ll_bottmLayout;
    /**
     * Shown while the sort panel is open and hidden again once a sort option is picked.
     */
    private View ll_topLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_supplier_shop);
        initView();
    }

    @Override
    protected void initView() {
        // Only looks up views and wires the sort and filter buttons. The adapter, the list
        // listeners and the first request are set up in initValue.
        loadListView = (LoadListView) findViewById(R.id.load_list_view);
        screenView = findViewById(R.id.screen_view);
        sortView = findViewById(R.id.sort_view);
        layout=(LinearLayout) findViewById(R.id.sup_bottom_layout);
        ivTitleBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitleTitle = (TextView) findViewById(R.id.tv_title_title);
        ivTitlePhone = (ImageView) findViewById(R.id.iv_title_phone);
        llProductType = (LinearLayout) findViewById(R.id.ll_product_type);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        errorView = (LoadDataErrorView) findViewById(R.id.errorView);
        ll_bottmLayout = (LinearLayout) findViewById(R.id.ll_bottmLayout);
        ll_topLayout = findViewById(R.id.ll_topLayout);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortSelect();
            }
        });
        screenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filters and the supplier to the filter screen so it can show
                // what is already applied. The result returns through onActivityResult.
                Intent intentF = new Intent(NewSupplierShopActivity.this, FilterAct.class);
                Bundle bundle = new Bundle();
                //邮轮产品(-99)按-5传给筛选界面
                if ("-99".equals(cat_id)) {
                    bundle.putString("cat_id", "-5");
                } else {
                    bundle.putString("cat_id", cat_id);
                }
                bundle.putString("supplier_id", supplierId);
                bundle.putString("flag", "4");
                bundle.putString("filters_json", filters_json);
                bundle.putString("filters_jsonarr", filters_jsonarr);
                intentF.putExtras(bundle);
                startActivityForResult(intentF, 0);
            }
        });
    }

    @Override
    protected void initValue() {
        //排序默认选中第一项
        screenSelected = new ArrayList<>();
        screenSelected.add(true);
        screenSelected.add(false);
        screenSelected.add(false);
        screenSelected.add(false);
        supplierId = getIntent().getStringExtra("supplierId");
        supplierCompany = getIntent().getStringExtra("supplierCompany");
        route_type = getIntent().getStringExtra("route_type");


        // Placeholder adapter with no header data, so the list has something to show before the
        // supplier details arrive. getSupplierHeadData replaces it.
        adapter = new MyAdapter(this, null, null, null, null);
        loadListView.setAdapter(adapter);

        dialog = LoadingDialog.createDialog(this);
        // The header request goes first. Its success callback sets cat_id and then requests the
        // items, so the first item request already knows the product type.
        getSupplierHeadData();
        loadListView.setRefreshable(true);
        loadListView.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                isRefresh = false;
                // Once a response has come back empty, further scrolling only shows a toast and
                // closes the loading footer. A later refresh sends a new request and sets isEnd
                // again from its result.
                if (isEnd) {
                    GeneralUtil.toastShowCenter(NewSupplierShopActivity.this, "已经没有更多数据了...");
                    loadListView.loadComplete();
                } else {
                    getSupplierItemData();
                }
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                isRefresh = true;
                getSupplierItemData();
            }
        });

    }

    /**
     * 获取供应商下所有商品数据（列表显示数据）
     */
    private void getSupplierItemData() {
        // Sort and filter are disabled while the request is in flight, so their fields cannot
        // change under it. The success callback enables them again.
        dialog.show();
        layout.setVisibility(View.VISIBLE);
        sortView.setClickable(false);
        screenView.setClickable(false);
        errorView.setVisibility(View.GONE);
        // Computed once and final, so the endpoint, the cat_id parameter and the parsing of the
        // response all make the same choice, even if cat_id changes before the reply. Example:
        // cat_id "-99" gives false, which selects the cruise endpoint, sends no cat_id and parses
        // SupplierShopCruiseInfo.
        final boolean isTravelProduct = !("-99".equals(cat_id)) && !("-5".equals(cat_id));
        String url = "https://www.supplier-shop.example/" + (
                isTravelProduct ? "api/concept_travel_v1/supplier_product_list" : "api/concept_cruise_v1/supplier_product_list");
        JsonStyle style = new JsonStyle("1", "2");
        NetHelper.bindLifecycel(this).post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("branch_id", UserUtils.getSellerId());
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        // A refresh always asks for page 1. Example: after pages 1 to 3 have
                        // loaded, page is 4; a refresh sends 1, and on success page becomes 2.
                        page = isRefresh ? 1 : page;
                        parameters.put("page", Integer.toString(page));
                        parameters.put("page_size", "20");

                        parameters.put("supplier_id", supplierId);
                        if (isTravelProduct) {
                            parameters.put("cat_id", cat_id);
                        }
                        // filters_json is only sent when GeneralUtil.strNotNull accepts it.
                        if(GeneralUtil.strNotNull(filters_json)) {
                            parameters.put("filters_json", filters_json);
                        } else {
                            parameters.remove("filters_json");
                        }
                        // sort holds the parameter name and dir its value. For example, choosing
                        // profit sends order_by_profit=DESC. The default choice leaves sort empty,
                        // so no ordering parameter is added.
                        if(GeneralUtil.strNotNull(sort)) {
                            parameters.put(sort, dir);
                        } else {
                            parameters.remove(sort);
                        }
                    }
                }).setJsonStyle(style).resultJson(new JsonCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                dialog.dismiss();
                // Both kinds of product are collected under the common item interface, so the
                // adapter and SupplierShopItemView handle them the same way.
                List<ISupplierShopItemInfo> shopItemInfos = new ArrayList<>();
                if (isTravelProduct) {
                    List<SupplierShopTravelInfo> shopTravelInfos = JSON.parseArray(result.getJSONArray("product_list").toString(), SupplierShopTravelInfo.class);
                    shopItemInfos.addAll(shopTravelInfos);
                }else {
                    List<SupplierShopCruiseInfo> cruiseInfos = JSON.parseArray(result.getJSONArray("product_list").toString(), SupplierShopCruiseInfo.class);
                    shopItemInfos.addAll(cruiseInfos);
                }
                isEnd = shopItemInfos.isEmpty();
                if (isEnd) {
                    // page has not been advanced yet, so 1 here means the very first page came
                    // back empty. The rows are cleared and the empty state is shown. The bottom
                    // layout stays visible only while a filter is applied, otherwise it is hidden
                    // but keeps its space.
                    if (page == 1) {
                        errorView.setVisibility(View.VISIBLE);
                        if(adapter!=null){
                            adapter.getItemInfos().clear();
                            adapter.notifyDataSetChanged();
                        }
                        layout.setVisibility(TextUtils.isEmpty(filters_json)?View.INVISIBLE:View.VISIBLE);
                        errorView.setErrorStatus(2, null);
                    }else {
                        GeneralUtil.toastShowCenter(NewSupplierShopActivity.this, "已经没有更多数据了...");
                    }
                }
                else {
                    layout.setVisibility(View.VISIBLE);
                    // Advanced only after a non-empty page, so it always points at the next page
                    // to fetch.
                    page++;
                    if (isRefresh) {
                        adapter.setItemInfos(shopItemInfos);
                    } else {
                        adapter.addItemInfo(shopItemInfos);
                    }
                }
                // Closes whichever gesture started the request, using the same isRefresh flag that
                // decided between replacing and appending.
                if (isRefresh) {
                    loadListView.reflashComplete();
                } else {
                    loadListView.loadComplete();
                }
                sortView.setClickable(true);
                screenView.setClickable(true);
            }

            @Override
            public void onError(int errorType, String error) {
                dialog.dismiss();
                layout.setVisibility(View.INVISIBLE);
                if (isRefresh) {
                    loadListView.reflashComplete();
                } else {
                    loadListView.loadComplete();
                }
                errorView.setVisibility(View.VISIBLE);
                // A failed load-more keeps the rows already shown; the retry asks for the same page.
                if(adapter!=null && isRefresh){
                    adapter.getItemInfos().clear();
                    adapter.notifyDataSetChanged();
                }
                // The retry button calls the same method again, reusing the current isRefresh,
                // page, filters and sort.
                errorView.setErrorStatus(errorType,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        getSupplierItemData();
                    }
                });
                GeneralUtil.toastShowCenter(NewSupplierShopActivity.this, "数据加载失败,请刷新重试...");
            }
        });
    }

    /**
     * 获取供应商下所有商品数据（头部分类等数据）
     */
    private void getSupplierHeadData() {
        // Fetches the supplier details that build the header, the fixed product-type bar, the
        // title and the phone button. Its success callback starts the first item request.
        dialog.show();
        NetHelper.bindLifecycel(this).post("https://www.supplier-shop.example/api/assistant_follow/get_supplier_detail")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("supplier_id", supplierId);
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("branch_id", UserInfoCache.getUserSellerInfo(NewSupplierShopActivity.this, "id"));
                        parameters.put("source", "app");
                    }
                }).setJsonStyle(new JsonStyle()).printData().resultJson(new JsonCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                dialog.dismiss();
                //空字符串的branch_name改为空数组后再解析
                SupplierShopHeadInfo data = JSON.parseObject(result.toString().replace("\"branch_name\":\"\"", "\"branch_name\":[]"), SupplierShopHeadInfo.class);

                // Used by the tabs inside the list header. A tap resets page, filters and sort
                // back to the defaults, clears the rows at once, marks the tab selected in both
                // tab rows, then reloads as a refresh.
                SupplierShopHeadView.ProductTypeCallBack listViewProductTypeCallBack = new SupplierShopHeadView.ProductTypeCallBack() {
                    @Override
                    public void onClick(Pair<String, String> productType) {
                        page = 1;
                        filters_json = null;
                        filters_jsonarr = null;
                        screenSelected = new ArrayList<>();
                        screenSelected.add(true);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        sort = "";
                        dir = "";
                        cat_id = productType.first;
                        adapter.getItemInfos().clear();
                        adapter.notifyDataSetChanged();
                        isRefresh = true;
                        adapter.getHeadView().setSelect(productType.second);
                        setSelect(productType.second);
                        getSupplierItemData();
                    }
                };

                // Used by the fixed tab bar in llProductType. It does the same resets as the
                // header callback, except that the old rows stay visible until the refresh
                // response replaces them.
                SupplierShopHeadView.ProductTypeCallBack layerProductTypeCallBack = new SupplierShopHeadView.ProductTypeCallBack() {
                    @Override
                    public void onClick(Pair<String, String> productType) {
                        page = 1;
                        filters_json = null;
                        filters_jsonarr = null;
                        screenSelected = new ArrayList<>();
                        screenSelected.add(true);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        sort = "";
                        dir = "";
                        cat_id = productType.first;
                        isRefresh = true;
                        adapter.getHeadView().setSelect(productType.second);
                        setSelect(productType.second);
                        getSupplierItemData();
                    }
                };

                // Replaces the placeholder adapter. The header view is built lazily the first time
                // position 0 is drawn.
                adapter = new MyAdapter(NewSupplierShopActivity.this, supplierId, data, null, listViewProductTypeCallBack);
                loadListView.setAdapter(adapter);


                // The first product type becomes the default cat_id; with no product types it stays
                // unset. The item list is only requested after this, at the end of this callback.
                if (!data.getProductTypes().isEmpty()) {
                    Pair<String, String> pair = data.getProductTypes().get(0);
                    cat_id = pair.first;
                }
                // Builds the fixed tab bar as child views of llProductType. setSelect later reads
                // those children as TextViews.
                SupplierShopHeadView.initProductTypeViews(NewSupplierShopActivity.this, llProductType, data, layerProductTypeCallBack);

                loadListView.setScrollCallBack(new LoadListView.ScrollCallBack() {
                    @Override
                    public void scrollListener(float headerTop) {
                        // The title bar stays visible while part of it still overlaps the header.
                        // Example: a height of 120 with headerTop -100 gives 20, so it is visible;
                        // with headerTop -150 it gives -30, so it is hidden.
                        int titleHeight = titleBar.getHeight();
                        if (titleHeight + headerTop >= 0) {
                            titleBar.setVisibility(View.VISIBLE);
                        } else {
                            titleBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                ivTitleBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                tvTitleTitle.setText(data.getName());

                ivTitlePhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still has to place the call.
                        Uri uri = Uri.parse(String.format("tel:%s", data.getPhone()));
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    }
                });
                getSupplierItemData();
            }

            @Override
            public void onError(int errorType, String error) {
                // On failure the item list is not requested. Only the dialog, the bottom layout
                // and a toast respond.
                dialog.dismiss();
                layout.setVisibility(View.INVISIBLE);
                GeneralUtil.toastShowCenter(NewSupplierShopActivity.this, "数据加载失败,请刷新重试...");
            }
        });
    }

    /**
     * @param typeName 当前选择的分类
     *                 根据点击事件选择当前的产品类型，使该类型为选中状态
     */
    public void setSelect(String typeName) {
        // Compares the trimmed text of each child with typeName. On a match it clears every
        // child's selection and then selects that child. If nothing matches, the selection is left
        // as it was. Every child must be a TextView.
        int childCount = llProductType.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tv = (TextView) llProductType.getChildAt(i);
            String type = tv.getText().toString().trim();
            if (typeName.equals(type)) {
                for (int j = 0; j < childCount; j++) {
                    llProductType.getChildAt(j).setSelected(false);
                }
                tv.setSelected(true);
            }
        }
    }

    @Override
    protected void recycle() {

    }

    /**
     * Position 0 is the header. Positions 1 to n show itemInfos at index i - 1, so getCount is the
     * item count plus one and the header shows even when there are no items.
     */
    private static class MyAdapter extends BaseAdapter {

        private String supplierId;                                          //供应商id
        private ISupplierShopHeadInfo headInfo;                             //当前供应商下商品头部公用数据
        private List<ISupplierShopItemInfo> itemInfos;                      //当前供应商下商品数据
        private Activity activity;                                          //上下文
        private SupplierShopHeadView headView;                              //头部view
        private SupplierShopHeadView.ProductTypeCallBack callBack;          //头部选中的分类后对应操作的接口回调

        public SupplierShopHeadView getHeadView() {
            return headView;
        }

        /**
         * Returns the live list. Callers clear it directly and then call notifyDataSetChanged
         * themselves.
         */
        public List<? extends ISupplierShopItemInfo> getItemInfos() {
            return itemInfos;
        }

        /**
         * @param itemInfos 列表数据
         *                  刷新供应商商品数据
         */
        public void setItemInfos(List<? extends ISupplierShopItemInfo> itemInfos) {
            // Clears before adding, so a refresh response fully replaces the earlier pages.
            this.itemInfos.clear();
            this.itemInfos.addAll(itemInfos);
            notifyDataSetChanged();
        }

        /**
         * @param itemInfos 列表数据
         *                  加载更多供应商商品数据
         */
        public void addItemInfo(List<? extends ISupplierShopItemInfo> itemInfos) {
            this.itemInfos.addAll(itemInfos);
            notifyDataSetChanged();
        }

        public MyAdapter(Activity activity, String supplierId, ISupplierShopHeadInfo headInfo, List<ISupplierShopItemInfo> itemInfos, SupplierShopHeadView.ProductTypeCallBack callBack) {
            // A null list is replaced with a new empty one, so the later clear, add and size calls
            // always have a list to work on.
            List list = itemInfos == null ? new ArrayList() : itemInfos;
            this.headInfo = headInfo;
            this.itemInfos = list;
            this.activity = activity;
            this.callBack = callBack;
            this.supplierId = supplierId;
        }

        @Override
        public int getCount() {
            return itemInfos.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // Rows are looked up directly in itemInfos in getView, so this returns nothing.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (headInfo == null && itemInfos == null) {
                view = new SupplierShopHeadView(this.activity);
                ((SupplierShopHeadView) view).setData(this.activity, null, null, null);
            } else if (itemInfos == null) {
                view = new SupplierShopHeadView(this.activity);
                ((SupplierShopHeadView) view).setData(this.activity, null, headInfo, callBack);
            } else if (i == 0) {
                // The header is created once and reused, so its tab selection survives scrolling
                // and getHeadView keeps returning the same instance.
                if (headView == null) {
                    headView = new SupplierShopHeadView(this.activity);
                    headView.setData(this.activity, supplierId, headInfo, callBack);
                }
                view = headView;
            } else {
                // A recycled view may be the header, so only an existing SupplierShopItemView is
                // reused for a product row.
                if (!(view instanceof SupplierShopItemView)) {
                    view = new SupplierShopItemView(this.activity);
                }
                ISupplierShopItemInfo itemInfo = itemInfos.get(i - 1);
                ((SupplierShopItemView) view).setData(itemInfo);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Travel items open the tour detail screen and all other items open the
                        // cruise detail screen. Each screen takes its own set of extra keys.
                        if (itemInfo.isTravelProduct()) {
                            Intent intent = new Intent(MyAdapter.this.activity, TourDetailsActivity.class);
                            intent.putExtra("productId", itemInfo.getProductId());
                            intent.putExtra("productRoute", itemInfo.getRouteType());
                            intent.putExtra("activityName", "SupplierShop");
                            intent.putExtra("tourState", 0);
                            intent.putExtra("sellState", itemInfo.getPurchaseStatus());
                            MyAdapter.this.activity.startActivity(intent);
                        } else {
                            Intent it = new Intent(MyAdapter.this.activity, CruiseDetailActivity.class);
                            it.putExtra("product_id", itemInfo.getProductId());
                            it.putExtra("typeFrom", 0);
                            it.putExtra("activityName", "SupplierShop");
                            MyAdapter.this.activity.startActivity(it);
                        }
                    }
                });

            }
            return view;
        }
    }

    /**
     * 弹出排序列表
     */
    private void sortSelect() {
        // Rebuilds the sort list each time, so it always reflects the current screenSelected
        // instance, which a tab tap may have replaced.
        if (ll_bottmLayout.getChildCount() > 0) {
            ll_bottmLayout.removeAllViews();
        }
        final ListView zhListView = new ListView(this);
        Drawable drawable = getResources().getDrawable(
                R.drawable.cruise_list_screen_divider);
        zhListView.setDivider(drawable);
        final CruiseListScreenAdapter scAdapter = new CruiseListScreenAdapter(this, screenSelected, new String[]{"综合",  "利润","销量", "价格"}, 0);
        zhListView.setAdapter(scAdapter);
        zhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 match the four labels. The list is refilled so that only the
                // tapped option is true.
                screenSelected.clear();
                switch (position) {
                    case 0:
                        screenSelected.add(true);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        sort = "";
                        dir = "";
                        break;
                    case 1:
                        screenSelected.add(false);
                        screenSelected.add(true);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        sort = "order_by_profit";
                        dir = "DESC";
                        break;
                    case 2:
                        screenSelected.add(false);
                        screenSelected.add(false);
                        screenSelected.add(true);
                        screenSelected.add(false);
                        sort = "order_by_sales";
                        dir = "DESC";
                        break;
                    case 3:
                        screenSelected.add(false);
                        screenSelected.add(false);
                        screenSelected.add(false);
                        screenSelected.add(true);
                        sort = "order_by_price";
                        // Price sorts ascending, while profit and sales sort descending.
                        dir = "ASC";
                        break;
                    default:
                        break;
                }
                // Closing the panel removes the list, plays the outward animation and hides the
                // top layout, then reloads from page 1 with the new order.
                if (ll_bottmLayout.getChildCount() > 0) {
                    ll_bottmLayout.removeAllViews();
                }
                animation = AnimationUtils.loadAnimation(NewSupplierShopActivity.this, R.anim.scale_bottom_out);
                ll_bottmLayout.setAnimation(animation);
                ll_topLayout.setVisibility(View.GONE);
                page = 1;
                isRefresh = true;
                getSupplierItemData();
            }
        });

        ll_bottmLayout.addView(zhListView);
        ll_topLayout.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.scale_bottom_in);
        ll_bottmLayout.setAnimation(animation);
    }

    /**
     * Set from the filter screen's result. Only filters_json goes into the item request;
     * filters_jsonarr is only passed back to the filter screen.
     */
    public String filters_json;
    private String filters_jsonarr = null;
    /**
     * sort is the name of the ordering parameter and dir its value. Both are empty for the default
     * order.
     */
    public String sort, dir;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list alone. If the result has no data, the old filters
        // are kept but page 1 is still reloaded.
        if (FilterAct.FILTER_RESULT_OK == resultCode) {
            if (data != null) {
                filters_json = data.getStringExtra("filters_json");
                filters_jsonarr = data.getStringExtra("filters_jsonarr");
            }
            page = 1;
            isRefresh = true;
            getSupplierItemData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so returning to this screen later does not reload
        // again unless the flag is set anew.
        if (is_refresh_shop) {
            is_refresh_shop = false;
            page = 1;
            isRefresh = true;
            getSupplierItemData();
        }
    }
}
