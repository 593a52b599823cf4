package com.gallera.tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
public class TripDetailsActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** One of my tours on sale (3001, 5 days), opened from my shop as the shop's cards do. */
    private static TourDetailsActivity openMine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourDetailsActivity.class)
                .putExtra("productId", "3001").putExtra("tourState", 2);
        TourDetailsActivity a = Robolectric.buildActivity(TourDetailsActivity.class, intent).setup().get();
        MainLooper.until("the detail", () -> text(a.findViewById(R.id.tour_details_name)).length() > 0);
        return a;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** C5: the day-by-day trip shows the product's days, in the detail's tab and on its own page. */
    @Test
    public void aToursItineraryShowsItsDaysFromTheProduct() {
        TourDetailsActivity detail = openMine();
        MainLooper.until("the trip tab", () -> {
            // The looper is paused, so idle() alone runs only what is already due; moving its
            // clock on by 20 ms each poll also runs delayed posts that fill the tab.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ListView tab = (ListView) detail.findViewById(R.id.tour_trip_feature).findViewById(R.id.trip_list);
            // Five rows, one per day of product 3001; until() swallows the null or cast error
            // while the tab is not there yet.
            return tab.getAdapter().getCount() == 5;
        });
        assertTrue(text(detail.findViewById(R.id.feature_txt)).contains("5天精品线路"));

        detail.findViewById(R.id.tour_details_trip_more).performClick();
        TripDetailsActivity trip = Robolectric.buildActivity(TripDetailsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, trip.findViewById(R.id.share_btn).getVisibility());
        ListView days = (ListView) trip.findViewById(R.id.day_list);
        ListView rows = (ListView) trip.findViewById(R.id.trip_list);
        assertEquals(5, days.getAdapter().getCount());
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("第1天", text(trip.findViewById(R.id.tour_day_details)));
        assertEquals("上海—三亚", text(trip.findViewById(R.id.tour_title_details)));
        // Builds the third row (position 2) straight from the adapter, so its title can be read.
        View third = rows.getAdapter().getView(2, null, rows);
        assertEquals("三亚自由活动", text(third.findViewById(R.id.tour_title)));

        // Position and id 4 are the fifth and last day; the header changes through the looper,
        // hence the poll.
        days.performItemClick(null, 4, 4);
        MainLooper.until("the last day on top", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "第5天".equals(text(trip.findViewById(R.id.tour_day_details)));
        });
        assertEquals("三亚—上海", text(trip.findViewById(R.id.tour_title_details)));
    }

    /** C5: 预订须知 / 费用说明 / 退改规则 open on the tab asked for and show the product's texts. */
    @Test
    public void noticesCostsAndRulesShowTheProductsTexts() {
        TourDetailsActivity detail = openMine();
        detail.findViewById(R.id.tour_details_cost).performClick();
        TourAuxiliaryActivity notes = Robolectric.buildActivity(TourAuxiliaryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("费用说明", text(notes.findViewById(R.id.tv_title)));
        // trim() so that only the text itself is compared, not any whitespace around it.
        assertEquals("往返交通、行程内住宿、景点首道门票、导游服务。", text(notes.findViewById(R.id.cost_txt)).trim());
        assertEquals("单房差、个人消费。", text(notes.findViewById(R.id.cost_no_txt)).trim());
        assertTrue(text(notes.findViewById(R.id.booking_txt)).contains("出发前1天18:00前"));

        // On this page the back view switches to the rules tab rather than closing, as the title
        // check shows.
        notes.findViewById(R.id.back).performClick();
        assertEquals("退改规则", text(notes.findViewById(R.id.tv_title)));
        assertTrue(text(notes.findViewById(R.id.rules_txt)).contains("全额退款"));
        notes.findViewById(R.id.reserve).performClick();
        assertEquals("预订须知", text(notes.findViewById(R.id.tv_title)));
    }
}
