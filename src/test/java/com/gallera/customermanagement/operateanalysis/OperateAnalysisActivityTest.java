package com.gallera.customermanagement.operateanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallera.customermanagement.activity.StatisticAnalysisFragment;
import com.gallera.customermanagement.operateanalysis.view.CalendarBean;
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
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OperateAnalysisActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        TestLogin.login();
    }

    /** L1: tab 2 → 经营分析; a week picked in the pop-up shows the stand-in's figures for that week. */
    @Test
    public void businessAnalysisShowsTheFiguresOfTheChosenWeek() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StatisticAnalysisFragment tab = new StatisticAnalysisFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        GridView grid = (GridView) tab.getView().findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OperateAnalysisActivity.class.getName(), next.getComponent().getClassName());

        final OperateAnalysisActivity a = Robolectric.buildActivity(OperateAnalysisActivity.class, next).setup().get();
        MainLooper.until("today's figures", () -> StandIn.requests("/v1/statistics/business").size() == 1
                && ((TextView) a.findViewById(R.id.visitor)).length() > 0);
        StandIn.clearRequests();

        a.findViewById(R.id.title_view).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.text2).performClick();
        GridView days = (GridView) pop.getContentView().findViewById(R.id.grid);
        Calendar today = Calendar.getInstance();
        int cell = -1;
        for (int i = 0; i < days.getCount(); i++) {
            CalendarBean b = (CalendarBean) days.getItemAtPosition(i);
            if (b.getYear() == today.get(Calendar.YEAR) && b.getMonth() == today.get(Calendar.MONTH) + 1
                    && b.getDay() == today.get(Calendar.DAY_OF_MONTH)) cell = i;
        }
        days.performItemClick(null, cell, cell);
        pop.getContentView().findViewById(R.id.ok_btn).performClick();
        MainLooper.until("the week's figures", () -> StandIn.requests("/v1/statistics/business").size() == 1);
        MainLooper.idleFor(100);

        String date = StandIn.requests("/v1/statistics/business").get(0).getJSONObject("params").getString("date");
        Calendar sunday = (Calendar) today.clone();
        sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - today.get(Calendar.DAY_OF_WEEK));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long start = day.parse(day.format(sunday.getTime())).getTime() / 1000;
        assertEquals(start + "-" + (start + 6 * 86400), date);

        Map<String, String> form = new LinkedHashMap<>();
        form.put("assistant_id", TestLogin.ID);
        form.put("date", date);
        form.put("type", "6");
        JSONObject expect = JSON.parseObject(StandIn.post("/v1/statistics/business", form)).getJSONObject("data");
        assertNotEquals("0", expect.getString("nowUv"));
        assertEquals(expect.getString("nowUv"), text(a, R.id.visitor));
        assertEquals(expect.getString("nowPv"), text(a, R.id.browse));
        assertEquals(expect.getString("nowOrderNum"), text(a, R.id.order1));
        assertEquals(expect.getString("nowPayedOrder"), text(a, R.id.money1));
        assertEquals(expect.getString("nowPayedOrderRate"), text(a, R.id.conversion1));
    }

    private static String text(OperateAnalysisActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
