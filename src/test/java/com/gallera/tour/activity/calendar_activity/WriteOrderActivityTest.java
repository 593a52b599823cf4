/*
 * Tests the older WriteOrderActivity, reached from CalendarActivity. Before each test, setUp opens
 * the calendar of 3001, taps the first bookable day using NewWriteOrderActivityTest.firstBookable,
 * builds the form from the started intent and ticks cb_confirm, so the terms are always agreed.
 * The tests change the adult and child counters, the supplement box and the traveller rows, then
 * check the saved order or the refusal.
 */
package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.cruise.activity.CruisePayOrderActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The older order form, reached from the older calendar. */
@RunWith(RobolectricTestRunner.class)
public class WriteOrderActivityTest {

    /**
     * Built again by setUp for each test, so no test sees another test's changes.
     */
    private WriteOrderActivity form;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("p_id", "3001");
        CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, i).setup().get();
        View[] day = new View[1];
        MainLooper.until("a bookable day", () -> (day[0] = NewWriteOrderActivityTest.firstBookable(cal.findViewById(R.id.calendar))) != null);
        day[0].performClick();
        form = Robolectric.buildActivity(WriteOrderActivity.class, shadowOf(cal).getNextStartedActivity()).setup().get();
        ((CheckBox) form.findViewById(R.id.cb_confirm)).setChecked(true);
    }

    @Test
    public void adultsAndChildrenAreOrdered() {
        // One child is added to the form's one adult, so the order holds one of each.
        form.findViewById(R.id.child_num).findViewById(R.id.iv_add).performClick();
        form.findViewById(R.id.bt_submit).performClick();
        MainLooper.until("order submitted", form::isFinishing);
        assertEquals(CruisePayOrderActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<JSONObject> orders = StandIn.list("orders");
        // The newest order is taken to be the last one in StandIn's list.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(1, order.getIntValue("adult"));
        assertEquals(1, order.getIntValue("child"));
    }

    @Test
    public void orderNeedsAnAdult() {
        // The subtraction leaves zero adults; adding a child then shows the refusal toast.
        form.findViewById(R.id.adult_num).findViewById(R.id.iv_subtract).performClick();
        form.findViewById(R.id.child_num).findViewById(R.id.iv_add).performClick();
        assertEquals("成人数量不能为0", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so the next assertion shows that submit gives the same refusal on
        // its own.
        ShadowToast.reset();
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("成人数量不能为0", ShadowToast.getTextOfLatestToast());
        // Idling 300 ms lets any queued request run, so a zero count means none was sent.
        MainLooper.idleFor(300);
        assertEquals(0, StandIn.requests("/api/orderApi/postOrder").size());
    }

    @Test
    public void aTickedSupplementIsNotOrderedForTwoAdults() {
        ((CheckBox) form.findViewById(R.id.cb_danfangcha)).setChecked(true);
        // With two adults the ticked supplement box is sent as is_price_gap "0".
        form.findViewById(R.id.adult_num).findViewById(R.id.iv_add).performClick();
        form.findViewById(R.id.bt_submit).performClick();
        MainLooper.until("order submitted", form::isFinishing);
        List<JSONObject> orders = StandIn.list("orders");
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(2, order.getIntValue("adult"));
        assertEquals("0", order.getString("is_price_gap"));
    }

    @Test
    public void theAdultLeftAfterDeletingTheFirstIsFilledIn() {
        form.findViewById(R.id.adult_num).findViewById(R.id.iv_add).performClick();
        ListView rows = (ListView) form.findViewById(R.id.lv_visitorsList);
        // Deleting row 0 leaves one adult, which becomes row 0; tapping that row starts the
        // traveller editor.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_deleteAndType).performClick();
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent edit = shadowOf(form).getNextStartedActivity();
        TravelerInfo info = edit.getParcelableExtra("TravelerInfo");
        info.setName("赵六");
        // The edited traveller is returned with result code 2, as the older traveller form does
        // when saved, and the remaining row then shows the name.
        shadowOf(form).receiveResult(edit, 2, new Intent().putExtra("TravelerInfo", info));
        assertEquals("赵六", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_showName)).getText().toString());
    }
}
