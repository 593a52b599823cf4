/*
 * Robolectric test of the screen shown after submitting a tour order that waits for supplier
 * confirmation. It books product 3002 with NewWriteOrderActivityTest's helpers and checks that
 * CruisePayOverActivity shows the submitted state. It then opens the order detail, and the order
 * number read from the first screen links the two.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.calendar_activity.NewWriteOrderActivity;
import com.gallera.tour.activity.calendar_activity.NewWriteOrderActivityTest;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CruisePayOverActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    @Test
    public void orderAwaitingSupplierShowsSubmittedAndLeadsToDetail() {
        // 3002 needs the supplier's confirmation before it can be paid
        NewWriteOrderActivity form = NewWriteOrderActivityTest.openOrderForm("3002");
        NewWriteOrderActivityTest.fillTraveller(form, "李四");
        ((CheckBox) form.findViewById(R.id.cb_confirm)).setChecked(true);
        form.findViewById(R.id.bt_submit).performClick();
        MainLooper.until("order submitted", form::isFinishing);
        // next() asserts that the form's next screen is CruisePayOverActivity.
        CruisePayOverActivity over = CruiseFillOrderActivityTest.next(form, CruisePayOverActivity.class);
        assertEquals("提交成功", ((TextView) over.findViewById(R.id.tv_title)).getText().toString());
        String sn = ((TextView) over.findViewById(R.id.order_sn)).getText().toString();
        // time_lay visible and add_room gone is the layout checked for this order awaiting
        // confirmation.
        assertEquals(View.VISIBLE, over.findViewById(R.id.time_lay).getVisibility());
        assertEquals(View.GONE, over.findViewById(R.id.add_room).getVisibility());

        over.findViewById(R.id.order_detial).performClick();
        OrderDetialActivity detail = CruiseFillOrderActivityTest.next(over, OrderDetialActivity.class);
        // endsWith allows the detail to show text before the number, while it still has to match
        // the sn shown after submitting.
        MainLooper.until("detail", () -> ((TextView) detail.findViewById(R.id.detail_order_sn)).getText().toString().endsWith(sn));
        assertTrue(((TextView) detail.findViewById(R.id.detail_state)).getText().toString().contains("待确认"));
        // An order awaiting confirmation shows a state containing 待确认 and no pay button.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_pay_btn).getVisibility());
    }
}
