/*
 * Covers the order list's status tabs and its per-row actions: delete, price change, refund
 * request, refund status, cashback, detail payment, calling and reminding. Each test opens
 * OrderListActivity with an order_s extra and finds a row by order number. It then clicks a
 * control in that row and builds the started screen through act. Results are checked on screen, in
 * a toast, or on the record StandIn.find returns by order_id. setUp resets StandIn and logs in
 * before every test, so no test's changes reach another.
 */
package com.gallera.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    static OrderListActivity open(int orderS) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("order_s", orderS);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, i).setup().get();
        // Waits for more than two adapter items before returning, so callers can look rows up at
        // once.
        MainLooper.until("orders", () -> ((ListView) list.findViewById(R.id.order_list)).getAdapter().getCount() > 2);
        return list;
    }

    /** The row of the order with this number, as the list shows it. */
    static View row(Activity list, String orderSn) {
        ListView lv = (ListView) list.findViewById(R.id.order_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            // Matches on toString() containing "order_sn":"<number>" with no spaces, so items must
            // print as compact JSON. The view returned is inflated fresh and detached from the
            // ListView. A missing order gives null, which the tab test uses to see a row leave the
            // list.
            if (item != null && item.toString().contains("\"order_sn\":\"" + orderSn + "\"")) return lv.getAdapter().getView(i, null, lv);
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the row's action and builds the screen it starts. */
    static <T extends Activity> T act(Activity list, View row, int id, Class<T> cls) {
        row.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only the screen
        // its own click started.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void ordersAreListedByStatusTab() {
        OrderListActivity list = open(0);
        // Each tab wait needs the previous tab's order gone and the new one present, so a list not
        // yet reloaded cannot pass.
        assertEquals("已取消", text(row(list, "WL202401010007"), R.id.order_state_img));
        list.findViewById(R.id.order_tab_topay).performClick();
        MainLooper.until("to-pay tab", () -> row(list, "WL202401010007") == null && row(list, "WL202401010002") != null);
        View unpaid = row(list, "WL202401010002");
        assertEquals("未支付", text(unpaid, R.id.order_state_img));
        assertEquals("付款", text(unpaid, R.id.bottom_right_btn));
        list.findViewById(R.id.order_tab_confirm).performClick();
        MainLooper.until("to-confirm tab", () -> row(list, "WL202401010002") == null && row(list, "WL202401010003") != null);
        assertEquals("待确认", text(row(list, "WL202401010003"), R.id.order_state_img));
    }

    @Test
    public void cancelledOrderIsDeleted() {
        OrderListActivity list = open(0);
        DeleteOrderDialogActivity dialog = act(list, row(list, "WL202401010007"), R.id.bottom_right_btn, DeleteOrderDialogActivity.class);
        dialog.findViewById(R.id.delete_order_confirm).performClick();
        // The dialog finishing marks the delete as done. Only then are the toast and order 5007's
        // missing record checked.
        MainLooper.until("deleted", dialog::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.find("orders", "order_id", "5007"));
    }

    @Test
    public void unpaidOrderGetsNewPrice() {
        OrderListActivity list = open(1);
        ChangeOrderPriceActivity change = act(list, row(list, "WL202401010002"), R.id.change_price, ChangeOrderPriceActivity.class);
        // Waits for the old price 7798.00 before typing. The entered 7500 is then expected back as
        // order_price "7500.00".
        MainLooper.until("current price", () -> text(change.getWindow().getDecorView(), R.id.change_price_old).contains("7798.00"));
        ((EditText) change.findViewById(R.id.change_price_new)).setText("7500");
        change.findViewById(R.id.change_price_commit).performClick();
        MainLooper.until("changed", change::isFinishing);
        assertEquals("7500.00", StandIn.find("orders", "order_id", "5002").getString("order_price"));
    }

    @Test
    public void paidOrderRefundIsAskedFor() {
        OrderListActivity list = open(0);
        View paid = row(list, "WL202401010009");
        assertEquals("申请退款", text(paid, R.id.bottom_right_btn));
        DrawBackActivity2 refund = act(list, paid, R.id.bottom_right_btn, DrawBackActivity2.class);
        // A commit with an empty reason is refused with a toast and the screen stays open. The
        // second commit, with a reason, finishes it.
        refund.findViewById(R.id.draw_back_commit).performClick();
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.draw_back_reason_edt)).setText("行程有变");
        refund.findViewById(R.id.draw_back_commit).performClick();
        MainLooper.until("refund asked", refund::isFinishing);
        assertEquals("6", StandIn.find("orders", "order_id", "5009").getString("order_status"));
    }

    @Test
    public void cruiseRefundUnderWayIsShown() {
        OrderListActivity list = open(4);
        View refunding = row(list, "WL202401010005");
        assertEquals("退款中", text(refunding, R.id.bottom_right_btn));
        DrawBackActivity refund = act(list, refunding, R.id.bottom_right_btn, DrawBackActivity.class);
        // An order already in refund opens DrawBackActivity, not DrawBackActivity2. That screen
        // shows the amount and state and hides the cancel control.
        MainLooper.until("refund", () -> text(refund.getWindow().getDecorView(), R.id.draw_back_money).contains("6398.00"));
        assertTrue(text(refund.getWindow().getDecorView(), R.id.draw_back_state).startsWith("退款中"));
        assertEquals(View.GONE, refund.findViewById(R.id.draw_back_cancel).getVisibility());
    }

    @Test
    public void completedCustomerOrderGetsCashback() {
        OrderListActivity list = open(3);
        BackMoneyActivity back = act(list, row(list, "WL202401010008"), R.id.bottom_right_btn, BackMoneyActivity.class);
        // Commit is pressed only once the amount shows a ¥ sign, so it runs after the cashback
        // figure has loaded.
        MainLooper.until("cashback amount", () -> text(back.getWindow().getDecorView(), R.id.back_money_money).contains("¥"));
        back.findViewById(R.id.back_money_commit).performClick();
        MainLooper.until("cashback made", back::isFinishing);
        assertEquals("1", StandIn.find("orders", "order_id", "5008").getString("cashback"));
    }

    @Test
    public void unpaidOrderDetailOffersPayment() {
        OrderListActivity list = open(1);
        OrderDetialActivity detail = act(list, row(list, "WL202401010002"), R.id.bottom_right_btn, OrderDetialActivity.class);
        MainLooper.until("detail", () -> detail.findViewById(R.id.detail_pay_btn).getVisibility() == View.VISIBLE);
        assertTrue(text(detail.getWindow().getDecorView(), R.id.detail_state).contains("未支付"));
        detail.findViewById(R.id.detail_pay_btn).performClick();
        assertEquals("com.gallera.cruise.activity.CruisePayOrderActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactIsCalledAndSupplierRemindedFromRows() {
        OrderListActivity list = open(0);
        row(list, "WL202401010002").findViewById(R.id.phone_lay).performClick();
        ((BaseDialog) ShadowDialog.getLatestDialog()).confirm_bt.performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13622224001", dial.getDataString());
        View waiting = row(list, "WL202401010003");
        waiting.findViewById(R.id.bottom_right_btn).performClick();
        // The label is read back from the same detached row view that was clicked, with no reload
        // in between.
        assertEquals("已提醒", text(waiting, R.id.bottom_right_btn));
    }
}
