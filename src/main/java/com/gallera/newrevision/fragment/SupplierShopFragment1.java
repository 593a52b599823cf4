/*
 * Lists one supplier's products through either of two endpoints, chosen by the host activity's
 * route_type. The value "-99" selects the cruise list, cruise-specific parameters and
 * CruiseDetailActivity on tap. Any other value selects the supply list, the TourHelpBean filters
 * and TourDetailsActivity. getUrl, getParams and listItemClick each check route_type on their own,
 * so a change switches all three on the next request or tap. All requests share one parameter map,
 * filled in getParams and also updated by onSearch, and a static flag lets other code ask for one
 * refresh on the next onResume.
 */
package com.gallera.newrevision.fragment;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.base.BaseSimpleAdapter;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.newrevision.activity.supplier.SupplierShopActivity1;
import com.gallera.newrevision.adapter.SupplierShopAdapter1;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierShopFragment1 extends BaseListRefreshFragment {

    /**
     * Shared by both branches of getParams; keys written in one branch stay in the map when
     * route_type switches to the other.
     */
    private Map<String, String> map;
    private SupplierShopActivity1 supplierShopActivity1;
    /**
     * Holds the URL most recently returned by getUrl.
     */
    String url = "";
    /**
     * Set true from outside to request one refresh; onResume clears it after refreshing.
     */
    public static boolean is_refresh_shop = false;

    @Override
    public void listItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This fragment adds no header row, so every tapped position is cast to a product
        // JSONObject.
        try {
            JSONObject o = (JSONObject) mAdapter.getItem(position);
            // Same "-99" check as getUrl, so a product opens in the detail screen that matches the
            // list it came from.
            if ("-99".equals(supplierShopActivity1.route_type)) {
                Intent it = new Intent(getActivity(), CruiseDetailActivity.class);
                // The cruise screen takes the id under product_id, whereas the tour screen below
                // uses productId.
                it.putExtra("product_id", o.getString("product_id"));
                it.putExtra("typeFrom", 0);
                startActivity(it);
            } else {
                Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
                intent.putExtra("productId", o.getString("product_id"));
                intent.putExtra("productRoute", supplierShopActivity1.route_type);
                intent.putExtra("activityName", "SupplierShop");
                intent.putExtra("tourState", 0);
                intent.putExtra("sellState", o.optString("purchase_status"));
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        PAGE_SIZE = 10;
        map = new ArrayMap<>();
        // The host must be a SupplierShopActivity1 or the cast throws; every other hook reads this
        // field.
        supplierShopActivity1 = (SupplierShopActivity1) getActivity();
        // Clears the base class's default load flag.
        defaultLoadData = false;
        return R.layout.listview_layout;
    }

    @Override
    public BaseSimpleAdapter getAdapter() {
        return new SupplierShopAdapter1(getActivity());
    }

    @Override
    public String getUrl() {
        if ("-99".equals(supplierShopActivity1.route_type)) {
            url = "https://www.tourdesk.example/api/concept_cruise/supplier_product_list";
        } else {
            url = "https://www.tourdesk.example/api/concept_travel/app_supply_list";
        }
        return url;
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
        // Example: route_type "-99" sends seller_id, category_type, go_off and the activity's sort
        // key mapped to dir. Any other value sends branch_id, the TourHelpBean filters and the
        // optional supply fields.
        if ("-99".equals(supplierShopActivity1.route_type)) {
            if (GeneralUtil.strNotNull(supplierShopActivity1.supplierId)) {
                map.put("admin_id", supplierShopActivity1.supplierId);
            }
            map.put("seller_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
            map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
            map.put("category_type", supplierShopActivity1.category_type);
            // line_id is always sent empty in the cruise branch.
            map.put("line_id", "");
            // search_date is sent as go_off, except that the "全部" label becomes an empty string.
            map.put("go_off", "全部".equals(supplierShopActivity1.search_date) ? "" : supplierShopActivity1.search_date);
            // The key itself comes from the activity's sort field, so after a sort change the
            // previous key and its value remain in the map too.
            map.put(supplierShopActivity1.sort, supplierShopActivity1.dir);
            map.put("page", page + "");
        } else {
            // This block repeats onSearch's rules, so each request uses the current TourHelpBean
            // filters even if onSearch was not called first.
            if (TourHelpBean.xctsScreen == null) {
                map.remove("schedule_days");
            } else {
                map.put("schedule_days", TourHelpBean.xctsScreen);
            }
            if (TourHelpBean.startcityScreen == null) {
                map.remove("f_city");
            } else {
                // Only the text after the last underscore is sent: "x_5" gives "5". With no
                // underscore, an existing f_city is left in place.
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

            // Only two labels map to is_open, giving 2 and 1; any other value drops the key.
            if (TourHelpBean.cpflScreen == null) {
                map.remove("is_open");
            } else if ("专供产品".equals(TourHelpBean.cpflScreen)) {
                map.put("is_open", "2");
            } else if ("平台产品".equals(TourHelpBean.cpflScreen)) {
                map.put("is_open", "1");
            } else {
                map.remove("is_open");
            }

            // After this block, sell and sell_price never both appear in the map.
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
            map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
            map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
            // Optional activity fields are added only when non-empty. Apart from keyword, a field
            // that is later cleared keeps its earlier value in the map.
            if (GeneralUtil.strNotNull(supplierShopActivity1.supplierId)) {
                map.put("admin_id", supplierShopActivity1.supplierId);
            }
            if (GeneralUtil.strNotNull(supplierShopActivity1.supply_type)) {
                map.put("supply_type", supplierShopActivity1.supply_type);
            }
            if (GeneralUtil.strNotNull(supplierShopActivity1.route_type)) {
                map.put("route_type", supplierShopActivity1.route_type);
            }
            if (GeneralUtil.strNotNull(supplierShopActivity1.keyword)) {
                map.put("keyword", supplierShopActivity1.keyword);
            } else {
                map.remove("keyword");
            }
            // Neither branch sends pageSize.
            map.put("page", page + "");
        }
        return map;
    }

    //    筛选
    public void onSearch() {
        // The "-99" branch of getParams does not remove these filter keys, so after a search they
        // are sent along with the cruise parameters.
        if (TourHelpBean.xctsScreen == null) {
            map.remove("schedule_days");
        } else {
            map.put("schedule_days", TourHelpBean.xctsScreen);
        }
        if (TourHelpBean.startcityScreen == null) {
            map.remove("f_city");
        } else {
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

        if (TourHelpBean.cpflScreen == null) {
            map.remove("is_open");
        } else if ("专供产品".equals(TourHelpBean.cpflScreen)) {
            map.put("is_open", "2");
        } else if ("平台产品".equals(TourHelpBean.cpflScreen)) {
            map.put("is_open", "1");
        } else {
            map.remove("is_open");
        }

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
        // Refreshes so getParams runs again with the updated map.
        onRefreshing();
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        mListView.setDivider(null);
        // Passes the empty-list image and message to the base class.
        setNoDataWarn(R.drawable.no_data_img, "供应商暂无产品上架~", "noLook");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after onRefreshing, so each time it is set again it triggers one
        // more refresh.
        if (is_refresh_shop) {
            onRefreshing();
            is_refresh_shop = false;
        }
    }
}
