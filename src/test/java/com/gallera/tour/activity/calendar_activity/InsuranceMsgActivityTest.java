/*
 * Tests the order form's insurance choice with Robolectric. Each test starts with setUp resetting
 * StandIn, preferences and the login. openForm then walks from the calendar of tour 3001 to a
 * loaded NewWriteOrderActivity, and every later screen is built from the intent the previous
 * screen started. A result comes back only when the test hands the list's result code and intent
 * to the form through receiveResult.
 */
package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.order.activity.InsureDetialDialogActivity;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CalendarView.DayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InsuranceMsgActivityTest {

    @Before
    public void setUp() {
        // StandIn and preferences are reset before the login, so the login and every screen after
        // it start from the same data in each test.
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** The order form of tour 3001 (5 days) as a shop card's 下单 reaches it: calendar, first bookable day. */
    static NewWriteOrderActivity openForm() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity2.class).putExtra("p_id", "3001");
        CalendarActivity2 cal = Robolectric.buildActivity(CalendarActivity2.class, i).setup().get();
        // A one-element array lets the lambda keep the day it found, because a lambda may only
        // capture effectively final locals.
        View[] day = new View[1];
        // Days appear only after the calendar has loaded, so the search is repeated under
        // MainLooper.until until a clickable DayView exists.
        MainLooper.until("a bookable day", () -> (day[0] = bookable(cal.findViewById(R.id.calendar))) != null);
        day[0].performClick();
        // The day's click starts the form; building it from that captured intent keeps whatever
        // extras the calendar put in.
        NewWriteOrderActivity form = Robolectric.buildActivity(NewWriteOrderActivity.class,
                shadowOf(cal).getNextStartedActivity()).setup().get();
        // A non-null adapter on the traveller list is taken as the sign that the form has finished
        // loading.
        MainLooper.until("the travellers", () -> ((ListView) form.findViewById(R.id.lv_visitorsList)).getAdapter() != null);
        return form;
    }

    /**
     * Depth-first search in child order that returns the first DayView with a click listener. A
     * DayView without one is not bookable and is skipped; null comes back when no match exists
     * anywhere under v.
     */
    private static View bookable(View v) {
        if (v instanceof DayView && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = bookable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** G4: the form's insurance opens the list from /insurance/api/ary; the one chosen comes back to the form. */
    @Test
    public void theChosenInsuranceComesBackToTheOrderForm() {
        NewWriteOrderActivity form = openForm();
        // Before any choice the form shows the basic insurance.
        assertEquals("国内旅游意外险(基础版)", text(form.findViewById(R.id.tv_buyinsurance)));
        form.findViewById(R.id.tv_buyinsurance).performClick();
        Intent toList = shadowOf(form).getNextStartedActivity();
        InsuranceMsgActivity list = Robolectric.buildActivity(InsuranceMsgActivity.class, toList).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_preference);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is built straight from the adapter, so the test never depends on the ListView
        // having laid out its children.
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("国内旅游意外险(升级版)", text(second.findViewById(R.id.tv_tourline_name)));
        assertEquals("\uffe520/人", text(second.findViewById(R.id.tv_tourline_include)));

        // The radio button marks the row; the other_title click then confirms and closes the list.
        second.findViewById(R.id.rb_tourlines).performClick();
        list.findViewById(R.id.other_title).performClick();
        assertTrue(list.isFinishing());
        assertEquals(5, shadowOf(list).getResultCode());
        // The result carries the chosen row's position, 1 here, under "chooseinsuance" with result
        // code 5.
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("chooseinsuance", -1));
        shadowOf(form).receiveResult(toList, 5, shadowOf(list).getResultIntent());
        assertEquals("国内旅游意外险(升级版)", text(form.findViewById(R.id.tv_buyinsurance)));
        // Once the form receives the result it shows the price without the per-person suffix.
        assertEquals("￥20", text(form.findViewById(R.id.tv_detail_insurance_price)));
    }

    /** G4: 详情 of an insurance opens its terms from /insurance/api/detail. */
    @Test
    public void anInsurancesDetailShowsItsTerms() {
        NewWriteOrderActivity form = openForm();
        form.findViewById(R.id.tv_buyinsurance).performClick();
        InsuranceMsgActivity list = Robolectric.buildActivity(InsuranceMsgActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_preference);
        // Position and id are both 1, so this opens the second row, the upgraded insurance.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals("GN-B-002", toDetail.getStringExtra("insurance_sn"));
        InsureDetialDialogActivity detail = Robolectric.buildActivity(InsureDetialDialogActivity.class, toDetail).setup().get();
        // The terms arrive after the screen is built, so the test waits for a non-empty price
        // before it checks name, price and content.
        MainLooper.until("the terms", () -> text(detail.findViewById(R.id.insure_detail_price)).length() > 0);
        assertEquals("国内旅游意外险(升级版)", text(detail.findViewById(R.id.insure_detail_name)));
        assertEquals("¥20/人", text(detail.findViewById(R.id.insure_detail_price)));
        assertTrue(text(detail.findViewById(R.id.insure_detail_content)).contains("意外伤害30万元"));
    }
}
