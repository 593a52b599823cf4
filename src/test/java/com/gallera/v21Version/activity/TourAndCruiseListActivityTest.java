/*
 * Drives the tour and cruise product list for three route types, each opened with a route name and
 * route type in the Intent. Each test opens the screen through open(), then waitFor() polls until
 * ids() renders the list's beans as an exact comma-joined string of product ids, so sorting and
 * filtering are checked by comparing order in that string. Purchases are checked both by the toast
 * text and by a new row in the StandIn shelves table, and the cruise test also inspects the
 * request params sent to the shelves endpoint.
 */
package com.gallera.v21Version.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.newfilter.activity.FilterAct;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.bean.TourAndCruiseBean;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TourAndCruiseListActivityTest {

    private TourAndCruiseListActivity activity;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /**
     * Package-private and static, so it is called without a test instance; both extras are
     * strings, such as -11 for the domestic list below.
     */
    static TourAndCruiseListActivity open(String name, String routeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourAndCruiseListActivity.class)
                .putExtra("route_type_name", name).putExtra("route_type", routeType);
        return Robolectric.buildActivity(TourAndCruiseListActivity.class, intent).setup().get();
    }

    /** The product ids the list shows, in order ("-" for a separator row). */
    static String ids(TourAndCruiseListActivity activity) {
        // Only TourAndCruiseBean items count and any other item is skipped; a bean with a null
        // product id is written as "-", so 3001, a separator and 3002 give 3001,-,3002.
        ListAdapter a = ((ListView) activity.findViewById(R.id.load_list_view)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof TourAndCruiseBean) {
                String id = ((TourAndCruiseBean) item).getProduct_id();
                out.append(out.length() > 0 ? "," : "").append(id == null ? "-" : id);
            }
        }
        return out.toString();
    }

    /**
     * Compares the whole rendered string, so a missing, extra or reordered product keeps the wait
     * going.
     */
    private void waitFor(String expected) {
        MainLooper.until("list " + expected, () -> expected.equals(ids(activity)));
    }

    @Test
    public void aListSortsFiltersAndOpensTheDetail() {
        // Before any sort or filter, route type -11 lists 3001, 3002 and 3005 in that order.
        activity = open("国内游", "-11");
        waitFor("3001,3002,3005");
        assertEquals("国内游", ((TextView) activity.findViewById(R.id.tv_title_title)).getText().toString());

        // sort: price, lowest first
        activity.findViewById(R.id.productSortLinear).performClick();
        // The sort choices live in the latest PopupWindow; position 3 of its list is lowest price
        // first, after which 3005 leads.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sort.getContentView().findViewById(R.id.nlv_tourandcruise_pop)).performItemClick(null, 3, 3);
        waitFor("3005,3001,3002");

        // filter: the filter screen hands back the chosen departure city
        activity.findViewById(R.id.filterSortLinear).performClick();
        // The filter button must start FilterAct with the route type as cat_id; its answer is then
        // delivered through receiveResult with request code 1000 and a filters_json extra holding
        // f_city 330100, leaving only 3005.
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterAct.class.getName(), filter.getComponent().getClassName());
        assertEquals("-11", filter.getStringExtra("cat_id"));
        shadowOf(activity).receiveResult(filter, 1000, new Intent().putExtra("filters_json", "{\"f_city\":\"330100\"}"));
        waitFor("3005");

        // 综合 drops the filter and the sort (the keyword search is NewSearchActivityTest's)
        activity.findViewById(R.id.defaultTxt).performClick();
        waitFor("3001,3002,3005");

        ListView list = (ListView) activity.findViewById(R.id.load_list_view);
        // The position is offset by the header count so the click lands on 3001, the first row
        // once the defaults are back.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("productId"));
    }

    @Test
    public void oneTapPurchasePutsTheProductIntoMyProducts() {
        // Route type -13 lists four products, and 3006 is the second of them.
        activity = open("出境游", "-13");
        waitFor("3004,3006,3008,3009");
        ListView list = (ListView) activity.findViewById(R.id.load_list_view);
        // Header count plus 1 is the second data row, product 3006 in the order waited for above.
        int row = list.getHeaderViewsCount() + 1;
        // getView builds a new row view on each call, so after the purchase the label is read from
        // a fresh view rather than this TextView.
        TextView buy = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.purchaseBtn);
        assertEquals("采购", buy.getText().toString());
        buy.performClick();
        MainLooper.until("bought", () -> "采购成功".equals(ShadowToast.getTextOfLatestToast()));
        // A shelves record for 3006 must exist in StandIn; the next wait then needs the redrawn
        // row to show the purchased label.
        assertNotNull(StandIn.find("shelves", "product_id", "3006"));
        MainLooper.until("row refreshed", () -> "已采购".equals(((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.purchaseBtn)).getText().toString()));
    }

    @Test
    public void aCruiseIsPurchasedInOneTapToo() {
        activity = open("邮轮", "-5");
        waitFor("3101,3102,3103,3104");
        ListView list = (ListView) activity.findViewById(R.id.load_list_view);
        // Header count plus 2 is the third cruise, 3103.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.purchaseBtn).performClick();
        MainLooper.until("bought", () -> "采购成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first request to the cruise shelves endpoint must carry seller_id 501 in its params;
        // the leading string labels a failed assertion.
        assertEquals("seller 501", "501", StandIn.requests("/api/concept_cruise_v5/assistant_shevles").get(0).getJSONObject("params").getString("seller_id"));
        assertNotNull(StandIn.find("shelves", "product_id", "3103"));
    }
}
