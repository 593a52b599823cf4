/*
 * These tests cover the WeChat pay path for unpaid order 5002. Before each test, setUp resets
 * StandIn and logs in. payScreen walks from the order detail's pay button to
 * CruisePayOrderActivity and waits until its three pay ways are listed. answer builds
 * WXPayEntryActivity from a PayResp bundle the way WeChat returns a payment result. The tests
 * check the missing-client toast, the success path that closes the pay screen, and the texts shown
 * for a cancelled or failed payment.
 */
package com.gallera.weilv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.cruise.activity.CruisePayOrderActivity;
import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /** The pay screen of unpaid order 5002 as its detail page's 付款 opens it. */
    private static CruisePayOrderActivity payScreen() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetialActivity.class).putExtra("order_id", "5002");
        OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class, i).setup().get();
        // The pay button shows only after the detail has loaded, so clicking earlier could find it
        // hidden.
        MainLooper.until("detail", () -> detail.findViewById(R.id.detail_pay_btn).isShown());
        detail.findViewById(R.id.detail_pay_btn).performClick();
        // The pay screen is built from the intent the detail's click recorded, so it gets the same
        // extras.
        CruisePayOrderActivity pay = Robolectric.buildActivity(CruisePayOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Waits until all three pay-way rows are laid out, since the tests click a row by its
        // child index.
        MainLooper.until("pay ways", () -> ((ListView) pay.findViewById(R.id.pay_type_list)).getChildCount() == 3);
        return pay;
    }

    /** The result screen as WeChat starts it with its answer. */
    private static WXPayEntryActivity answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // toBundle writes errCode into the bundle under the SDK's own keys, and putExtras passes
        // those keys to the result screen.
        resp.toBundle(b);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b);
        return Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
    }

    @Test
    public void weChatPayIsOfferedButWeChatIsMissing() {
        CruisePayOrderActivity pay = payScreen();
        ListView ways = (ListView) pay.findViewById(R.id.pay_type_list);
        // Picks row 1 by both child view and position before pressing pay.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        pay.findViewById(R.id.pay_order_btn).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // pay_status stays "0", so the order was not marked paid.
        assertEquals("0", StandIn.find("orders", "order_id", "5002").getString("pay_status"));
    }

    @Test
    public void paidAnswerClosesThePayScreen() {
        CruisePayOrderActivity pay = payScreen();
        // errCode 0 is the WeChat SDK's success code.
        WXPayEntryActivity result = answer(0);
        // Lets the posted work run so the success reaches both the result screen and the pay
        // screen.
        MainLooper.idle();
        assertEquals("支付成功!", ((TextView) result.findViewById(R.id.dialog_msg)).getText().toString());
        assertTrue(result.isFinishing());
        assertEquals("true", TestLogin.prefs().getString("orderState", null));
        assertTrue(pay.isFinishing());
        // On success the pay screen finishes with result code 3000.
        assertEquals(3000, shadowOf(pay).getResultCode());
    }

    @Test
    public void cancelledOrFailedAnswerIsShown() {
        // -2 is the SDK's user-cancel code, and on a cancel the result screen stays open.
        WXPayEntryActivity cancelled = answer(-2);
        assertEquals("取消支付!", ((TextView) cancelled.findViewById(R.id.dialog_msg)).getText().toString());
        assertFalse(cancelled.isFinishing());
        // -1 is the SDK's general error code.
        assertEquals("支付错误!", ((TextView) answer(-1).findViewById(R.id.dialog_msg)).getText().toString());
    }
}
