/*
 * Drives the Me tab's profit, frozen-funds and withdrawal tiles one after another from a single
 * hosted NewPersonInfoFragment, opening each resulting ExtractCashDetailActivity through open and
 * checking its title, total and first row. open waits until the list holds the expected number of
 * rows, so the checks run only after the data has arrived.
 */
package com.gallera.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExtractCashDetailActivityTest {

    /** Opens the detail a Me tile starts and waits for its rows. */
    private static ExtractCashDetailActivity open(FragmentHost me, int tile, int rows) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // one tap a second
        me.findViewById(tile).performClick();
        // The activity is built from the intent the tile click started, so it receives whatever
        // extras that tile put on it.
        ExtractCashDetailActivity d = Robolectric.buildActivity(ExtractCashDetailActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        ListView list = (ListView) d.findViewById(R.id.lv_cash_detail);
        // Waits on the adapter count rather than a fixed delay; the expected counts (3, 1 and 2)
        // also tell the three screens' data apart.
        MainLooper.until(rows + " rows", () -> list.getAdapter().getCount() == rows);
        return d;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View row(ExtractCashDetailActivity d, int i) {
        ListView list = (ListView) d.findViewById(R.id.lv_cash_detail);
        // A null convert view asks the adapter for a new row, so the row can be read without
        // laying out the list.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void earningsFrozenRewardsAndWithdrawalsAreListedFromTheirTiles() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());

        ExtractCashDetailActivity earnings = open(me, R.id.total_profit_linear, 3);
        assertEquals("总收益", text(earnings, R.id.tv_title));
        assertEquals("8650.00", text(earnings, R.id.tv_cash_detail_amount));
        assertEquals("订单编号:WL202401010001", text(row(earnings, 0), R.id.tv_orderNum));

        ExtractCashDetailActivity frozen = open(me, R.id.freeze_linear, 1);
        assertEquals("冻结资金", text(frozen, R.id.tv_title));
        assertEquals("300.00", text(frozen, R.id.tv_cash_detail_amount));
        // The frozen row's balance-time view holds only its label, with no time after it.
        assertEquals("结算时间：", text(row(frozen, 0), R.id.tv_balanceTime));

        ExtractCashDetailActivity withdrawals = open(me, R.id.totalTextView, 2);
        assertEquals("我的提现", text(withdrawals, R.id.tv_title));
        assertEquals("¥2620.00", text(row(withdrawals, 0), R.id.tv_cash_money));
        assertEquals("已到账", text(row(withdrawals, 0), R.id.tv_cash_status));
        // With rows present, the empty notice is hidden.
        assertEquals(View.GONE, withdrawals.findViewById(R.id.tv_cash_detail_empty).getVisibility());
    }
}
