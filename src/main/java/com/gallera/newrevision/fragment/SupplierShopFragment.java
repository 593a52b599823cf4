/*
 * Shows one supplier's product list under a header row built from that supplier's detail record.
 * initViews fetches the detail first. Its success callback stores the raw response as the header,
 * copies the first route_type into the host activity, and only then refreshes the list. Each list
 * request is built by getParams from the host activity's fields plus filters kept in a shared map,
 * which onSearch updates from TourHelpBean before refreshing. On page 1, getJSONArray puts the
 * header string ahead of the products, so list position 0 is the header and clicks on it are
 * ignored.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newrevision.activity.SupplierShopActivity;
import com.gallera.newrevision.adapter.SupplierShopAdapter;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierShopFragment extends BaseListRefreshFragment {

    /**
     * Last page requested by getParams. getJSONArray reads it to decide whether the parsed array
     * gets the header row, so it has to match the request whose response is being parsed.
     */
    private int page_index = 1;
    /**
     * Request parameters reused across every request and filter change. It is created in
     * getLayoutId, so getParams and onSearch depend on that having run. A key leaves the map only
     * where the code removes it explicitly.
     */
    private Map<String, String> map;
    private SupplierShopActivity supplierShopActivity;
    /**
     * Raw JSON text of the supplier detail response, stored as a string element rather than a
     * parsed object. It stays empty until loadData succeeds, so a page-1 load before then yields
     * an empty-string header.
     */
    private String supplierHeadData = "";

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 holds the header string that getJSONArray places on page 1, not a product
        // JSONObject, so it must be skipped before the cast.
        if (position > 0) {
            try {
                JSONObject o = (JSONObject) mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
                intent.putExtra("productId", o.getString("product_id"));
                // route_type may have been overwritten from the supplier detail response in
                // loadData.
                intent.putExtra("productRoute", supplierShopActivity.route_type);
                intent.putExtra("activityName", "TourListActivity");
                intent.putExtra("tourState", 0);
                // optString gives an empty string when purchase_status is missing, while a missing
                // product_id throws and the tap only prints the stack trace.
                intent.putExtra("sellState", o.optString("purchase_status"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Besides returning the layout, this sets up the page size of 10, the parameter map and
        // the host activity reference. The host must be a SupplierShopActivity or the cast throws
        // ClassCastException.
        PAGE_SIZE = 10;
        map = new ArrayMap<>();
        supplierShopActivity = (SupplierShopActivity) getActivity();
        // Clears the base class's default load flag; this fragment starts its list refresh from
        // loadData's success callback and from onSearch.
        defaultLoadData = false;
        return R.layout.listview_layout;
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new SupplierShopAdapter(getActivity());
    }

    @Override
    public String getUrl() {
        return "https://www.tourdesk.example/api/concept_travel/app_supply_list";
    }

    @Override
    public JsonStyle getJsonStyle() {
        JsonStyle jsonStyle = new JsonStyle("1", "2");
        jsonStyle.statusKey = "status";
        jsonStyle.dataKey = "data";
        jsonStyle.messageKey = "msg";
        return jsonStyle;
    }

    @Override
    public Object getParams(int page, int pageSize) {
        // Seller and base user ids are rewritten on each request, so they follow the cached user
        // info at request time.
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        // Optional activity fields are only added when non-empty; except for keyword, an earlier
        // non-empty value stays in the map if the field is later cleared.
        if (GeneralUtil.strNotNull(supplierShopActivity.supplierId)) {
            map.put("admin_id", supplierShopActivity.supplierId);
        }
        if (GeneralUtil.strNotNull(supplierShopActivity.supply_type)) {
            map.put("supply_type", supplierShopActivity.supply_type);
        }
        if (GeneralUtil.strNotNull(supplierShopActivity.route_type)) {
            map.put("route_type", supplierShopActivity.route_type);
        }
        if (GeneralUtil.strNotNull(supplierShopActivity.keyword)) {
            map.put("keyword", supplierShopActivity.keyword);
        } else {
            map.remove("keyword");
        }
        // The page number comes from the caller; this fragment does not send pageSize.
        map.put("page", page + "");
        page_index = page;
        return map;
    }

    @Override
    protected JSONArray getJSONArray(String result) throws JSONException {
        // result is parsed as a JSON array; any other text throws JSONException to the caller.
        JSONArray tmp_arr = new JSONArray(result);
        JSONArray arr;
        // Example: page 1 with three products returns four elements, with the header first. Page 2
        // returns the server array unchanged, so the header appears only once.
        if (page_index == 1) {
            arr = new JSONArray();
            //加入头数据
            arr.put(supplierHeadData);
            if (tmp_arr.length() > 0) {
                for (int i = 0; i < tmp_arr.length(); i++) {
                    arr.put(tmp_arr.get(i));
                }
            }
        } else {
            arr = tmp_arr;
        }
        return arr;
    }

    //    筛选
    public void onSearch() {
        // A cleared filter is null and removes its key. Otherwise the value is written into the
        // shared map that getParams returns on every later request, so filters persist across
        // pages.
        if (TourHelpBean.xctsScreen == null) {
            map.remove("schedule_days");
        } else {
            map.put("schedule_days", TourHelpBean.xctsScreen);
        }
        if (TourHelpBean.startcityScreen == null) {
            map.remove("f_city");
        } else {
            // City filters carry an id after the last underscore: "abc_12" sends "12". A non-null
            // value with no underscore leaves any earlier f_city unchanged.
            if (TourHelpBean.startcityScreen.contains("_")) {
                String c_id = TourHelpBean.startcityScreen;
                c_id = c_id.substring(c_id.lastIndexOf("_") + 1, c_id.length());
                map.put("f_city", c_id);
            }
        }
        if (TourHelpBean.cityScreen == null) {
            map.remove("t_city");
        } else {
            if (TourHelpBean.cityScreen.contains("_")) {
                String c_id = TourHelpBean.cityScreen;
                c_id = c_id.substring(c_id.lastIndexOf("_") + 1, c_id.length());
                map.put("t_city", c_id);
            }
        }
        if (TourHelpBean.timeScreen == null) {
            map.remove("month");
        } else {
            map.put("month", TourHelpBean.timeScreen);
        }

        // Only the two labels below map to is_open, giving 2 and 1; any other value removes the
        // key, just as null does.
        if (TourHelpBean.cpflScreen == null) {
            map.remove("is_open");
        } else if ("专供产品".equals(TourHelpBean.cpflScreen)) {
            map.put("is_open", "2");
        } else if ("平台产品".equals(TourHelpBean.cpflScreen)) {
            map.put("is_open", "1");
        } else {
            map.remove("is_open");
        }

        // sell and sell_price are kept mutually exclusive: the first label sends sell=desc, the
        // second sends sell_price=asc, and anything else sends neither.
        if (TourHelpBean.sort == null) {
            map.remove("sell_price");
            map.remove("sell");
        } else if ("销量".equals(TourHelpBean.sort)) {
            map.remove("sell_price");
            map.put("sell", "desc");
        } else if ("价格".equals(TourHelpBean.sort)) {
            map.remove("sell");
            map.put("sell_price", "asc");
        } else {
            map.remove("sell_price");
            map.remove("sell");
        }
        // Reloads the list so getParams returns the map with the new filters.
        onRefreshing();
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDivider(null);
        // The detail request starts once the base views exist; the list refresh follows from its
        // success callback.
        loadHeadData();
    }

    private void loadHeadData() {
        // With no network, only a toast is shown and no request is made.
        if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {
            loadData();
        } else {
            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "请检查网络！");
        }
    }

    //加载数据
    private void loadData() {
        JsonStyle jsonStyle = new JsonStyle();
        jsonStyle.statusKey = "status";
        jsonStyle.dataKey = "data";
        jsonStyle.messageKey = "msg";
        // supplier_id comes from the host activity, assistant_id from UserUtils, and source is
        // fixed.
        NetHelper.bindLifecycel(this).post("https://www.tourdesk.example/api/assistant_follow/get_supplier_detail")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("supplier_id", supplierShopActivity.supplierId);
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("source", "app");
                    }
                })
                .setJsonStyle(jsonStyle)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        // Saved before parsing, so the header is kept even if the JSON parse below
                        // fails.
                        supplierHeadData = result;
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only the first route_type entry is used. A missing or empty array
                            // leaves the activity's route_type as it was, and getParams and
                            // listItemClick read that value later.
                            JSONArray routeTypeArray = object.optJSONArray("route_type");
                            if (routeTypeArray != null && routeTypeArray.length() > 0) {
                                supplierShopActivity.route_type = routeTypeArray.optJSONObject(0).optString("route_type");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GeneralUtil.LogMsg("SupplierShop", result);
                        // The refresh comes after route_type and the header are set, so the first
                        // page request carries the supplier's route_type and page 1 gets the
                        // header.
                        onRefreshing();
                    }

                    @Override
                    public void onError(int errorType, String errorEvent) {

                    }
                });

    }

}
