/*
 * Shows a supplier's products in a paged list with pull-to-refresh and load-more, built from the
 * sort and filter values of a SupplierSortAndFilterInfo. getNetData is the single request path:
 * isRefresh decides whether it fetches page 1 and replaces the rows or appends the next page. The
 * shared itemInfos list is filled by the response and read directly by MyAdapter. The view is
 * inflated once and reused across onCreateView calls, and the first load starts then. Tapping a
 * row opens a cruise or tour detail screen, depending on its route type.
 */
package com.gallera.v21Version.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.bean.SupplierItemInfo;
import com.gallera.v21Version.bean.SupplierSortAndFilterInfo;
import com.gallera.v21Version.widget.SupplierShopProductItem;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SupplierShopListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SupplierShopListFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the criteria parcelable.
     */
    private static final String ARG_INFO = "param1";
    public static final String url = "https://www.tour-service.example/api/concept_travel_v5/supplier_product_list";
    public LoadListView listview;
    public LoadDataErrorView errorView;
    private View rootView;
    private SupplierSortAndFilterInfo info;
    private MyAdapter myAdapter;
    /**
     * The same list instance is handed to MyAdapter, so responses must clear it and add to it
     * rather than replace it.
     */
    private List<SupplierItemInfo> itemInfos;
    /**
     * One-based page number: onLoad increments it before requesting, and refresh requests reset it
     * to 1.
     */
    private int page = 1;
    /**
     * True for a full reload (page 1, rows replaced); false for appending the next page.
     */
    private boolean isRefresh = false;
    /**
     * Created in initData, so getNetData can only run after onCreateView has built the view.
     */
    private LoadingDialog dialog;

    public SupplierShopListFragment() {
    }

    public static SupplierShopListFragment newInstance(SupplierSortAndFilterInfo info) {
        SupplierShopListFragment fragment = new SupplierShopListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, info stays null until setInfo; getNetData reads every criterion from
        // it.
        if (getArguments() != null) {
            info = getArguments().getParcelable(ARG_INFO);
        }
        itemInfos = new ArrayList<>();

        myAdapter = new MyAdapter(itemInfos,getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // Inflating only once keeps the loaded rows and list state when the fragment's view is
            // requested again.
            rootView = inflater.inflate(R.layout.fragment_supplier_shop_list, container, false);

            listview = (LoadListView) rootView.findViewById(R.id.listview);
            errorView = (LoadDataErrorView) rootView.findViewById(R.id.errorView);

            listview.setAdapter(myAdapter);
            initData();
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Replaces the criteria and reloads from page 1.
     */
    public void setInfo(SupplierSortAndFilterInfo info) {
        this.info = info;
        isRefresh = true;
        getNetData();
    }

    private void initData() {
        dialog = LoadingDialog.createDialog(getActivity());
        getNetData();
        listview.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                isRefresh = false;
                page++;
                getNetData();
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                isRefresh = true;
                getNetData();
            }
        });
    }

    /**
     * Shows the loading dialog, then posts the criteria. On success it completes the pull or load
     * indicator, and on failure it shows the error view.
     */
    public void getNetData() {
        dialog.show();
        NetHelper.bindLifecycel(getActivity())
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // Refresh requests always ask for page 1 and store that back into page, so
                        // later load-more continues from 2.
                        page = isRefresh ? 1 : page;

                        parameters.put("branch_id", UserUtils.getSellerId());
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("flag", "4");
                        parameters.put("page", Integer.toString(page));
                        parameters.put("page_size", "10");

                        parameters.put("cat_id", info.getCatId());
                        parameters.put("supplier_id", info.getSupplierId());
                        parameters.put("t_city", info.gettCity());
                        parameters.put("schedule_days", info.getDays());
                        parameters.put("travel_tag", info.getTheme());
                        if (GeneralUtil.strNotNull(info.getFilters_json())) {
                            parameters.put("filters_json", info.getFilters_json());
                        } else {
                            parameters.remove("filters_json");
                        }

                        // All sort keys are removed, then at most one is added, named by the sort
                        // type itself: order_by_price gets ASC and any other non-empty type gets
                        // DESC, e.g. "order_by_sales" sends order_by_sales=DESC.
                        parameters.remove("order_by_price");
                        parameters.remove("order_by_profit");
                        parameters.remove("order_by_sales");

                        if (GeneralUtil.strNotNull(info.getSortType())) {
                            if ("order_by_price".equals(info.getSortType())) {
                                parameters.put(info.getSortType(), "ASC");
                            } else {
                                parameters.put(info.getSortType(), "DESC");

                            }
                        }

                    }
                })
                .setJsonStyle(new JsonStyle())
                .printData()
                .resultJson(new JsonCallBack() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        dialog.dismiss();
                        listview.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);

                        // A refresh finishes the pull header and drops the old rows before adding
                        // the new ones; a load-more finishes the footer and appends.
                        if (isRefresh) {
                            listview.reflashComplete();
                            itemInfos.clear();
                        } else {
                            listview.loadComplete();
                        }

                        itemInfos.addAll(JSON.parseArray(result.getString("product_list"), SupplierItemInfo.class));

                        // Checks the whole accumulated list, so an empty extra page leaves earlier
                        // rows visible. Only a fully empty list swaps to the error view with
                        // status 2.
                        if (itemInfos.isEmpty()) {
                            listview.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setErrorStatus(2, null);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    }

                    // Hides the list even when rows were already loaded. The second setErrorStatus
                    // call replaces the first with the reported error type and a retry listener.
                    // That listener reruns getNetData with the current isRefresh and page values.
                    @Override
                    public void onError(int errorType, String error) {
                        dialog.dismiss();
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
                });
    }

    /**
     * Reads rows straight from the list it is given, so changes to that list show after
     * notifyDataSetChanged.
     */
    public static class MyAdapter extends BaseAdapter {
        private List<SupplierItemInfo> infos;
        private Context context;

        public MyAdapter(List<SupplierItemInfo> infos, Context context) {
            this.infos = infos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are re-bound to this position's data and given a fresh click listener, so
         * a reused view never opens the previous row's product.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = new SupplierShopProductItem(context);
            }
            SupplierShopProductItem itemView = (SupplierShopProductItem) view;
            itemView.initData(infos.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Route type "-5" opens the cruise screen, which takes a "product_id" extra.
                    // Everything else opens tour details, which takes "productId", "productRoute"
                    // and tourState 0.
                    if ("-5".equals(infos.get(position).getRoute_type())) {
                        intent = new Intent(context, CruiseDetailActivity.class);
                        intent.putExtra("product_id", infos.get(position).getProduct_id());
                        intent.putExtra("typeFrom", 0);
                        intent.putExtra("activityName", "SupplierShop");
                    } else {
                        intent = new Intent(context, TourDetailsActivity.class);
                        intent.putExtra("productId", infos.get(position).getProduct_id());
                        intent.putExtra("productRoute", infos.get(position).getRoute_type());
                        intent.putExtra("tourState", 0);
                        intent.putExtra("activityName", "SupplierShop");
                    }
                    context.startActivity(intent);
                }
            });
            return itemView;
        }
    }

}
