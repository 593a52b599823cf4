package com.gallera.newrevision.SupplierShop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // Three items: the head at 0 and the two products.
        MainLooper.until("the head and two products", () -> Lists.adapter(list).getCount() == 3);
        assertEquals("云南彩云之南旅游", ((TextView) shop.findViewById(R.id.tv_title_title)).getText().toString());
        assertTrue(shows(Lists.adapter(list), list, "西双版纳4日游·热带雨林"));

        shop.findViewById(R.id.iv_title_phone).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer with the supplier's number and places no call.
        assertEquals("tel:0871-66660202", dial.getData().toString());
    }

    private static boolean shows(Adapter adapter, ListView list, String text) {
        // Starts at 1 to skip the head.
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A substring match, since a row's text may hold more than the product name.
            for (TextView t : Lists.views(row, TextView.class)) if (t.getText().toString().contains(text)) return true;
        }
        return false;
    }
}
