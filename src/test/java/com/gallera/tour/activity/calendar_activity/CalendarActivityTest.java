package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.gallera.newTravelLib.NewTravelLibActivityTest;
import com.gallera.tour.help.ProductInfo;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older date calendars: picking a departure to book, and per-date prices of the old price screen. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /**
     * These flags are static and outlive one activity, so each is put back to false after every
     * test, for the ones that follow.
     */
    @After
    public void tearDown() {
        com.gallera.weilv.fragment.HomeTourFragment.is_refresh_tour = false;
        com.gallera.personalcenter.searchresult.MyProductLibFragment.is_refresh = false;
        TravelProductLibActivity.is_finish = false;
    }

    @Test
    public void aDepartureDatePickedOpensTheBookingForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("p_id", "3001");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        ViewGroup months = (ViewGroup) calendar.findViewById(R.id.monthList);
        MainLooper.until("departure dates", () -> months.getChildCount() > 0);
        // Shares the departure-click helper of NewTravelLibActivityTest, given this calendar's
        // month list.
        NewTravelLibActivityTest.clickFirstDeparture(months);
        Intent order = shadowOf(calendar).getNextStartedActivity();
        assertEquals(WriteOrderActivity.class.getName(), order.getComponent().getClassName());
        assertNotNull(order.getParcelableExtra(CalendarActivity.TIME_INFO));
        assertEquals("3001", ((ProductInfo) order.getParcelableExtra(CalendarActivity.PRODUCT_INFO)).getProductId());
        // Picking a date closes the calendar as it hands over to the booking form.
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void theOldPerDatePriceCalendarSubmitsMyNewPrice() {
        TravelLibInfo info = new TravelLibInfo();
        info.setForm(2);
        info.setProductId("3001");
        info.setAdultPrice("3199");
        info.setChildPrice("2099");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomProductLibCalendarActivity.class)
                .putExtra(CustomProductLibCalendarActivity.PRODUCTLIBINFO, info).putExtra("activityName", "MyProductCard");
        CustomProductLibCalendarActivity calendar = Robolectric.buildActivity(CustomProductLibCalendarActivity.class, intent).setup().get();
        MainLooper.until("departure dates", () -> ((ViewGroup) calendar.findViewById(R.id.monthList)).getChildCount() > 0);
        calendar.findViewById(R.id.bt_commit).performClick();
        MainLooper.until("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject shelf = StandIn.find("shelves", "product_id", "3001");
        assertEquals(3199, shelf.getJSONObject("prices").getIntValue("1"));
    }
}
