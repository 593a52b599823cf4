/*
 * Opens supplier 203's shop with route_type -99 and waits for its three cruises in their first
 * order. It then re-sorts them through the sort dialog and checks that the new top row opens its
 * own CruiseDetailActivity. Order is compared as the comma-joined product_id string that ids
 * builds.
 */
package com.gallera.newrevision.activity.supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.gallera.base.BaseRefreshFragment;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SupplierShopActivity1Test {

    private static String ids(BaseRefreshFragment list) throws Exception {
        // Joins each row's product_id with commas. For example, rows 3101, 3102 and 3103 give
        // "3101,3102,3103", and an empty adapter gives "". getString throws if a row lacks the
        // key.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            out.append(i > 0 ? "," : "").append(((JSONObject) list.mAdapter.getItem(i)).getString("product_id"));
        }
        return out.toString();
    }

    @Test
    public void aSuppliersCruisesSortByPriceAndOpenTheirDetail() throws Exception {
        StandIn.reset();
        TestLogin.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierShopActivity1.class)
                .putExtra("supplierId", "203").putExtra("supplierCompany", "东方邮轮假期").putExtra("route_type", "-99");
        SupplierShopActivity1 shop = Robolectric.buildActivity(SupplierShopActivity1.class, intent).setup().get();
        BaseRefreshFragment list = (BaseRefreshFragment) shop.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("cruises", () -> "3101,3102,3103".equals(ids(list)));

        shop.findViewById(R.id.sort_view).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.getListView().performItemClick(null, 2, 2); // 价格
        // Only the head of the order is checked: 3102 must lead, whatever follows it.
        MainLooper.until("cheapest first", () -> ids(list).startsWith("3102,"));

        // Row 0 is tapped after the re-sort, so the detail names 3102 and not 3101, the first row
        // of the first load.
        list.mListView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(CruiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3102", detail.getStringExtra("product_id"));
    }
}
