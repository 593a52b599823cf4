/*
 * Follows product analysis from the statistics tab down to a product's visitors and payments, and
 * checks paging, pull-to-refresh and the offline state. The expected figures are not hard-coded:
 * call sends the same form to StandIn.post and the test compares the returned data with what each
 * screen shows. StandIn.clearRequests before each user action lets a test count only the requests
 * that action caused.
 */
package com.gallera.customermanagement.activity;

import static com.gallera.customermanagement.activity.ClientAnalyzeActivityTest.frame;
import static com.gallera.customermanagement.operateanalysis.OperateAnalysisActivityTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProductAnalyzeListActivityTest {

    /**
     * The same three steps run before every test; the tests themselves then build activities
     * straight from intents.
     */
    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** L4: tab 2 → 产品分析 (this quarter) → a product's detail → its visitors and its payments. */
    @Test
    public void productAnalysisLeadsToTheProductsVisitorsAndPayments() {
        final ProductAnalyzeListActivity a = Robolectric.buildActivity(ProductAnalyzeListActivity.class,
                openTile(3)).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.pro_an_list);
        // The adapter holds two rows besides the products, so more than two means products
        // arrived.
        MainLooper.until("today's products", () -> list.getAdapter().getCount() > 2);
        StandIn.clearRequests();
        a.findViewById(R.id.date_time_lay).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // text4 switches the pop-up to its quarter view.
        pop.findViewById(R.id.text4).performClick();
        Calendar now = Calendar.getInstance();
        View quarters = pop.findViewById(R.id.quarter_view);
        // the picker opens on the year of today in China, which can be a day ahead of ours
        if (!((TextView) quarters.findViewById(R.id.year_txt)).getText().toString().startsWith("" + now.get(Calendar.YEAR))) quarters.findViewById(R.id.year_left).performClick();
        ((GridView) quarters.findViewById(R.id.gridView)).performItemClick(null, now.get(Calendar.MONTH) / 3, 0);
        pop.findViewById(R.id.ok_btn).performClick();
        // Exactly one product request must follow OK, and it asks for the first page: skip "1",
        // limit "10".
        MainLooper.until("the quarter's products", () -> StandIn.requests("/v1/statistics/product").size() == 1);
        JSONObject sent = StandIn.requests("/v1/statistics/product").get(0).getJSONObject("params");
        assertEquals("1", sent.getString("skip"));
        assertEquals("10", sent.getString("limit"));
        String date = sent.getString("date");
        // Replays the request with the date the screen sent, so the expected products match that
        // quarter.
        JSONArray products = call("/v1/statistics/product", date, null).getJSONArray("product");
        // Product rows start at adapter position 1, so the list holds products.size() + 2 rows and
        // the first product is at position 1.
        MainLooper.until("the rows", () -> list.getAdapter().getCount() == products.size() + 2);
        JSONObject top = products.getJSONObject(0);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(top.getString("product_name"), ((TextView) row.findViewById(R.id.pro_an_title)).getText().toString());
        assertEquals(top.getString("count") + "次", ((TextView) row.findViewById(R.id.look_num)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The detail screen gets the same date string, so its figures cover the chosen quarter.
        assertEquals(date, next.getStringExtra("date"));
        final ProductAnalyzeDetialActivity d = Robolectric.buildActivity(ProductAnalyzeDetialActivity.class, next).setup().get();
        JSONObject detail = call("/v1/statistics/detail", date, top.getString("product_id"));
        MainLooper.until("the product's figures", () -> text(d, R.id.pro_des).length() > 0);
        assertEquals(top.getString("product_name"), text(d, R.id.pro_des));
        // The detail shows uvInfo with a count suffix, payInfo with a currency suffix and payRate
        // with a percent sign, each checked against the replayed detail call.
        assertEquals(detail.getString("uvInfo") + "个", text(d, R.id.fangkeshu_txt));
        assertEquals(detail.getString("payInfo") + "元", text(d, R.id.pay_txt));
        assertEquals(detail.getString("payRate") + "%", text(d, R.id.pay2_txt));

        d.findViewById(R.id.fangke_lay).performClick();
        final ProductVisitListActivity v = Robolectric.buildActivity(ProductVisitListActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        JSONArray visitors = call("/v1/statistics/visitor", date, top.getString("product_id")).getJSONArray("lists");
        final ListView vl = (ListView) v.findViewById(R.id.pro_an_list);
        MainLooper.until("the visitors", () -> vl.getAdapter().getCount() == visitors.size() + 2);
        // The first visitor row shows realname of the first member of the first list entry.
        JSONObject who = visitors.getJSONObject(0).getJSONArray("member").getJSONObject(0);
        assertEquals(who.getString("realname"), ((TextView) vl.getAdapter().getView(1, null, vl).findViewById(R.id.look_name)).getText().toString());

        d.findViewById(R.id.pay_lay).performClick();
        final ProductPayListActivity p = Robolectric.buildActivity(ProductPayListActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        JSONArray paid = call("/v1/statistics/pay", date, top.getString("product_id")).getJSONArray("lists");
        // Guards the row check below: with no payments the list would have no row 1 to compare.
        assertTrue(paid.size() > 0);
        final ListView pl = (ListView) p.findViewById(R.id.pro_pay_list);
        MainLooper.until("the payments", () -> pl.getAdapter().getCount() == paid.size() + 2);
        // The order number is shown after a fixed label, so the expected text is that label plus
        // order_sn.
        assertEquals("订单编号：" + paid.getJSONObject(0).getString("order_sn"),
                ((TextView) pl.getAdapter().getView(1, null, pl).findViewById(R.id.pay_order_sn)).getText().toString());
    }

    /** Scrolling to the end asks for the next page (skip 2, limit 10); an empty page adds nothing. */
    @Test
    public void loadingMoreAsksForTheNextPageUntilNoneIsLeft() {
        final ProductAnalyzeListActivity a = Robolectric.buildActivity(ProductAnalyzeListActivity.class).setup().get();
        final LoadListView list = (LoadListView) a.findViewById(R.id.pro_an_list);
        MainLooper.until("the first page", () -> frame() && list.getChildCount() > 2);
        int rows = list.getAdapter().getCount();
        StandIn.clearRequests();
        // Scrolls far enough to reach the end; the next poll waits until the last product row is
        // on screen.
        list.scrollListBy(5000);
        MainLooper.until("the last row", () -> frame() && list.getLastVisiblePosition() >= rows - 2);
        // An idle scroll state at the end is what asks for more, so it is sent by hand after
        // scrolling.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        MainLooper.until("the end of the list", () -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = StandIn.requests("/v1/statistics/product").get(0).getJSONObject("params");
        // The next-page request uses skip "2" with the same limit of 10; the empty reply shows the
        // no-more-data toast and leaves the row count as it was.
        assertEquals("2", sent.getString("skip"));
        assertEquals("10", sent.getString("limit"));
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** Pulling the visitor list down empties it at once, and the list is told so before the reply comes. */
    @Test
    public void pullingTheVisitorListDownTellsTheListItWasEmptied() {
        // today is the current day in epoch seconds; the screen's date extra takes a range written
        // as start-end, here one day.
        long today = DateUtil.getDateToSecond(DateUtil.getFileName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductVisitListActivity.class)
                .putExtra("date", today + "-" + today).putExtra("product_id", "3001");
        ProductVisitListActivity v = Robolectric.buildActivity(ProductVisitListActivity.class, intent).setup().get();
        final LoadListView list = (LoadListView) v.findViewById(R.id.pro_an_list);
        // Two visitors plus the two extra rows gives 4.
        MainLooper.until("today's two visitors", () -> list.getAdapter().getCount() == 2 + 2);
        // A down at y 10, a move to y 600 and an up form a pull-down gesture on the list.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
        // Right after release the adapter is back to its two extra rows, and getCount must already
        // match it, so the list was notified before the reload reply arrives.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(list.getAdapter().getCount(), list.getCount());
        MainLooper.until("the visitors again", () -> list.getCount() == 2 + 2);
    }

    /** Without a network the payments screen drops its loading dialog and shows the retry view. */
    @Test
    public void paymentsWithoutANetworkShowTheRetryViewNotTheLoadingDialog() {
        // Clearing the active network makes the payments screen see no connection when it is
        // created.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProductPayListActivity p = Robolectric.buildActivity(ProductPayListActivity.class,
                new Intent().putExtra("date", "").putExtra("product_id", "3001")).setup().get();
        // The loading dialog must already be dismissed and error_view visible right after setup,
        // with no waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, p.findViewById(R.id.error_view).getVisibility());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the form the screens send, keyed in insertion order; product_id is left out when
     * null, as for the product list request. Returns only the reply's "data" object.
     */
    private static JSONObject call(String path, String date, String productId) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("assistant_id", TestLogin.ID);
        form.put("date", date);
        form.put("type", "6");
        if (productId != null) form.put("product_id", productId);
        return JSON.parseObject(StandIn.post(path, form)).getJSONObject("data");
    }
}
