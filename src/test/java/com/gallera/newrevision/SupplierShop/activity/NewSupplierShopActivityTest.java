/*
 * Tests the shop screen of supplier "202". Once loaded, its list holds a head row and two
 * products, the title bar shows the company and the phone icon starts a dial intent. It also
 * checks that a failed load-more leaves the three rows in place, and that a head reply with an
 * empty route_type_sel still lets the screen open. Each test resets StandIn and logs in first, and
 * the helpers open and shows build the screen and search the product rows.
 */
package com.gallera.newrevision.SupplierShop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.ReplyServer;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Supplier 202's shop: its 国内游 products under the head, and a call to its phone. */
@RunWith(RobolectricTestRunner.class)
public class NewSupplierShopActivityTest {

    @Test
    public void shopListsTheSuppliersProductsAndThePhoneButtonDialsTheSupplier() {
        StandIn.reset();
        TestLogin.login();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewSupplierShopActivity.class)
                .putExtra("supplierId", "202").putExtra("supplierCompany", "云南彩云之南旅游");
        NewSupplierShopActivity shop = Robolectric.buildActivity(NewSupplierShopActivity.class, in).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.load_list_view);
        // A count of 3 is the head row at index 0 plus two products, which is why shows() starts
        // scanning at index 1.
        MainLooper.until("the head and two products", () -> Lists.adapter(list).getCount() == 3);
        assertEquals("云南彩云之南旅游", ((TextView) shop.findViewById(R.id.tv_title_title)).getText().toString());
        assertTrue(shows(Lists.adapter(list), list, "西双版纳4日游·热带雨林"));

        // The phone icon must start ACTION_DIAL with a tel: URI and not place the call; the number
        // comes from the supplier's data.
        shop.findViewById(R.id.iv_title_phone).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0871-66660202", dial.getData().toString());
    }

    @Test
    public void aFailedLoadMoreKeepsTheProductsShown() {
        StandIn.reset();
        TestLogin.login();
        NewSupplierShopActivity shop = open("202");
        LoadListView list = (LoadListView) shop.findViewById(R.id.load_list_view);
        MainLooper.until("the head and two products", () -> Lists.adapter(list).getCount() == 3);
        // Logging out before scrolling makes the next-page request fail, so the error path of
        // load-more runs.
        TestLogin.logout();
        // onScroll with first visible 0, 3 visible and 3 in total tells the LoadListView its last
        // row is on screen; the idle scroll state that follows then asks for the next page.
        list.onScroll(list, 0, 3, 3);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        MainLooper.until("the error", () -> shop.findViewById(R.id.errorView).getVisibility() == View.VISIBLE);
        // The failure must show errorView without clearing or shrinking the list's three rows.
        assertEquals(3, Lists.adapter(list).getCount());
    }

    @Test
    public void aShopWithoutProductTypesStillOpens() throws IOException {
        StandIn.reset();
        TestLogin.login();
        // The head reply for supplier 202 is fetched through StandIn.post and its route_type_sel
        // is replaced with an empty array, so the shop's head has no product types.
        Map<String, String> form = new HashMap<>();
        form.put("supplier_id", "202");
        JSONObject head = JSON.parseObject(StandIn.post("/api/assistant_follow/get_supplier_detail", form));
        head.getJSONObject("data").put("route_type_sel", new JSONArray());
        // ReplyServer answers the detail path with the edited reply inside this block;
        // try-with-resources closes it even when an assertion fails.
        try (ReplyServer server = ReplyServer.open("/api/assistant_follow/get_supplier_detail", head.toJSONString())) {
            NewSupplierShopActivity shop = open("202");
            // The title is awaited from the head reply, since open() passes no supplierCompany
            // extra.
            MainLooper.until("the head", () -> "云南彩云之南旅游".equals(((TextView) shop.findViewById(R.id.tv_title_title)).getText().toString()));
            // isFinishing() false means the screen did not close itself on the empty type list.
            assertFalse(shop.isFinishing());
        }
    }

    /**
     * open passes only supplierId; the title must then come from the loaded head.
     */
    private static NewSupplierShopActivity open(String supplierId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewSupplierShopActivity.class).putExtra("supplierId", supplierId);
        return Robolectric.buildActivity(NewSupplierShopActivity.class, in).setup().get();
    }

    /**
     * shows skips the head at index 0, inflates each product row fresh and returns true as soon as
     * any TextView in it contains text. It returns false for an empty list or a list holding only
     * the head.
     */
    private static boolean shows(Adapter adapter, ListView list, String text) {
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (TextView t : Lists.views(row, TextView.class)) if (t.getText().toString().contains(text)) return true;
        }
        return false;
    }
}
