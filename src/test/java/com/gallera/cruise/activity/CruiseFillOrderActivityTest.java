/*
 * Robolectric tests of the cruise booking form for product 3101, reached through its detail page
 * opened with typeFrom 1. One test books two adults into the first cabin and follows on to the pay
 * screen; the other works through the checks that refuse a submit. next() takes the queued intent,
 * asserts its target class and starts that activity; QRCollectionActivityTest and
 * CruisePayOverActivityTest reuse it.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
public class CruiseFillOrderActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so a second call for the same
        // start gets null and fails at getComponent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The booking form for cruise 3101 as its detail page (opened from my shop) starts it. */
    static CruiseFillOrderActivity openForm() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CruiseDetailActivity.class)
                .putExtra("product_id", "3101").putExtra("typeFrom", 1);
        CruiseDetailActivity detail = Robolectric.buildActivity(CruiseDetailActivity.class, i).setup().get();
        MainLooper.until("detail", () -> ((TextView) detail.findViewById(R.id.cruise_detail_name)).length() > 0);
        // On this entry path the action button starts the booking form, which next() asserts.
        detail.findViewById(R.id.cruise_detail_action).performClick();
        return next(detail, CruiseFillOrderActivity.class);
    }

    private static String click(View v) {
        // Without this reset, a click that shows no toast would return the toast left by an
        // earlier step.
        ShadowToast.reset();
        v.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cabinIsBookedForTwoAdults() {
        CruiseFillOrderActivity form = openForm();
        View cabin = ((ViewGroup) form.findViewById(R.id.fill_cabin_lay)).getChildAt(0);
        assertEquals("内舱双人房", ((TextView) cabin.findViewById(R.id.fill_cabin_name)).getText().toString());
        cabin.findViewById(R.id.fill_adult_plus).performClick();
        // Two presses on the first cabin's adult plus should store adult_number 2, checked on the
        // saved order below.
        cabin.findViewById(R.id.fill_adult_plus).performClick();
        form.findViewById(R.id.fill_submit).performClick();
        MainLooper.until("submitted", form::isFinishing);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        CruisePayOrderActivity pay = next(form, CruisePayOrderActivity.class);
        List<JSONObject> orders = StandIn.list("orders");
        // The last entry in StandIn's orders is taken as the order this submit created.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("3101", order.getString("product_id"));
        JSONObject room = order.getJSONArray("rooms").getJSONObject(0);
        assertEquals("31011", room.getString("c_id"));
        assertEquals("2", room.getString("adult_number"));
        // The pay screen must show the stored order_price with a ¥ prefix, which ties the screen
        // to the saved order.
        assertEquals("¥" + order.getString("order_price"), ((TextView) pay.findViewById(R.id.pay_order_price)).getText().toString());
    }

    @Test
    public void guestsAndContactAreCheckedBeforeSending() {
        CruiseFillOrderActivity form = openForm();
        View cabin = ((ViewGroup) form.findViewById(R.id.fill_cabin_lay)).getChildAt(0);
        View submit = form.findViewById(R.id.fill_submit);
        // With no guests chosen, the guest-count check is the one that fails.
        assertEquals("请选择入住人数", click(submit));
        cabin.findViewById(R.id.fill_child_plus).performClick();
        // One child and no adult is refused, because each cabin needs an adult.
        assertEquals("每间舱房至少需要一位成人", click(submit));
        for (int i = 0; i < 3; i++) cabin.findViewById(R.id.fill_adult_plus).performClick();
        // One child plus three adults makes 4, the cabin's limit, so the next adult press is
        // refused with a toast.
        assertEquals("超出舱房可住人数", click(cabin.findViewById(R.id.fill_adult_plus)));
        ((EditText) form.findViewById(R.id.fill_contact_phone)).setText("1380013");
        // A 7-digit phone fails the 11-digit rule named in the message.
        assertEquals("请正确填写联系人手机号(11位数字)", click(submit));
        // Idling 300 ms gives any request time to go out before the test asserts that postOrder
        // was never called.
        MainLooper.idleFor(300);
        assertEquals(0, StandIn.requests("/api/orderApi/postOrder").size());
    }
}
