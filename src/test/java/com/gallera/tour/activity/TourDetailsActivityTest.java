package com.gallera.tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gallera.newTravelLib.NewTravelLibActivity;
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

@RunWith(RobolectricTestRunner.class)
public class TourDetailsActivityTest {

    @Before
    public void setUp() {
        // Reset comes before login, so the p_login reply and everything the screen loads come from
        // the data file, with no changes left by an earlier test.
        StandIn.reset();
        TestLogin.login();
    }

    /** Opens a market tour's detail the way the channel lists do and waits for it. */
    static TourDetailsActivity open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourDetailsActivity.class)
                .putExtra("productId", productId).putExtra("tourState", 0).putExtra("activityName", "NewProductHomeFragment");
        TourDetailsActivity activity = Robolectric.buildActivity(TourDetailsActivity.class, intent).setup().get();
        // The name field stays empty until the detail reply is handled on the main looper; until()
        // idles and polls, and fails the test after ten seconds.
        MainLooper.until("detail", () -> text(activity, R.id.tour_details_name).length() > 0);
        return activity;
    }

    private static String text(TourDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aToursDetailShowsItsOfferAndOpensTripAndNotices() {
        TourDetailsActivity activity = open("3002");
        assertEquals("丽江大理6日游·古城双飞", text(activity, R.id.tour_details_name));
        assertEquals("供应商：云南彩云之南旅游有限公司", text(activity, R.id.tour_details_supplier));
        assertEquals("上海出发  行程6天", text(activity, R.id.tour_details_city));
        // Product 3002 counts as already bought for this assistant, so the action says so and is
        // disabled.
        assertEquals("已采购", text(activity, R.id.tour_details_action));
        assertFalse(activity.findViewById(R.id.tour_details_action).isEnabled());

        activity.findViewById(R.id.tour_details_trip_more).performClick();
        // getNextStartedActivity takes intents off a queue, so each click is followed by its own
        // read, in click order.
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), trip.getComponent().getClassName());
        TripDetailsActivity days = Robolectric.buildActivity(TripDetailsActivity.class, trip).setup().get();
        assertEquals("第1天", ((TextView) days.findViewById(R.id.tour_day_details)).getText().toString());

        activity.findViewById(R.id.tour_details_cost).performClick();
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourAuxiliaryActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals(1, notices.getIntExtra("item", -1));
        // Only builds the notices page, to show that it starts from this intent without throwing.
        Robolectric.buildActivity(TourAuxiliaryActivity.class, notices).setup();
    }

    @Test
    public void purchasingATourThatNeedsMyPriceOpensThePricing() {
        TourDetailsActivity activity = open("3005");
        // Unlike 3002, product 3005 is still offered for purchase.
        assertEquals("采购", text(activity, R.id.tour_details_action));
        activity.findViewById(R.id.tour_details_action).performClick();
        Intent pricing = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTravelLibActivity.class.getName(), pricing.getComponent().getClassName());
        assertEquals(0, pricing.getIntExtra("from", -1));
    }
}
