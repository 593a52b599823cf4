/*
 * Robolectric tests of the QR collection screen for unpaid order 5002, reached from the order
 * detail through the pay screen's third payment way. One test scans a numeric pay code and checks
 * that the order is marked paid and the pay screen closes with code 3000. The other scans a link
 * and checks that it is refused with no scanPay request. open() keeps the pay screen and the
 * intent that started the QR screen in fields, so the first test can send the QR result back.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.ScanCodeActivity;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRCollectionActivityTest {

    private CruisePayOrderActivity pay;
    private Intent toQr;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /** 码上收款 of unpaid order 5002, reached from its detail page's 付款. */
    private QRCollectionActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetialActivity.class).putExtra("order_id", "5002");
        OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class, i).setup().get();
        MainLooper.until("detail", () -> detail.findViewById(R.id.detail_pay_btn).isShown());
        detail.findViewById(R.id.detail_pay_btn).performClick();
        pay = CruiseFillOrderActivityTest.next(detail, CruisePayOrderActivity.class);
        ListView ways = (ListView) pay.findViewById(R.id.pay_type_list);
        // getChildCount counts laid-out views, not adapter items, so this waits until all three
        // pay ways are laid out.
        MainLooper.until("pay ways", () -> ways.getChildCount() == 3);
        // Row 2, the third pay way, starts the QR screen.
        ways.performItemClick(ways.getChildAt(2), 2, 2);
        // peekNextStartedActivity leaves the intent queued, so next() below can still take it; the
        // peeked intent is the request that receiveResult needs later.
        toQr = shadowOf(pay).peekNextStartedActivity();
        return CruiseFillOrderActivityTest.next(pay, QRCollectionActivity.class);
    }

    /** Taps 刷卡 and answers as the capture screen does after reading a code. */
    private static void scan(Activity qr, String code) {
        qr.findViewById(R.id.tv_collectmoney).performClick();
        // The 刷卡 tap must start ScanCodeActivity; the capture result is then supplied by hand,
        // with the code under Intents.Scan.RESULT.
        Intent capture = shadowOf(qr).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(qr).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
    }

    @Test
    public void customerPayCodeScanPaysOrder() {
        QRCollectionActivity qr = open();
        // An 18-digit numeric code is taken as a pay code and leads to payment.
        scan(qr, "134567890123456789");
        MainLooper.until("paid", qr::isFinishing);
        assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
        // pay_status 1 on StandIn's entry for 5002 shows the order was marked paid.
        assertEquals("1", StandIn.find("orders", "order_id", "5002").getString("pay_status"));
        // back on the pay screen, opened from the order detail: it closes with the paid result
        shadowOf(pay).receiveResult(toQr, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals(true, pay.isFinishing());
        // Opened from the order detail, the pay screen closes with result 3000 once it receives
        // the paid result.
        assertEquals(3000, shadowOf(pay).getResultCode());
    }

    @Test
    public void scannedLinkIsNotTakenForPayCode() {
        QRCollectionActivity qr = open();
        scan(qr, "https://www.example.com/pay");
        assertEquals("请打开您的微信或支付宝付款码，再进行扫描!", ShadowToast.getTextOfLatestToast());
        // Idling 300 ms gives any request time to go out before the test asserts that scanPay was
        // never called.
        MainLooper.idleFor(300);
        assertEquals(0, StandIn.requests("/api/orderApi/scanPay").size());
    }
}
