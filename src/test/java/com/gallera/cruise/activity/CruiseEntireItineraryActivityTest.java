/*
 * Robolectric tests of the detail page for cruise 3101 and two screens it opens: the day-by-day
 * itinerary and the tabbed notices. setUp resets StandIn, clears preferences with
 * FreshProcess.prefs() and logs in. CruiseRoomDetailActivityTest statically imports the
 * package-visible open() and text(). frame() moves the main looper forward so layout and pager
 * work can run while MainLooper.until polls.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class CruiseEntireItineraryActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** Cruise 3101 (5 days, 上海-福冈-长崎-上海) as the market's lists open it. */
    static CruiseDetailActivity open(int typeFrom) {
        // typeFrom goes into the intent unchanged; the tests here pass 0 and
        // CruiseRoomDetailActivityTest passes 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseDetailActivity.class)
                .putExtra("product_id", "3101").putExtra("typeFrom", typeFrom);
        CruiseDetailActivity a = Robolectric.buildActivity(CruiseDetailActivity.class, intent).setup().get();
        MainLooper.until("the detail", () -> text(a.findViewById(R.id.cruise_detail_name)).length() > 0);
        return a;
    }

    static String text(View v) {
        // The cast is unchecked, so only TextViews may be passed; the RadioButton days qualify
        // because RadioButton extends TextView.
        return ((TextView) v).getText().toString();
    }

    static boolean frame() {
        // Advancing Robolectric's main looper clock by 20 ms runs posted layout and delayed
        // messages; returning true lets it lead an && inside an until condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** C5: the detail's trip and the whole itinerary show the cruise's days from the stand-in. */
    @Test
    public void aCruisesItineraryShowsItsPortsDayByDay() {
        CruiseDetailActivity detail = open(0);
        assertEquals("上海吴淞口出发", text(detail.findViewById(R.id.ad_port)));
        ViewGroup trip = (ViewGroup) detail.findViewById(R.id.cruise_detail_trip_lay).findViewById(R.id.ll_context);
        // Five trip rows, one per day; child 1 is day 2, the first port after sailing from 上海.
        assertEquals(5, trip.getChildCount());
        assertEquals("福冈", text(trip.getChildAt(1).findViewById(R.id.tv_portName)));
        assertEquals("08:00", text(trip.getChildAt(1).findViewById(R.id.tv_arrival_time)));

        detail.findViewById(R.id.cruise_detail_all_trip).performClick();
        CruiseEntireItineraryActivity all = Robolectric.buildActivity(CruiseEntireItineraryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RadioGroup days = (RadioGroup) all.findViewById(R.id.rg_days);
        assertEquals(5, days.getChildCount());
        // The day labels end in two spaces, and the expected text keeps them.
        assertEquals("D3  ", text(days.getChildAt(2)));
        // The day is clicked only after ll_context is laid out with a non-zero height; each poll
        // moves the looper 20 ms through frame().
        MainLooper.until("the days laid out", () -> frame() && all.findViewById(R.id.ll_context).getHeight() > 0);
        days.getChildAt(2).performClick();
        assertEquals("第3天", text(all.findViewById(R.id.title_day)));
        // On the route 上海-福冈-长崎-上海, day 3 is 长崎, so both headers follow the clicked day.
        assertEquals("长崎", text(all.findViewById(R.id.title_to)));
    }

    /** C5: each notice row opens the notices on its own tab; the tabs switch between the texts. */
    @Test
    public void noticeRowsOpenTheNoticesOnTheirTab() {
        CruiseDetailActivity detail = open(0);
        detail.findViewById(R.id.ll_cruise_detail_tuigai).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // pos 2 is the tab index the notice row passes, and the pager below must open on that
        // index.
        assertEquals(2, intent.getIntExtra("pos", -1));
        CruiseScheduledMessagesActivity notes = Robolectric.buildActivity(CruiseScheduledMessagesActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) notes.findViewById(R.id.viewpager);
        assertEquals("退改规则", text(notes.findViewById(R.id.tv_title)));
        assertEquals(2, pages.getCurrentItem());
        // The title changes as soon as the tab is clicked, but the page views need frames to be
        // built, hence the wait below.
        notes.findViewById(R.id.tv_tab_3).performClick();
        assertEquals("签证说明", text(notes.findViewById(R.id.tv_title)));
        MainLooper.until("the visa page", () -> frame() && pages.getChildCount() > 0);
        View visa = null;
        // ViewPager also keeps neighbouring pages as children, so the visa page is found by its
        // text rather than by child index.
        for (int i = 0; i < pages.getChildCount(); i++) {
            String t = text(pages.getChildAt(i).findViewById(R.id.textView));
            if (t.contains("护照")) visa = pages.getChildAt(i);
        }
        assertEquals("请携带有效期6个月以上的护照。", text(visa.findViewById(R.id.textView)).trim());

        // 费用说明 shows what the price includes, not what it leaves out
        notes.findViewById(R.id.tv_tab_1).performClick();
        assertEquals("费用说明", text(notes.findViewById(R.id.tv_title)));
        // More than two children means the fee page and its neighbours are built; the text of
        // every built page is joined.
        MainLooper.until("the fee page", () -> frame() && pages.getChildCount() > 2);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < pages.getChildCount(); i++) shown.append(text(pages.getChildAt(i).findViewById(R.id.textView)));
        assertTrue(shown.toString(), shown.toString().contains("船票、港务费、船上指定餐厅用餐。"));
        // Because every built page is joined, the missing-text check covers the neighbouring pages
        // too.
        assertFalse(shown.toString(), shown.toString().contains("岸上观光"));
    }
}
