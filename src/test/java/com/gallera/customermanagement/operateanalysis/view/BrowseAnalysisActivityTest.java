/*
 * Tests the browse-analysis screen reached through tile 1 of Home's statistics tab. After the
 * first load it clears StandIn's requests, picks the current month in the pop-up and checks that
 * the date sent runs from the month's first to last day in epoch seconds. The figures and keyword
 * list on screen are compared with what StandIn.post returns for that date.
 */
package com.gallera.customermanagement.operateanalysis.view;

import static com.gallera.customermanagement.operateanalysis.OperateAnalysisActivityTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowseAnalysisActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** L2: tab 2 → 浏览分析; a month picked in the pop-up shows the stand-in's figures and keywords. */
    @Test
    public void browseAnalysisShowsTheChosenMonthsVisitorsAndKeywords() throws Exception {
        Intent next = openTile(1);
        final BrowseAnalysisActivity a = Robolectric.buildActivity(BrowseAnalysisActivity.class, next).setup().get();
        // The scroll view becomes visible once figures are loaded, so it serves as the sign that
        // the first request finished.
        MainLooper.until("today's figures", () -> a.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        StandIn.clearRequests();

        a.findViewById(R.id.title).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // text3 switches the pop-up to its month view.
        pop.findViewById(R.id.text3).performClick();
        Calendar now = Calendar.getInstance();
        View months = pop.findViewById(R.id.month_view);
        String year = String.valueOf(now.get(Calendar.YEAR));
        // the picker opens on the year of today in China, which can be a day ahead of ours
        if (!((TextView) months.findViewById(R.id.year_txt)).getText().toString().startsWith(year)) months.findViewById(R.id.year_left).performClick();
        ((GridView) months.findViewById(R.id.gridView)).performItemClick(null, now.get(Calendar.MONTH), 0);
        pop.findViewById(R.id.ok_btn).performClick();
        // Waits for the one month request and the content to show again before comparing values.
        MainLooper.until("the month's figures", () -> StandIn.requests("/v1/statistics/browser").size() == 1
                && a.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Builds "yyyy-MM-" with a zero-padded month, for example 2024-03-.
        String month = String.format("%s-%02d-", year, now.get(Calendar.MONTH) + 1);
        String date = day.parse(month + "01").getTime() / 1000 + "-"
                + day.parse(month + now.getActualMaximum(Calendar.DAY_OF_MONTH)).getTime() / 1000;
        assertEquals(date, StandIn.requests("/v1/statistics/browser").get(0).getJSONObject("params").getString("date"));
        Map<String, String> form = new LinkedHashMap<>();
        form.put("assistant_id", TestLogin.ID);
        form.put("date", date);
        form.put("type", "6");
        JSONObject expect = JSON.parseObject(StandIn.post("/v1/statistics/browser", form)).getJSONObject("data");
        assertEquals(expect.getJSONObject("visitorAnalysisUv").getString("nowUv"), text(a, R.id.visitor));
        assertEquals(expect.getJSONObject("visitorOrderToRate").getString("nowOrderNum"), text(a, R.id.browse_count));
        assertEquals(expect.getJSONObject("orderPayedToRate").getString("nowPayedOrder"), text(a, R.id.tv_payline));
        JSONArray keywords = expect.getJSONArray("keyword");
        ListView list = (ListView) a.findViewById(R.id.nlv_browse_analysis);
        // The keyword list has one row per returned keyword, with no extra rows.
        assertEquals(keywords.size(), list.getAdapter().getCount());
        assertEquals("三亚", keywords.getJSONObject(0).getString("name"));
        // The first row shows the first keyword's name and its pv count.
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("三亚", ((TextView) top.findViewById(R.id.tv_brower_name)).getText().toString());
        assertEquals(keywords.getJSONObject(0).getString("pv"), ((TextView) top.findViewById(R.id.tv_top_count)).getText().toString());
    }

    private static String text(BrowseAnalysisActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
