/*
 * Tests the business-analysis screen reached from Home's statistics tab, and provides openTile for
 * the other analysis tests. The test waits for the first request, clears StandIn's requests and
 * picks today's week in the pop-up. It then checks that the date sent runs from that week's Sunday
 * to Saturday in epoch seconds, and that the screen shows the figures StandIn returns for that
 * date.
 */
package com.gallera.customermanagement.operateanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.customermanagement.activity.StatisticAnalysisFragment;
import com.gallera.customermanagement.operateanalysis.view.CalendarBean;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;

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
public class OperateAnalysisActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** L1: tab 2 → 经营分析; a week picked in the pop-up shows the stand-in's figures for that week. */
    @Test
    public void businessAnalysisShowsTheFiguresOfTheChosenWeek() throws Exception {
        // Tile 0 must start OperateAnalysisActivity.
        Intent next = openTile(0);
        assertEquals(OperateAnalysisActivity.class.getName(), next.getComponent().getClassName());

        final OperateAnalysisActivity a = Robolectric.buildActivity(OperateAnalysisActivity.class, next).setup().get();
        // Waits for both the first business request and a filled visitor field, so the clear below
        // cannot drop a late request.
        MainLooper.until("today's figures", () -> StandIn.requests("/v1/statistics/business").size() == 1
                && ((TextView) a.findViewById(R.id.visitor)).length() > 0);
        StandIn.clearRequests();

        a.findViewById(R.id.title_view).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // text2 switches the pop-up to its week calendar.
        pop.getContentView().findViewById(R.id.text2).performClick();
        GridView days = (GridView) pop.getContentView().findViewById(R.id.grid);
        Calendar today = Calendar.getInstance();
        int cell = -1;
        // Searches the grid for today's cell; CalendarBean months are 1-based while Calendar.MONTH
        // is 0-based, hence the + 1.
        for (int i = 0; i < days.getCount(); i++) {
            CalendarBean b = (CalendarBean) days.getItemAtPosition(i);
            if (b.getYear() == today.get(Calendar.YEAR) && b.getMonth() == today.get(Calendar.MONTH) + 1
                    && b.getDay() == today.get(Calendar.DAY_OF_MONTH)) cell = i;
        }
        days.performItemClick(null, cell, cell);
        pop.getContentView().findViewById(R.id.ok_btn).performClick();
        MainLooper.until("the week's request", () -> StandIn.requests("/v1/statistics/business").size() == 1);

        String date = StandIn.requests("/v1/statistics/business").get(0).getJSONObject("params").getString("date");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar sunday = (Calendar) today.clone();
        // Moves back to the Sunday of this week; for example a Wednesday has DAY_OF_WEEK 4, so 1 -
        // 4 = -3 days.
        sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - today.get(Calendar.DAY_OF_WEEK));
        // Formatting and reparsing as yyyy-MM-dd drops the time of day, giving local midnight;
        // dividing by 1000 gives seconds, and the range ends six days later on Saturday.
        String start = day.parse(day.format(sunday.getTime())).getTime() / 1000 + "-";
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(start + day.parse(day.format(sunday.getTime())).getTime() / 1000, date);

        Map<String, String> form = new LinkedHashMap<>();
        form.put("assistant_id", TestLogin.ID);
        form.put("date", date);
        form.put("type", "6");
        JSONObject expect = JSON.parseObject(StandIn.post("/v1/statistics/business", form)).getJSONObject("data");
        // A non-zero visitor count makes the check meaningful, since the screen's earlier figures
        // could otherwise match by chance.
        assertNotEquals("0", expect.getString("nowUv"));
        // Polls on nowPv in the browse field, then checks visitors, orders, paid orders and their
        // rate.
        MainLooper.until("the week's figures", () -> expect.getString("nowPv").equals(text(a, R.id.browse)));
        assertEquals(expect.getString("nowUv"), text(a, R.id.visitor));
        assertEquals(expect.getString("nowOrderNum"), text(a, R.id.order1));
        assertEquals(expect.getString("nowPayedOrder"), text(a, R.id.money1));
        assertEquals(expect.getString("nowPayedOrderRate"), text(a, R.id.conversion1));
    }

    /** Home's tab 2 (统计分析) as the app shows it; taps its tile at the position and returns what it starts. */
    public static Intent openTile(int position) {
        // Clicking tools switches Home to the statistics tab; MainLooper.idle lets the pager
        // create the tab's views before they are read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tools).performClick();
        MainLooper.idle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(tab instanceof StatisticAnalysisFragment);
        ((GridView) tab.getView().findViewById(R.id.gridView)).performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(OperateAnalysisActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
