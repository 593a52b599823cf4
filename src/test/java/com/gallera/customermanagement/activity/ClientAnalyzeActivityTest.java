/*
 * Follows the customer-analysis path from the operate-analysis tile to the visitor row and on to
 * the regional distribution, and checks a month with no visitors. Expected values are not fixed in
 * the test. call posts the same form the screen sent, using the date read from the screen's
 * recorded request, and the screen is compared with that reply. frame is chained before each
 * polled condition, so every check first advances the main looper by 20 ms.
 */
package com.gallera.customermanagement.activity;

import static com.gallera.customermanagement.operateanalysis.OperateAnalysisActivityTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClientAnalyzeActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** L3: tab 2 → 客户分析 → 访客数 → 客户分布: provinces listed, one map marker per region. */
    @Test
    public void customerAnalysisOpensTheDistributionByListAndMap() {
        Intent next = openTile(2);
        final ClientAnalyzeActivity a = Robolectric.buildActivity(ClientAnalyzeActivity.class, next).setup().get();
        final ListView rows = (ListView) a.findViewById(R.id.lv);
        MainLooper.until("the visitor row", () -> frame() && rows.getChildCount() > 0);
        // The screen picks the date itself, so reading it from the first recorded request keeps
        // the expectation in step with the screen.
        String date = StandIn.requests("/v1/statistics/customer").get(0).getJSONObject("params").getString("date");
        JSONObject uv = call("/v1/statistics/customer", date).getJSONObject("visitorAnalysisUv");
        assertEquals(uv.getString("nowUv"), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertEquals(uv.getString("newVisitor"), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_new_client_count)).getText().toString());

        rows.getChildAt(0).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(date, next.getStringExtra("date"));
        final ClientDistributeActivity d = Robolectric.buildActivity(ClientDistributeActivity.class, next).setup().get();
        JSONObject expect = call("/v1/statistics/distribution", date);
        JSONArray regions = expect.getJSONArray("lists");
        // The list and marker counts below only prove one entry per region if there are at least
        // two regions and one coordinate for each.
        assertTrue(regions.size() > 1);
        assertEquals(regions.size(), expect.getJSONArray("coordinate").size());
        MainLooper.until("the province list", () -> frame() && ((ListView) d.findViewById(R.id.lv)).getChildCount() == regions.size());
        View first = ((ListView) d.findViewById(R.id.lv)).getChildAt(0);
        assertEquals(regions.getJSONObject(0).getString("province"), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Counts are shown with the 个 suffix; for example, a count of 5 reads 5个.
        assertEquals(regions.getJSONObject(0).getString("count") + "个", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());

        d.findViewById(R.id.tv_distribute_map).performClick();
        // frame runs inside the loop so the map gets time to add its overlays. The wait ends once
        // there is one overlay per region.
        MainLooper.until("a marker per region", () -> {
            frame();
            return ((MapView) d.findViewById(R.id.mapView)).getOverlays().size() == regions.size();
        });
    }

    /** A period without visitors (January of last year) shows none and offers no distribution. */
    @Test
    public void aPeriodWithoutVisitorsOffersNoDistribution() {
        ClientAnalyzeActivity a = Robolectric.buildActivity(ClientAnalyzeActivity.class).setup().get();
        ListView rows = (ListView) a.findViewById(R.id.lv);
        MainLooper.until("today's visitors", () -> frame() && rows.getChildCount() > 0);
        // Clears the requests made while loading today, so the size check below counts only the
        // request for the chosen month.
        StandIn.clearRequests();
        a.findViewById(R.id.tvTime).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.text3).performClick();
        View months = pop.findViewById(R.id.month_view);
        // Steps the month view back one year before grid item 0 is picked.
        months.findViewById(R.id.year_left).performClick();
        ((GridView) months.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        pop.findViewById(R.id.ok_btn).performClick();
        MainLooper.until("January's visitors", () -> frame() && StandIn.requests("/v1/statistics/customer").size() == 1
                && "0".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_count)).getText().toString()));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_right).getVisibility());
        // With zero visitors the row drops its arrow and takes no taps, so no distribution can be
        // opened.
        assertFalse(rows.getChildAt(0).isClickable());
    }

    /** Lets the next frame (layout, animations) come. */
    static boolean frame() {
        // Advances the main looper's clock by 20 ms and runs anything due. Returning true lets the
        // call sit inside an && condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    static JSONObject call(String path, String date) {
        // LinkedHashMap keeps the fields in insertion order when the form is posted.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("assistant_id", TestLogin.ID);
        form.put("date", date);
        form.put("type", "6");
        // Only the reply's data object is returned. Callers read visitorAnalysisUv, or the lists
        // and coordinate arrays, from it.
        return JSON.parseObject(StandIn.post(path, form)).getJSONObject("data");
    }
}
