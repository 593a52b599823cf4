/*
 * Shows a paged, pull-to-refresh list of suppliers fetched by POST, with sorting, filtering and a
 * name search shaping each request. The default tab, the sort popup, the FilterAct result and the
 * NewSearchActivity result each set shared fields (sort, hasFilter, filterJson, keyword,
 * isRefresh) and then call getNetDatas, which reads those fields when it builds the parameters.
 * isRefresh decides whether a request restarts at page 1 and replaces the rows or fetches the next
 * page and appends them. Tapping a row opens V22SupplierShopListActivity with that supplier's name
 * and id.
 */
package com.gallera.newrevision.activity.supplier;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.List;

public class TotalSupplierListActivity extends BaseActivity {

    private LoadDataErrorView errorView;
    private LoadListView listview;
    private LinearLayout llSortAndFilter;
    private TourAndCruiseFilterPopwid filterPopwid;
    private TextView tvDefault;
    private TextView productSort;
    private LinearLayout llProductSort;
    private TextView tvFilter;
    private LinearLayout llProductFilter;
    private LoadingDialog dialog;
    private CusFntTextView tvTitle;
    private ImageView other_img;
    /**
     * Stays null until the first non-empty response, then becomes the same list instance that
     * Myadpter reads, so clear and addAll on it change what the adapter shows once notified.
     */
    private List<SupplierListInfo> datas;
    /**
     * Next page to request: forced to 1 while parameters are built if isRefresh is set, and
     * incremented only after a response that returned rows.
     */
    private int page = 1;
    private static final String url = "https://www.supplier-service.example/api/assistant_follow/select_supplier_app";
    /**
     * True makes the next request start from page 1, replace the rows and end the header refresh;
     * false appends and ends the footer load.
     */
    private boolean isRefresh;
    /**
     * Set from whether the last response was empty; while true, load-more only shows a toast and
     * sends no request.
     */
    private boolean isEnd;
    private Myadpter myadpter;
    /**
     * Sent as the sort parameter: "0" from the default tab and after a filter result, "2" or "1"
     * from popup positions 1 or 2, and an empty string from any other popup position.
     */
    private String sort = "0";
    /**
     * Returned by FilterAct and handed back to it on the next open, so earlier filter choices go
     * back to that screen; null until the first filter result.
     */
    private String filters_jsonarr=null;
    /**
     * filterJson is sent only while this is true; opening the filter screen sets it and the
     * default tab clears it.
     */
    private boolean hasFilter=false;
    /**
     * Popup item handler: maps the chosen position to a sort code and arrow icon, then reloads
     * from page 1.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Drawable drawable = null;
            //排序
            switch (position) {
                case 1:
                    sort = "2";
                    drawable = getResources().getDrawable(R.drawable.tourandcruise_filter_height_bl);
                    break;
                case 2:
                    sort = "1";
                    drawable = getResources().getDrawable(R.drawable.tourandcruise_filter_low_bl);
                    break;

                default:
                    sort = "";
                    drawable = getResources().getDrawable(R.drawable.zh_select);
            }

            productSort.setSelected(true);
            // setCompoundDrawables draws with the drawable's own bounds, so without this setBounds
            // call the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            productSort.setCompoundDrawables(null, null, drawable, null);
            productSort.setCompoundDrawablePadding(3);

            // Stores the chosen position in the popup before closing it, so the popup shows the
            // current choice when it opens again.
            filterPopwid.setMlistPop(position);
            filterPopwid.dismiss();
            isRefresh = true;
            getNetDatas();
        }
    };
    /**
     * Filter JSON from FilterAct, sent as filters_json only while hasFilter is true.
     */
    private String filterJson;
    /**
     * Empty means no name parameter is sent.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_supplier_list);
    }

    @Override
    protected void initView() {
        tvTitle = (CusFntTextView) findViewById(R.id.tv_title);
        listview = (LoadListView) findViewById(R.id.listview);
        errorView = (LoadDataErrorView) findViewById(R.id.errorView);
        other_img = (ImageView) findViewById(R.id.other_img);
        tvDefault = (TextView) findViewById(R.id.tv_default);
        productSort = (TextView) findViewById(R.id.productSort);
        llProductSort = (LinearLayout) findViewById(R.id.ll_product_sort);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        llProductFilter = (LinearLayout) findViewById(R.id.ll_product_filter);
        llSortAndFilter = (LinearLayout) findViewById(R.id.ll_sort_and_filter);
        // The default tab starts selected, matching the initial sort value "0".
        tvDefault.setSelected(true);

        tvDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the sort arrow and popup selection, sets sort back to "0" and stops
                // sending the filter; filterJson and filters_jsonarr keep their values, only
                // hasFilter is cleared.
                Drawable drawable = getResources().getDrawable(R.drawable.product_sort_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                productSort.setCompoundDrawables(null, null, drawable, null);
                productSort.setCompoundDrawablePadding(3);

                clearSortSelect();
                tvDefault.setSelected(true);
                isRefresh = true;
                sort = "0";
                filterPopwid.setMlistPop(0);
                hasFilter=false;
                getNetDatas();
            }
        });

        llProductSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSortSelect();
                // Only opens the popup; the request is sent when an item is picked in
                // onItemClickListener.
                filterPopwid.showAsDropDown(llProductSort, 0, 0);
            }
        });
        llProductFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSortSelect();
                tvFilter.setSelected(true);
                filterPopwid.setMlistPop(0);
                /**
                 * 传值过滤筛选
                 */
                hasFilter=true;
                Intent filterIntent=new Intent(TotalSupplierListActivity.this, FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", "-101");
                bundle.putString("flag", "0");
                bundle.putString("filters_jsonarr", filters_jsonarr);
                filterIntent.putExtras(bundle);
                // Request code 0 is not checked on return; onActivityResult matches this screen by
                // resultCode FILTER_RESULT_OK.
                startActivityForResult(filterIntent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Checked by resultCode before requestCode, so any result carrying FILTER_RESULT_OK is
        // handled as a filter result; sort returns to "0" while the sort arrow icon stays as it
        // was.
        if(resultCode == FilterAct.FILTER_RESULT_OK){
            filterJson = data.getStringExtra("filters_json");
            filters_jsonarr= data.getStringExtra("filters_jsonarr");
            isRefresh = true;
            sort="0";
            getNetDatas();
        }else if(requestCode == 1001 ){
            // A search result needs non-null data; an empty or missing keyword later removes the
            // name parameter, so the full list is fetched.
            if(requestCode == 1001&& data!=null){
                keyword = data.getStringExtra("keyword");
                isRefresh = true;
                page=1;
                getNetDatas();
            }
        }
    }
    /**
     * Deselects only the default tab; the sort and filter labels keep their state.
     */
    private void clearSortSelect() {
        tvDefault.setSelected(false);
    }

    @Override
    protected void initValue() {
        tvTitle.setText("全部供应商");
        other_img.setVisibility(View.VISIBLE);
        other_img.setImageDrawable(getResources().getDrawable(R.drawable.tourandcruise_serach));
        // Built here rather than in initView, so the sort and filter click handlers need initValue
        // to have run first.
        filterPopwid = new TourAndCruiseFilterPopwid(this, onItemClickListener, 3);
        other_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索(name)
                Intent intent = new Intent(TotalSupplierListActivity.this, NewSearchActivity.class);
                // The search screen receives "supplierList" as the intent type, and its result
                // returns through request code 1001.
                intent.setType("supplierList");
                startActivityForResult(intent, 1001);
            }
        });

        // Must be created before the first getNetDatas call, which shows it straight away.
        dialog = LoadingDialog.createDialog(this);
        getNetDatas();
        listview.setRefreshable(true);
        listview.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the current page so the next page is appended.
                isRefresh = false;
                if (isEnd) {
                    GeneralUtil.toastShowCenter(TotalSupplierListActivity.this, "已经没有更多数据了...");
                    listview.loadComplete();
                } else {
                    getNetDatas();
                }
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                isRefresh = true;
                getNetDatas();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TotalSupplierListActivity.this, V22SupplierShopListActivity.class);
                // List positions are one ahead of datas indexes, so the row at position 1 maps to
                // datas.get(0).
                intent.putExtra("supplierCompany", datas.get(position - 1).getName());
                intent.putExtra("supplierId", datas.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void getNetDatas() {
        dialog.show();
        NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                // Example: after pages 1 and 2 loaded, page is 3; a refresh sends page 1 and its
                // success sets page to 2.
                page = isRefresh ? 1 : page;
                parameters.put("page", Integer.toString(page));
                parameters.put("sort", sort);
                if (hasFilter) {
                    parameters.put("filters_json", filterJson);
                }
                if (GeneralUtil.strNotNull(keyword)) {
                    parameters.put("name", keyword);
                } else {
                    // Removing name keeps a cleared keyword from being sent with the request.
                    parameters.remove("name");
                }
            }
        }).setJsonStyle(new JsonStyle()).printData().resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                dialog.dismiss();
                errorView.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // Rewrites every empty-string branch_name into an empty JSON array, so that field
                // always reaches parseArray as an array.
                result = result.replace("\"branch_name\":\"\"", "\"branch_name\":[]");
                List<SupplierListInfo> infos = JSON.parseArray(result, SupplierListInfo.class);
                // Empty on page 1 shows the error view with type 1; empty on a later page only
                // shows a toast and keeps the rows already loaded.
                isEnd = infos.isEmpty();
                if (isEnd) {
                    if (page == 1) {
                        errorProcess(1);
                    } else {
                        GeneralUtil.toastShowCenter(TotalSupplierListActivity.this, "已经没有更多数据了...");
                    }
                } else {
                    // Advanced only when rows arrived, so an empty page is requested again on the
                    // next load.
                    page++;
                    // The first success creates the adapter around this list; later ones reuse it
                    // and notify.
                    if (datas == null) {
                        datas = infos;
                        myadpter = new Myadpter(datas);
                        listview.setAdapter(myadpter);
                    } else {
                        // A refresh drops old rows before adding page 1, so rows are not
                        // duplicated.
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(infos);
                        myadpter.notifyDataSetChanged();
                    }
                }
                // Ends whichever indicator started this request, header for a refresh and footer
                // for a load.
                if (isRefresh) {
                    listview.reflashComplete();
                } else {
                    listview.loadComplete();
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // The dialog is dismissed and both indicators are ended inside errorProcess.
                errorProcess(errorCode);
            }
        });
    }

    /**
     * Ends both list indicators because the failed request may have come from either, then swaps
     * the list for the error view with a retry action.
     */
    private void errorProcess(int errorType) {
        dialog.dismiss();
        listview.loadComplete();
        listview.reflashComplete();
        listview.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setErrorStatus(errorType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from page 1 as a refresh, so it replaces the existing rows.
                isRefresh = true;
                page = 1;
                getNetDatas();
            }
        });
    }

    @Override
    protected void recycle() {
    }

    /**
     * Keeps a reference to the activity's datas list rather than a copy, so changes made there
     * show after notifyDataSetChanged.
     */
    private static class Myadpter extends BaseAdapter {

        private List<SupplierListInfo> datas;

        public Myadpter(List<SupplierListInfo> supplierBeenList) {
            this.datas = supplierBeenList;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled view by casting it to SupplierItemView, so every row this
            // adapter returns must be that type.
            SupplierItemView itemView = view != null ? (SupplierItemView) view : new SupplierItemView(viewGroup.getContext());
            itemView.setData(datas.get(i));
            return itemView;
        }
    }
}
