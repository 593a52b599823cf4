/*
 * Checks that the Me tab, NewPersonInfoFragment shown in FragmentHost, opens OrderListActivity
 * with the right order_s and order_t extras. One test follows the 我的订单 tile into the built list
 * and waits for more than two rows. The other taps four status shortcuts in turn and expects
 * order_s to run from 1 to 4.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.order.activity.OrderListActivity;
import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.NoDoubleClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /** H4: the Me tab's 我的订单 opens the assistant's order list on its 全部 tabs, not the empty page. */
    @Test
    public void myOrdersTileOpensTheOrderList() {
        StandIn.reset();
        TestLogin.login();
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        me.findViewById(R.id.linear_order_manager).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check rather than read as 0.
        assertEquals(0, next.getIntExtra("order_s", -1));
        assertEquals(0, next.getIntExtra("order_t", -1));

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        assertEquals("订单管理", ((TextView) orders.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = (ListView) orders.findViewById(R.id.order_list);
        MainLooper.until("orders", () -> rows.getAdapter().getCount() > 2);
    }

    /** The order shortcuts open the order list on their own status tab. */
    @Test
    public void eachOrderShortcutOpensItsStatusTab() {
        StandIn.reset();
        TestLogin.login();
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        // The array's order sets the expected tab: shortcut i must send order_s i + 1, so to-pay
        // gives 1 and the last one gives 4.
        int[] shortcuts = {R.id.linear_topay_num, R.id.linear_toconfirm_num, R.id.linear_order_payed, R.id.linear_back_order};
        for (int i = 0; i < shortcuts.length; i++) {
            // Before each tap, the main looper's clock moves on by
            // NoDoubleClickListener.MIN_CLICK_DELAY_TIME, so successive taps are at least that far
            // apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NoDoubleClickListener.MIN_CLICK_DELAY_TIME));
            me.findViewById(shortcuts[i]).performClick();
            // Each tap's intent is taken off the queue, so the next pass reads only its own.
            Intent next = shadowOf(me).getNextStartedActivity();
            assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i + 1, next.getIntExtra("order_s", -1));
        }
    }
}
