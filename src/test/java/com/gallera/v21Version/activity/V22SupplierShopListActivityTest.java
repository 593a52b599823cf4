/*
 * Covers a supplier's shop screen: switching categories, opening a product, the shop profile and a
 * sort followed by a purchase. setUp resets the StandIn data, logs in and clears the activity's
 * static sortKey, since a static value can carry from one test into the next. open() builds the
 * shop from the supplierId and supplierCompany extras, ids() joins the listed SupplierItemInfo
 * product ids, and lastList() reads the params of the newest supplier product list request so a
 * test can check what the screen asked for.
 */
package com.gallera.v21Version.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.bean.SupplierItemInfo;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class V22SupplierShopListActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        V22SupplierShopListActivity.sortKey = null;
    }

    /** Opens a supplier's shop as the supplier lists do. */
    static V22SupplierShopListActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V22SupplierShopListActivity.class)
                .putExtra("supplierId", id).putExtra("supplierCompany", name);
        return Robolectric.buildActivity(V22SupplierShopListActivity.class, intent).setup().get();
    }

    /**
     * Unlike the tour list's helper there is no separator marker: non-SupplierItemInfo items are
     * skipped and each id is appended as is, so a null id shows as the text null.
     */
    static String ids(V22SupplierShopListActivity shop) {
        ListAdapter a = shop.listview.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof SupplierItemInfo) out.append(out.length() > 0 ? "," : "").append(((SupplierItemInfo) item).getProduct_id());
        }
        return out.toString();
    }

    @Test
    public void aSuppliersShopShowsItsCategoriesProductsAndProfile() {
        V22SupplierShopListActivity shop = open("201", "海南椰风国际旅行社");
        // Supplier 201 opens on its first category, the domestic one, which lists only 3001.
        MainLooper.until("国内游 products", () -> "3001".equals(ids(shop)));
        assertEquals("国内游", ((TextView) shop.findViewById(R.id.defaultTxt)).getText().toString());

        // Tapping the category label opens shop.popupWindow; its list must hold two categories,
        // and position 1 switches the products to 3003.
        shop.findViewById(R.id.defaultTxt_lay).performClick();
        ListView categories = (ListView) shop.popupWindow.getContentView().findViewById(R.id.dialogsimple_list);
        assertEquals(2, categories.getAdapter().getCount());
        categories.performItemClick(null, 1, 1);
        MainLooper.until("周边游 products", () -> "3003".equals(ids(shop)));

        // The first data row sits right after the headers; its row view itself is clicked, and the
        // started Intent must target TourDetailsActivity with productId 3003.
        int row = shop.listview.getHeaderViewsCount();
        shop.listview.getAdapter().getView(row, null, shop.listview).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3003", detail.getStringExtra("productId"));

        // The info icon starts SupplierShopInfoActivity; a visible shop_info_lay is taken as the
        // sign the profile has loaded before its name, certification, follow and business fields
        // are read.
        shop.findViewById(R.id.iv_go_shop_info).performClick();
        Intent info = shadowOf(shop).getNextStartedActivity();
        SupplierShopInfoActivity profile = Robolectric.buildActivity(SupplierShopInfoActivity.class, info).setup().get();
        MainLooper.until("profile", () -> profile.findViewById(R.id.shop_info_lay).getVisibility() == View.VISIBLE);
        assertEquals("海南椰风国际旅行社", text(profile, R.id.shop_name_txt));
        assertEquals("已认证", text(profile, R.id.shop_auth_txt));
        assertEquals("已关注", text(profile, R.id.shop_follow_txt));
        assertEquals("国内游、周边游", text(profile, R.id.shop_business_txt));
        // Tapping the mobile field must start an intent whose data is a tel: URI with the shop's
        // number.
        profile.findViewById(R.id.shop_mobile_txt).performClick();
        assertEquals("tel:0898-66660201", shadowOf(profile).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aShopsProductsSortByPriceAndOneIsPurchasedIntoMyProducts() {
        V22SupplierShopListActivity shop = open("204", "樱花国际旅游");
        MainLooper.until("products", () -> "3004,3006".equals(ids(shop)));
        // Position 3 of the sort popup asks for price ascending; the wait needs both ASC in the
        // newest list request and the list showing 3004,3006, so an unchanged list alone cannot
        // pass.
        shop.findViewById(R.id.productSortLinear).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sort.getContentView().findViewById(R.id.nlv_tourandcruise_pop)).performItemClick(null, 3, 3);
        MainLooper.until("by price", () -> "ASC".equals(lastList().getString("order_by_price")) && "3004,3006".equals(ids(shop)));

        // Header count plus 1 is the second product, 3006, whose purchase must add a shelves
        // record.
        int row = shop.listview.getHeaderViewsCount() + 1;
        shop.listview.getAdapter().getView(row, null, shop.listview).findViewById(R.id.purchaseBtn).performClick();
        MainLooper.until("bought", () -> "采购成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StandIn.find("shelves", "product_id", "3006"));
    }

    /**
     * Takes the newest request because each reload sends another; with no request recorded,
     * get(-1) throws.
     */
    private static com.alibaba.fastjson.JSONObject lastList() {
        java.util.List<com.alibaba.fastjson.JSONObject> sent = StandIn.requests("/api/concept_travel_v5/supplier_product_list");
        return sent.get(sent.size() - 1).getJSONObject("params");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
