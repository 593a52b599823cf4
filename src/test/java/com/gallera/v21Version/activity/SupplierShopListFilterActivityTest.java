/*
 * Drives the older supplier shop screen for supplier 201: its category radio buttons, the
 * ViewPager of SupplierShopListFragment pages, the filter screen and the sort popup. Each step is
 * checked two ways. The first is what the page shows, read through ids. The second is the
 * parameters of the product requests StandIn recorded for category -12, read through sent, whose
 * size also tells how many reloads have gone out.
 */
package com.gallera.v21Version.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.bean.SupplierItemInfo;
import com.gallera.v21Version.fragment.SupplierShopListFragment;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupplierShopListFilterActivityTest {

    /**
     * Joins the product ids of the page's SupplierItemInfo rows with commas, for example "3001"
     * for one row, and skips items of other types. A missing page or list gives the same empty
     * result as an empty list.
     */
    private static String ids(SupplierShopListFragment page) {
        if (page == null || page.listview == null) return "";
        ListAdapter a = page.listview.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof SupplierItemInfo) out.append(out.length() > 0 ? "," : "").append(((SupplierItemInfo) item).getProduct_id());
        }
        return out.toString();
    }

    @Test
    public void theOlderShopPagesItsCategoriesAndFiltersTheProducts() {
        StandIn.reset();
        TestLogin.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierShopListFilterActivity.class)
                .putExtra("supplierId", "201").putExtra("supplierCompany", "海南椰风国际旅行社");
        SupplierShopListFilterActivity shop = Robolectric.buildActivity(SupplierShopListFilterActivity.class, intent).setup().get();
        RadioButton second = (RadioButton) shop.findViewById(R.id.rb2);
        // The second button's label changes to 周边游 only once the categories have loaded.
        MainLooper.until("categories", () -> "周边游".equals(second.getText().toString()));
        ViewPager pages = (ViewPager) shop.findViewById(R.id.viewpage);
        MainLooper.until("国内游", () -> "3001".equals(ids(page(shop, pages, 0))));

        second.performClick();
        // loaded beside 国内游, then again on being selected
        MainLooper.until("周边游", () -> "3003".equals(ids(page(shop, pages, 1))) && sent("-12").size() == 2);
        // both replies show the same list: give the second time to land, else it may land after the filter's
        MainLooper.idleFor(300);
        shop.findViewById(R.id.ll_product_filter).performClick();
        Intent filter = shadowOf(shop).getNextStartedActivity();
        // The filter screen must be started with the selected page's category.
        assertEquals("-12", filter.getStringExtra("cat_id"));
        // The result code 1000 and a filters_json extra are handed back as the filter screen's
        // answer.
        shadowOf(shop).receiveResult(filter, 1000, new Intent().putExtra("filters_json", "{\"schedule_days\":\"2\"}"));
        // Both conditions must hold: the third request shows the reload went out, and the empty
        // list shows its reply replaced the earlier rows.
        MainLooper.until("no 2-day tour of 201", () -> sent("-12").size() == 3 && "".equals(ids(page(shop, pages, 1))));
        assertEquals("{\"schedule_days\":\"2\"}", sent("-12").get(2).getString("filters_json"));

        // cheapest first, still filtered
        shop.findViewById(R.id.ll_product_sort).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sort.getContentView().findViewById(R.id.nlv_tourandcruise_pop)).performItemClick(null, 3, 3);
        MainLooper.until("the sorted reload", () -> sent("-12").size() == 4);
        assertEquals("ASC", sent("-12").get(3).getString("order_by_price"));
        // The sorted reload still carries the earlier filter, so sorting must not drop it.
        assertEquals("{\"schedule_days\":\"2\"}", sent("-12").get(3).getString("filters_json"));
    }

    /** The product requests of one category, in the order they came. */
    private static java.util.List<com.alibaba.fastjson.JSONObject> sent(String catId) {
        java.util.List<com.alibaba.fastjson.JSONObject> out = new java.util.ArrayList<>();
        for (com.alibaba.fastjson.JSONObject r : StandIn.requests("/api/concept_travel_v5/supplier_product_list")) {
            if (catId.equals(r.getJSONObject("params").getString("cat_id"))) out.add(r.getJSONObject("params"));
        }
        return out;
    }

    private static SupplierShopListFragment page(SupplierShopListFilterActivity shop, ViewPager pages, int i) {
        // The page is asked of the pager's adapter for position i and cast, so every page is
        // expected to be a SupplierShopListFragment.
        return (SupplierShopListFragment) pages.getAdapter().instantiateItem(pages, i);
    }
}
