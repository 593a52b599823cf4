/*
 * Opens a member's detail through CustomDetailsActivityTest and follows the deal-record row. It
 * checks that the member's orders are listed newest first with their prices and that the empty
 * notice is hidden.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDealActivityTest {

    @Test
    public void aMembersOrdersWithMeAreListedNewestFirst() {
        StandIn.reset();
        TestLogin.login();
        CustomDetailsActivity detail = CustomDetailsActivityTest.open("2001", "m");
        CustomDealActivity deals = CustomDetailsActivityTest.follow(detail, R.id.rl_details_jilu, CustomDealActivity.class);
        ListView list = (ListView) deals.findViewById(R.id.lv_custom_deal);
        // The list fills after the screen opens, and polling stops once both orders are in.
        MainLooper.until("the orders", () -> list.getAdapter().getCount() == 2);
        // Adapter items are org.json objects, and order 5001 must come before 5008.
        assertEquals("5001", ((JSONObject) list.getAdapter().getItem(0)).optString("order_id"));
        assertEquals("5008", ((JSONObject) list.getAdapter().getItem(1)).optString("order_id"));
        View row = list.getAdapter().getView(0, null, list);
        // The expected price comes from the stored order 5001 and is shown with a ¥ prefix.
        assertEquals("¥" + StandIn.find("orders", "order_id", "5001").getString("order_price"),
                ((TextView) row.findViewById(R.id.tv_deal_price)).getText().toString());
        assertEquals(View.GONE, deals.findViewById(R.id.tv_custom_deal_empty).getVisibility());
    }
}
