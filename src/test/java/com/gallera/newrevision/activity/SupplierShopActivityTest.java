/*
 * Opens supplier 201's shop as the logged-in assistant and checks two effects of the visit. A
 * recent_suppliers record pairing TestLogin.ID with the supplier appears, and the list behind the
 * static SupplierShopActivity.fragment fills with a head row plus one product.
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Supplier 201's shop (legacy): the visit is recorded and its first category's products follow the head row. */
@RunWith(RobolectricTestRunner.class)
public class SupplierShopActivityTest {

    @Test
    public void openingTheShopRecordsTheVisitAndListsItsProducts() {
        StandIn.reset();
        TestLogin.login();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SupplierShopActivity.class)
                .putExtra("supplierId", "201").putExtra("supplierCompany", "海南椰风国际旅行社");
        SupplierShopActivity shop = Robolectric.buildActivity(SupplierShopActivity.class, in).setup().get();

        MainLooper.until("the visit recorded", () -> visited("201"));
        // The list is read through the static field, not through the shop instance. Two rows are
        // expected here but only one name below, so Lists.names yields nothing for the head row.
        MainLooper.until("head and products", () -> SupplierShopActivity.fragment.mAdapter.getCount() == 2);
        assertEquals(Arrays.asList("三亚5日游·亚龙湾海景酒店"), Lists.names(SupplierShopActivity.fragment.mAdapter));
    }

    private static boolean visited(String supplier) {
        // Returns true at the first record whose assistant_id and supplier_id both match. Returns
        // false if none match, including when the list is empty.
        for (JSONObject r : StandIn.list("recent_suppliers")) {
            if (TestLogin.ID.equals(r.getString("assistant_id")) && supplier.equals(r.getString("supplier_id"))) return true;
        }
        return false;
    }
}
