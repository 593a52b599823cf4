/*
 * Tests the newer supplier shop screen. openShop resets data, logs in and opens the shop with
 * supplier id and company extras, keeping the controller so tearDown can pause, stop and destroy
 * the activity after each test. One test checks the shop name, the two category tabs and each
 * tab's product list. The other recreates the screen and checks that every product request sent
 * afterwards still names supplier 201 and a category.
 */
package com.gallera.v21Version.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.fragment.V21SupplierShopListFragment;
import com.gallera.weilv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Supplier 201's shop: a tab per kind of product it sells (国内游 三亚, 周边游 周庄). */
@RunWith(RobolectricTestRunner.class)
public class V21SupplierShopListActivityTest {
    /**
     * Set only by openShop; tearDown needs it, so every test must call openShop first.
     */
    private ActivityController<V21SupplierShopListActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Logs in and opens supplier 201's shop. */
    private V21SupplierShopListActivity openShop() {
        StandIn.reset();
        TestLogin.login();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), V21SupplierShopListActivity.class)
                .putExtra("supplierId", "201").putExtra("supplierCompany", "海南椰风国际旅行社");
        controller = Robolectric.buildActivity(V21SupplierShopListActivity.class, in).setup();
        return controller.get();
    }

    @Test
    public void eachCategoryTabListsTheSuppliersProductsOfThatKind() {
        V21SupplierShopListActivity shop = openShop();
        assertEquals("海南椰风国际旅行社", ((TextView) shop.findViewById(R.id.tv_shop_Name)).getText().toString());
        RadioGroup tabs = (RadioGroup) shop.findViewById(R.id.rg_nav_content);
        // The visible fragment's adapter must list exactly this one product name, in this order.
        MainLooper.until("the first tab's product", () -> Lists.names(Lists.visible(shop, V21SupplierShopListFragment.class).mAdapter).equals(Arrays.asList("三亚5日游·亚龙湾海景酒店")));
        assertEquals(2, tabs.getChildCount());

        ((RadioButton) tabs.getChildAt(1)).performClick();
        // route_type is a static field read straight off the class, so the second tab's tap must
        // already have set it to "-12".
        assertEquals("-12", V21SupplierShopListActivity.route_type);
        MainLooper.until("周边游's product", () -> Lists.names(Lists.visible(shop, V21SupplierShopListFragment.class).mAdapter).equals(Arrays.asList("周庄同里一日游·水乡古镇")));
    }

    @Test
    public void theShownTabComesBackWithItsCategoryAndSupplierWhenTheScreenIsRecreated() {
        openShop();
        MainLooper.until("the first tab's product", () -> Lists.names(Lists.visible(controller.get(), V21SupplierShopListFragment.class).mAdapter).size() == 1);
        // Clearing before recreate means only the requests sent by the restored screen are checked
        // below.
        StandIn.clearRequests();
        controller.recreate();
        // Waits for at least one product request from the restored screen; each is then checked,
        // with its text as the failure message.
        MainLooper.until("the restored tab's products", () -> StandIn.requests("/api/concept_travel_v5/supplier_product_list").size() > 0);
        for (com.alibaba.fastjson.JSONObject request : StandIn.requests("/api/concept_travel_v5/supplier_product_list")) {
            assertEquals(request.toString(), "201", request.getJSONObject("params").getString("supplier_id"));
            assertNotNull(request.toString(), request.getJSONObject("params").getString("cat_id"));
        }
    }
}
