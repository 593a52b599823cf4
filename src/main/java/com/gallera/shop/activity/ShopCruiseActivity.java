/*
 * Lists cruise products for the current shop assistant, with pull-to-refresh, load-more paging, a
 * sort popup and a filter screen. Every load goes through requestData: type 0 starts again from
 * page one and replaces the list and adapter, and type 1 appends the next page to mList. Sort
 * choices from the popup are written to the static sortKey and sortValue, and filters come back
 * from FilterAct in onActivityResult. getParams_2 reads page, sort and filter state at request
 * time, so each handler updates that state before calling requestData. setData must run before the
 * first requestData, because it creates the loading dialog that requestData shows.
 */
package com.gallera.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.bean.CruiseListBean;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.shop.adapter.ShopCruiseAdapter;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCruiseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView nodata_back_iv;
    private View wran_load_again;
    private TextView wran_txt;
    private View nodata_back_iv_lay;
    private LoadListView listView;
    private View ll_zonghe;
    private View ll_sort;
    private LinearLayout ll_bottmLayout;
    private View ll_topLayout;
    private Animation animation;
    private TextView defaultTxt;
    private LinearLayout productSortLinear;
    private LinearLayout filterSortLinear;
    private TextView productSort;
    private ImageView productSortImg;
    private TextView filterSort;
    private ImageView filterSortImg;
    private List<Boolean> screenSelected;
    /**
     * Current page, starting at 1. onLoad increments it before a type-1 request, and onError takes
     * it back if that request fails.
     */
    private int page = 1;//请求页
    private int page_size = 10;//请求页大小
    private String sort = "order_by_sales";
    /**
     * Total product count from the last fresh load; onLoad compares it with page and page_size to
     * decide whether more pages exist.
     */
    private int totalItemsNum = 0;
    private LoadingDialog loadingDialog;
    private List<CruiseListBean.CruiseListItemBean> mList;
    private ShopCruiseAdapter adapter;
    /**
     * Static and shared by every instance; recycle() clears it when this screen is destroyed.
     */
    public static String sortKey = null;
    public static String sortValue = null;
    /**
     * Sent with each request whenever strNotNull accepts it; filters_jsonarr is not sent and only
     * goes back to FilterAct.
     */
    private String filters_json = null;//这些参数需要传递
    private String filters_jsonarr = null;
    private TourAndCruiseFilterPopwid tourAndCruiseFilterPopwid;
    /**
     * Index of the chosen sort entry, passed to the popup through setMlistPop; 0 is used when
     * everything is reset.
     */
    private int filterType = 0;
    private View ic_filter;
    private String line_id;
    private String harbor_id;
    private String dir = "desc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_cruise_list);
        getIntentData();
        setData();
        setEventMethord();
        // Fires the first fresh load as soon as the handlers are in place.
        requestData(0);

    }

    @Override
    protected void initView() {
        nodata_back_iv = (ImageView) findViewById(R.id.nodata_back_iv);
        wran_load_again = findViewById(R.id.wran_load_again);
        wran_txt = (TextView) findViewById(R.id.wran_txt);
        nodata_back_iv_lay = findViewById(R.id.nodata_back_iv_lay);

        listView = (LoadListView) findViewById(R.id.listView);
        //综合
        ll_zonghe = findViewById(R.id.ll_zonghe);
        ll_sort = findViewById(R.id.ll_sort);

        ll_bottmLayout = (LinearLayout) findViewById(R.id.ll_bottmLayout);
        ll_topLayout = findViewById(R.id.ll_topLayout);

        defaultTxt = (TextView) findViewById(R.id.defaultTxt);
        // The default tab starts highlighted and not clickable, because no sort or filter is
        // active yet.
        defaultTxt.setTextColor(getResources().getColor(R.color.blue));
        defaultTxt.setClickable(false);

        productSortLinear = (LinearLayout) findViewById(R.id.productSortLinear);

        filterSortLinear = (LinearLayout) findViewById(R.id.filterSortLinear);

        productSort = (TextView) findViewById(R.id.productSort);
        productSortImg = (ImageView) findViewById(R.id.productSortImg);

        filterSort = (TextView) findViewById(R.id.filterSort);
        filterSortImg = (ImageView) findViewById(R.id.filterSortImg);

        ic_filter = findViewById(R.id.ic_filter);

    }

    @Override
    protected void initValue() {
        // onItemClickListener is a field set at construction, so it already exists when it is
        // handed to the popup here.
        tourAndCruiseFilterPopwid = new TourAndCruiseFilterPopwid(this, onItemClickListener, 2);
    }

    @Override
    protected void recycle() {
        sortKey = null;
        sortValue = null;
    }

    private void setEventMethord() {

        listView.setInterface(new LoadListView.LoadListener() {

            @Override
            public void onLoad() {
                // Integer division sets the limit. With 25 items and page size 10 the limit is 2,
                // so pages 2 and 3 are fetched and page 3 then shows the end toast. With 20 items,
                // page 3 is still requested, comes back empty, and resultBean shows the toast
                // instead.
                if (page <= totalItemsNum / page_size) {
                    page++;
                    requestData(1);
                } else {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "已经到底啦！");
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }
            }
        }, new LoadListView.ReflashListener() {

            @Override
            public void onReflash() {
                // requestData(0) also resets page, so this assignment only matters as long as that
                // call is made.
                page = 1;
                requestData(0);
            }
        });

        ll_topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the top layer plays the scale-out animation on the bottom layout and
                // hides the top layer.
                animation = AnimationUtils.loadAnimation(ShopCruiseActivity.this, R.anim.scale_bottom_out);
                ll_bottmLayout.setAnimation(animation);
                ll_topLayout.setVisibility(View.GONE);
            }
        });

        defaultTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Resets sort and filter to the default: it clears the shared sort keys and both
                // filter strings, greys the other tabs, disables this tab again and reloads page
                // one.
                sortKey = null;
                sortValue = null;
                defaultTxt.setTextColor(getResources().getColor(R.color.blue));
                defaultTxt.setClickable(false);

                filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                filterSortImg.setImageResource(R.drawable.img_gray_filter);

                productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                productSortImg.setImageResource(R.drawable.zh_norma);

                filters_json = null;
                filters_jsonarr = null;
                filterType = 0;
                tourAndCruiseFilterPopwid.setMlistPop(filterType);
                requestData(0);
            }
        });


        productSortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opening the sort popup makes the default tab clickable so the user can go back.
                // The actual choice is handled by onItemClickListener.
                defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                defaultTxt.setClickable(true);
                tourAndCruiseFilterPopwid.showAsDropDown(ic_filter, 0, 0);
            }
        });

        filterSortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the current filters so FilterAct can show them; its reply is handled
                // under FILTER_RESULT_OK in onActivityResult.
                Intent intentF = new Intent(ShopCruiseActivity.this, FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "-5");
                bundle.putString("flag", "3");
                bundle.putString("filters_json", filters_json);
                bundle.putString("filters_jsonarr", filters_jsonarr);
                intentF.putExtras(bundle);
                startActivityForResult(intentF, 0);
            }
        });


        listView.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one to map the list position onto mList. Request code 1 lets
                // onActivityResult reload when the detail screen returns RESULT_OK.
                String pid = mList.get(position - 1).getProduct_id();
                //跳转邮轮详情
                Intent it = new Intent(ShopCruiseActivity.this, CruiseDetailActivity.class);
                it.putExtra("product_id", pid);
                it.putExtra("typeFrom", 3);
                ShopCruiseActivity.this.startActivityForResult(it, 1);

            }
        });

        wran_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries a fresh load from the no-data view.
                requestData(0);
            }
        });
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Entry 1 sorts by sales DESC, entry 2 by price ASC, entry 3 by price DESC. Any other
            // index leaves the previous sort keys in place but still records filterType and
            // reloads.
            switch (i) {
                case 0:
                    sortKey = "";
                    sortValue = "";
                    productSortImg.setImageResource(R.drawable.zh_select);

                    break;
                case 1:
                    sortKey = "order_by_sales";
                    sortValue = "DESC";
                    productSortImg.setImageResource(R.drawable.xl_select);

                    break;
                case 2:
                    sortKey = "order_by_price";
                    sortValue = "ASC";
                    productSortImg.setImageResource(R.drawable.tourandcruise_filter_low_bl);

                    break;
                case 3:
                    sortKey = "order_by_price";
                    sortValue = "DESC";
                    productSortImg.setImageResource(R.drawable.tourandcruise_filter_height_bl);

                    break;
            }

            // After any choice the sort tab turns blue, the popup highlights the chosen entry and
            // closes, and page one is fetched again.
            productSort.setTextColor(getResources().getColor(R.color.blue));
            filterType = i;
            tourAndCruiseFilterPopwid.setMlistPop(filterType);
            tourAndCruiseFilterPopwid.dismiss();
            requestData(0);

        }
    };

    private ArrayMap<String, String> getParams_2() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // The seller id goes in as branch_id and the user's base id as assistant_id. The status
        // value is fixed.
        arrayMap.put("branch_id", UserInfoCache.getUserSellerInfo(this, "id"));
        arrayMap.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));
        arrayMap.put("page", String.valueOf(page));
        arrayMap.put("page_size", String.valueOf(page_size));
        arrayMap.put("status", "2");

        // The chosen sort is sent as a single key/value pair, for example order_by_price=ASC after
        // choosing entry 2.
        if (GeneralUtil.strNotNull(sortKey)) {
            arrayMap.remove("order_by_price");
            arrayMap.remove("order_by_sales");
            arrayMap.put(sortKey, sortValue);
        } else {
            arrayMap.remove("order_by_price");
            arrayMap.remove("order_by_sales");
        }

        if (GeneralUtil.strNotNull(filters_json)) {
            arrayMap.put("filters_json", filters_json);
        }
        return arrayMap;
    }

    /**
     * 请求各类游轮数据
     */
    private void requestData(final int type) {

        // A fresh load always restarts at page one. Load-more has already advanced page in onLoad.
        if (type == 0) {
            page = 1;
        }
        // The dialog is dismissed in both resultBean and onError, so each request closes it
        // whichever way it ends.
        loadingDialog.show();
        NetHelper.bindLifecycel(this).post("https://www.travelhost.example/api/concept_cruise_v5/assistant_product_list")
                .setParameters(getParams_2())
                .resultCustomBean(new CustomBeanCallback<CruiseListBean>() {

                    @Override
                    public CruiseListBean parseJson(String json) {

                        CruiseListBean bean = new CruiseListBean();

                        try {
                            JSONObject obj = new JSONObject(json);
                            bean.setStatus(obj.optString("status"));
                            bean.setMsg(obj.optString("msg"));
                            JSONObject dataObj = obj.optJSONObject("data");
                            // A reply without data (an error reply) throws here; HttpHandle
                            // catches that and calls onError(0, ...).
                            bean.setTotal(dataObj.optString("total"));
                            // If parsing fails, the exception is only printed, and the bean keeps
                            // whatever fields were set before the failure.
                            bean.setData(JSON.parseArray(dataObj.optString("product_list"), CruiseListBean.CruiseListItemBean.class));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return bean;
                    }

                    @Override
                    public void resultBean(CruiseListBean t) {
                        // A fresh load with rows shows the list, stores the total for onLoad and
                        // builds a new adapter from the whole bean.
                        if (type == 0 && t.getData().size() > 0) {
                            ic_filter.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            nodata_back_iv_lay.setVisibility(View.GONE);
                            totalItemsNum = Integer.parseInt(t.getTotal());
                            mList = t.getData();
                            adapter = new ShopCruiseAdapter(ShopCruiseActivity.this, t);
                            listView.setAdapter(adapter);
                            listView.reflashComplete();
                        } else if (type == 1 && t.getData().size() > 0) {
                            ic_filter.setVisibility(View.VISIBLE);
                            // Load-more appends to mList and refreshes the existing adapter
                            // instead of replacing it.
                            mList.addAll(mList.size(), t.getData());
                            adapter.notifyDataSetChanged();
                            listView.loadComplete();
                        } else if (type == 1 && t.getData().size() <= 0) {
                            ic_filter.setVisibility(View.VISIBLE);
                            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "已经到底啦！");
                            listView.loadComplete();
                        } else {
                            nodata_back_iv.setImageResource(R.drawable.no_data_img);
                            listView.setVisibility(View.GONE);
                            nodata_back_iv_lay.setVisibility(View.VISIBLE);
                            wran_txt.setText("没有找到您要的结果");
                        }

                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        GeneralUtil.logITagCls(this, errorType + error);
                        loadingDialog.dismiss();
                        if (type == 1) {
                            // Undoes the increment made in onLoad, so the next scroll asks for the
                            // same page again. The list already shown stays visible.
                            page--;
                            listView.loadComplete();
                            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), errorType == -3 ? "网络君已失联，请检查您的网络~" : "服务器出去旅行了，请稍等片刻~");
                            return;
                        }
                        listView.reflashComplete();
                        // Error -3 shows the no-network image, -1 and -2 the server image; other
                        // codes only toast, and every fresh-load error hides the list.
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
        // Sets the title and creates the loading dialog that requestData shows on every call.
        setTitle("邮轮");
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.setMessage("正在加载数据...");
        sort = "order_by_sales";
        screenSelected = new ArrayList<>();
        screenSelected.add(true);
        screenSelected.add(false);
        screenSelected.add(false);
    }

    private void getIntentData() {
        // Both extras default to an empty string when the intent does not carry them.
        line_id = getIntent().getStringExtra("line");
        if (line_id == null) {
            line_id = "";
        }
        harbor_id = getIntent().getStringExtra("harbor_id");
        if (harbor_id == null) {
            harbor_id = "";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the cruise detail screen, and a RESULT_OK there reloads page one.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            requestData(0);
        } else if (resultCode == FilterAct.FILTER_RESULT_OK) {
            defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
            defaultTxt.setClickable(true);
            filterSort.setTextColor(getResources().getColor(R.color.blue));
            filterSortImg.setImageResource(R.drawable.img_blue_filter);

            String lfilters_json = data.getStringExtra("filters_json");
            filters_jsonarr = data.getStringExtra("filters_jsonarr");
            // The != compares String references, not text. When they differ, the returned value is
            // stored and page one is fetched again.
            if (lfilters_json != this.filters_json) {
                filters_json = lfilters_json;
                requestData(0);
            }
        }
    }

}
