/*
 * Tests NewWriteOrderActivity, the order form reached from CalendarActivity2. openOrderForm,
 * firstBookable and fillTraveller are static so other tests can reuse them; WriteOrderActivityTest
 * calls firstBookable. One test sends a full order and finds it among the to-pay orders. Others
 * check that a bad form sends no request to /api/orderApi/postOrder, how the insurance total
 * changes, and that the calendar of an unknown product closes.
 */
package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.cruise.activity.CruisePayOrderActivity;
import com.gallera.order.activity.OrderListActivity;
import com.gallera.testsupport.Lists;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewWriteOrderActivityTest {

    @Before
    public void setUp() {
        // The reset comes before the login so every test starts from the same StandIn data.
        StandIn.reset();
        TestLogin.login();
    }

    /** A product's calendar as a shop card's 下单 opens it; taps its first bookable day. */
    public static NewWriteOrderActivity openOrderForm(String productId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity2.class).putExtra("p_id", productId);
        CalendarActivity2 cal = Robolectric.buildActivity(CalendarActivity2.class, i).setup().get();
        View[] day = new View[1];
        // A one-element array carries the found day out of the lambda; the search is repeated
        // until the calendar has loaded a clickable day.
        MainLooper.until("a bookable day", () -> (day[0] = firstBookable(cal.findViewById(R.id.calendar))) != null);
        day[0].performClick();
        Intent next = shadowOf(cal).getNextStartedActivity();
        // Fails early if the day's click opens any screen other than the new order form.
        assertEquals(NewWriteOrderActivity.class.getName(), next.getComponent().getClassName());
        NewWriteOrderActivity form = Robolectric.buildActivity(NewWriteOrderActivity.class, next).setup().get();
        // The wait is for a laid-out child rather than an adapter, because fillTraveller clicks
        // getChildAt(0), which is null until a row exists.
        MainLooper.until("traveller list", () -> ((ListView) form.findViewById(R.id.lv_visitorsList)).getChildCount() > 0);
        return form;
    }

    /**
     * Depth-first in child order; it returns the first DayView with a click listener, or null when
     * there is none.
     */
    static View firstBookable(View v) {
        if (v instanceof DayView && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = firstBookable(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** Fills the first traveller through the traveller screen, as the row's tap opens it. */
    public static void fillTraveller(NewWriteOrderActivity form, String name) {
        ((ListView) form.findViewById(R.id.lv_visitorsList)).getChildAt(0).performClick();
        // The row tap starts TravelerInfoActivity2, and the test builds it from that intent.
        Intent toTraveller = shadowOf(form).getNextStartedActivity();
        Activity traveller = Robolectric.buildActivity(TravelerInfoActivity2.class, toTraveller).setup().get();
        ((EditText) traveller.findViewById(R.id.et_name)).setText(name);
        ((EditText) traveller.findViewById(R.id.et_certNumber)).setText("310101199001011234");
        traveller.findViewById(R.id.save).performClick();
        // Whatever result code and intent the traveller screen set on save are passed back
        // unchanged, so the form handles them as a real return.
        shadowOf(form).receiveResult(toTraveller, shadowOf(traveller).getResultCode(), shadowOf(traveller).getResultIntent());
    }

    /**
     * Clears earlier toasts and clicks submit, so the returned text comes only from this click.
     */
    private static String submit(NewWriteOrderActivity form) {
        ShadowToast.reset();
        form.findViewById(R.id.bt_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void orderForChosenDateAndTravellerAwaitsPayment() {
        NewWriteOrderActivity form = openOrderForm("3001");
        // Removes the "已选团期" label so the bare date can be compared with the saved order's f_time.
        String date = ((TextView) form.findViewById(R.id.tv_calendarDate)).getText().toString().replace("已选团期", "").trim();
        fillTraveller(form, "李四");
        ((CheckBox) form.findViewById(R.id.cb_confirm)).setChecked(true);
        form.findViewById(R.id.bt_submit).performClick();
        // The form finishes once the order has been sent.
        MainLooper.until("order submitted", form::isFinishing);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CruisePayOrderActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<JSONObject> orders = StandIn.list("orders");
        // The newest order is taken to be the last one in StandIn's list.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(date, order.getString("f_time"));
        assertEquals("李四", order.getJSONObject("person_info").getJSONArray("people").getJSONObject(0).getString("t-name"));

        // Opens the order list with order_s 1, the list the wait below calls the to-pay orders.
        Intent toPay = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("order_s", 1);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, toPay).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.order_list);
        // The list loads after the screen is built; the wait lasts until more than two rows are
        // present.
        MainLooper.until("to-pay orders", () -> rows.getAdapter().getCount() > 2);
        Adapter toPayRows = Lists.adapter(rows);
        String row = null; // newest first, but seeded orders of today may be later than now
        // Every row is scanned, and the last one whose text holds the new order_sn is kept, so the
        // check does not depend on row order.
        for (int k = 0; k < toPayRows.getCount(); k++) {
            String text = toPayRows.getItem(k).toString();
            if (text.contains(order.getString("order_sn"))) row = text;
        }
        // If no row matched, row is still null here and the test ends with an exception rather
        // than an assertion.
        assertTrue(row.contains("\"order_status\":\"1\""));
    }

    @Test
    public void orderWithoutContactPhoneIsNotSent() {
        NewWriteOrderActivity form = openOrderForm("3001");
        fillTraveller(form, "李四");
        ((CheckBox) form.findViewById(R.id.cb_confirm)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_contact_phone)).setText("");
        assertEquals("请正确填写联系人手机号(11位数字)", submit(form));
        // Idling 300 ms lets any queued request run, so a zero count means nothing was sent.
        MainLooper.idleFor(300);
        assertEquals(0, StandIn.requests("/api/orderApi/postOrder").size());
    }

    @Test
    public void formIsCheckedInOrderBeforeSending() {
        NewWriteOrderActivity form = openOrderForm("3001");
        String name = ((EditText) form.findViewById(R.id.et_contact_name)).getText().toString();
        ((EditText) form.findViewById(R.id.et_contact_name)).setText(" ");
        assertEquals("请填写联系人姓名", submit(form));
        ((EditText) form.findViewById(R.id.et_contact_name)).setText(name);
        assertEquals("请同意平台条款", submit(form));
        ((CheckBox) form.findViewById(R.id.cb_confirm)).setChecked(true);
        assertEquals("请完善购买保险的出游人信息", submit(form));
        MainLooper.idleFor(300);
        assertEquals(0, StandIn.requests("/api/orderApi/postOrder").size());
    }

    @Test
    public void aTravellerAddedAfterInsuranceWasTurnedOffIsInsuredAndCharged() {
        NewWriteOrderActivity form = openOrderForm("3001");
        // This click happens before the total is read, so one is the total in that insurance
        // state.
        form.findViewById(R.id.iv_buyinsurance).performClick();
        double one = total(form);
        ((ListView) form.findViewById(R.id.lv_memberlist)).getChildAt(0).findViewById(R.id.iv_add).performClick();
        // If one were 3000, the expected total would be 2 × 3000 + 10 = 6010.
        assertEquals(2 * one + 10, total(form), 0.001); // 10: the first insurance's sel_money, for the added traveller
    }

    private static double total(NewWriteOrderActivity form) {
        // substring(1) drops the leading currency sign before the number is parsed.
        return Double.parseDouble(((TextView) form.findViewById(R.id.tv_totalprice)).getText().toString().substring(1));
    }

    @Test
    public void calendarOfUnknownProductCloses() {
        // The calendar of product 9999 fails to load, so it shows a toast and finishes.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity2.class).putExtra("p_id", "9999");
        CalendarActivity2 cal = Robolectric.buildActivity(CalendarActivity2.class, i).setup().get();
        MainLooper.until("closed", cal::isFinishing);
        assertEquals("获取团期失败，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
