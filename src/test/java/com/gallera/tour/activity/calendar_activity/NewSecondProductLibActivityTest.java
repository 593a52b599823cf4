/*
 * Checks that one day's prices edited in NewSecondProductLibActivity go back to the re-pricing
 * calendar only when they pass its minimum. The test builds a LibPriceInfo, opens
 * NewProductLibCalendarActivity with it, taps the first bookable day and builds the editor from
 * the intent started for a result. It then commits once below the minimum and once above it.
 * bookableDays is shared with SecondProductLibActivityTest.
 */
package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CalendarView.DayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** One departure's prices, edited from the re-pricing calendar of product 3001 (成人 min 2800). */
@RunWith(RobolectricTestRunner.class)
public class NewSecondProductLibActivityTest {

    @Test
    public void dayPricesEditedHereGoBackToTheCalendarOnlyWhenNotBelowTheMinimum() {
        StandIn.reset();
        TestLogin.login();
        LibPriceInfo info = new LibPriceInfo();
        info.setFrom(2);
        info.setProductId("3001");
        // Keys pair a position with a price kind, and the values are strings; the adult sale price
        // starts at 3099.
        info.putData("1-成人", "3099");
        info.putData("2-儿童", "2099");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewProductLibCalendarActivity.class).putExtra("newLibPriceInfo", info);
        NewProductLibCalendarActivity calendar = Robolectric.buildActivity(NewProductLibCalendarActivity.class, in).setup().get();
        MainLooper.until("bookable days", () -> !bookableDays(calendar).isEmpty());
        bookableDays(calendar).get(0).performClick();

        // The calendar starts the editor for a result, so the intent is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        ShadowActivity.IntentForResult open = shadowOf(calendar).getNextStartedActivityForResult();
        NewSecondProductLibActivity edit = Robolectric.buildActivity(NewSecondProductLibActivity.class, open.intent).setup().get();
        String date = ((TextView) edit.findViewById(R.id.tv_date)).getText().toString();
        // The date shown must equal the first departure in StandIn's record for 3001, so the first
        // bookable day is that departure.
        assertEquals(StandIn.find("products", "product_id", "3001").getJSONArray("departures").getJSONObject(0).getString("date"), date);
        // Holder 0 is the adult row.
        EditText adult = ((LibListView) edit.findViewById(R.id.lv_list)).getHolders().get(0).etSalePrice;
        adult.setText("2000");
        edit.findViewById(R.id.bt_commit).performClick();
        // 2000 is below the adult minimum of 2800, so the toast names that minimum and the editor
        // stays open.
        assertEquals("成人的管家定价不能低于2800", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        adult.setText("3300");
        edit.findViewById(R.id.bt_commit).performClick();
        assertTrue(edit.isFinishing());
        // Result code 1 with the edited day under INFO; the first price_system entry holds the
        // adult sale price just typed.
        assertEquals(1, shadowOf(edit).getResultCode());
        MyCalendarDayInfo back = shadowOf(edit).getResultIntent().getParcelableExtra(NewSecondProductLibActivity.INFO);
        assertEquals("3300", back.getRawData().getPrice_system().get(0).getSale_price());
    }

    /**
     * Gathers every DayView under the decor view and keeps only those with click listeners.
     * removeIf needs the list that Lists.views returns to be modifiable.
     */
    static List<DayView> bookableDays(Activity calendar) {
        List<DayView> days = Lists.views(calendar.getWindow().getDecorView(), DayView.class);
        days.removeIf(d -> !d.hasOnClickListeners());
        return days;
    }
}
