/*
 * Checks the read-only departure calendars reached from a tour's detail screen, and the day cell
 * they are built from. Setup opens the detail of product 3001, waits for its name to load, taps
 * the calendar button and keeps the intent that tap started. Each calendar test builds its
 * activity from that intent and asks StandIn directly for the same product's departures. It then
 * waits until the grid shows exactly that many priced or full days. A last test drives a lone
 * DayView through three binds.
 */
package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CalendarView.CalendarDayInfo;
import com.gallera.weilv.widget.CalendarView.DayView;
import com.gallera.weilv.widget.CalendarView.ICalendarDayInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReadCalendarActivityTest {

    private Intent calendar;

    /** The 团期 button of tour 3001's detail, opened from my shop. */
    @Before
    public void setUp() {
        // Server data and preferences are reset before login, so the login and the detail request
        // run against a known starting state.
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourDetailsActivity.class)
                .putExtra("productId", "3001").putExtra("tourState", 2);
        TourDetailsActivity detail = Robolectric.buildActivity(TourDetailsActivity.class, intent).setup().get();
        // A filled product name is taken as the sign that the detail's data has arrived; only then
        // is the calendar button tapped.
        MainLooper.until("the detail", () -> ((TextView) detail.findViewById(R.id.tour_details_name)).length() > 0);
        detail.findViewById(R.id.tour_details_calendar).performClick();
        // getNextStartedActivity hands back the intent the tap started without launching anything,
        // so each test builds its calendar with the detail's own extras.
        calendar = shadowOf(detail).getNextStartedActivity();
    }

    /** Days showing a price ("￥1600起") or "已满". */
    private static int shownDays(View v) {
        // A DayView counts 1 when its description is non-blank after trimming, such as a price or
        // "已满", and 0 when blank. Any other ViewGroup sums its children recursively. A plain view
        // adds 0, because the loop condition fails at once.
        if (v instanceof DayView) return ((TextView) v.findViewById(R.id.tv_description)).getText().toString().trim().isEmpty() ? 0 : 1;
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += shownDays(((ViewGroup) v).getChildAt(i));
        return n;
    }

    /**
     * Posts the product, assistant, branch and ban flag to the given path and returns the size of
     * the reply's data array, which is the count the grid must reach.
     */
    private static int departures(String path) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("product_id", "3001");
        form.put("assistant_id", TestLogin.ID);
        form.put("branch_id", TestLogin.SELLER_ID);
        form.put("is_ban", "TRUE");
        return JSON.parseObject(StandIn.post(path, form)).getJSONArray("data").size();
    }

    private static void showsEveryDeparture(Activity cal, String path) {
        int expected = departures(path);
        // Requiring more than one departure keeps the check from passing on data that gives one
        // cell or none.
        assertTrue(expected > 1);
        // Equality is waited for, not "at least", so a grid showing extra priced days also keeps
        // the test from passing.
        MainLooper.until("the departures", () -> shownDays(cal.findViewById(R.id.calendar)) == expected);
        assertEquals("团期", ((TextView) cal.findViewById(R.id.tv_title)).getText().toString());
    }

    /** G1: the detail's read-only calendar shows each departure of app_ptcpk_detail. */
    @Test
    public void theReadOnlyCalendarShowsTheProductsDepartures() {
        assertEquals(ReadCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        showsEveryDeparture(Robolectric.buildActivity(ReadCalendarActivity.class, calendar).setup().get(),
                "/api/concept_travel/app_ptcpk_detail");
    }

    /** G1: the line calendar, given the same product, shows the departures of app_timetable_detial. */
    @Test
    public void theLineCalendarShowsTheProductsTimetable() {
        // Only the target class of the detail's intent is changed, so the line calendar gets the
        // same product extras as the read-only one.
        calendar.setClass(RuntimeEnvironment.getApplication(), ReadCalendarActivity2.class);
        showsEveryDeparture(Robolectric.buildActivity(ReadCalendarActivity2.class, calendar).setup().get(),
                "/api/concept_travel/app_timetable_detial");
    }

    /**
     * Every built day has "0" ordered members; price and members may be null, as in the third bind
     * below.
     */
    private static CalendarDayInfo day(String date, String price, String members, boolean today) {
        CalendarDayInfo info = new CalendarDayInfo();
        info.setDate_time(date);
        info.setAdult(price);
        info.setMembers(members);
        info.setOrder_members("0");
        info.setIsToday(today);
        return info;
    }

    /** A day cell that the month's grid re-binds takes taps and shows its look only as its new day does. */
    @Test
    public void aCellReboundToAnotherDayDropsTheTapAndLookOfTheLastOne() {
        // The cell's callback adds each info it reports to this list, which must still be empty at
        // the end.
        List<ICalendarDayInfo> tapped = new ArrayList<>();
        DayView cell = new DayView(RuntimeEnvironment.getApplication());
        cell.setCallBack(tapped::add);
        cell.setInfo(day("2027-01-10", "1600", "20", true));
        // The first bind is today with 20 members; the second, with "0" members, must drop that
        // look and its tap.
        cell.setInfo(day("2027-01-11", "1600", "0", false));
        // performClick returning false means no click listener is left on the cell after the
        // rebind, and tv_day must no longer be selected.
        assertFalse(cell.performClick());
        assertFalse(cell.findViewById(R.id.tv_day).isSelected());
        // A day with null price and members must leave the cell with no background drawable at
        // all.
        cell.setInfo(day("2027-01-12", null, null, false));
        assertNull(cell.getBackground());
        assertTrue(tapped.isEmpty());
    }
}
