/*
 * Opens MyBankCardActvity the way a tap on the Me tab's card tile does and checks the listed cards
 * for two logged-in accounts, one with two cards and one with none. Each test logs in before
 * calling open, since open builds both the fragment and the activity.
 */
package com.gallera.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBankCardActvityTest {

    @Before
    public void freshProcess() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
    }

    /** The assistant taps 我的银行卡 on the Me tab and waits for the stand-in's answer. */
    private static MyBankCardActvity open() {
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        me.findViewById(R.id.linear_my_card).performClick();
        // Cleared after the tile click and before the activity is built, so the wait below is met
        // only by a bank_list request made after this point.
        StandIn.clearRequests();
        MyBankCardActvity cards = Robolectric.buildActivity(MyBankCardActvity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        MainLooper.until("the cards", () -> !StandIn.requests("/api/assistant_account/bank_list").isEmpty());
        // A recorded request does not mean the list is filled yet, so the looper runs a little
        // longer before the checks.
        MainLooper.idleFor(200);
        return cards;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void myBoundCardsAreShown() {
        TestLogin.login();
        MyBankCardActvity cards = open();
        ListView list = (ListView) cards.findViewById(R.id.lv_bank_card);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("中国建设银行", text(second, R.id.tv_bankname));
        assertEquals("储蓄卡", text(second, R.id.tv_banknumber));
        // Only the last four digits are shown; the rest are masked.
        assertEquals("**** **** **** 5678", text(second, R.id.tv_account));
        assertEquals(View.GONE, cards.findViewById(R.id.tv_bank_card_empty).getVisibility());
    }

    @Test
    public void withoutCardsTheScreenSaysSo() {
        // This account is expected to have no bound cards.
        TestLogin.login(TestLogin.PHONE_NO_SHOP, TestLogin.PASSWORD_NO_SHOP);
        MyBankCardActvity cards = open();
        assertEquals(0, ((ListView) cards.findViewById(R.id.lv_bank_card)).getAdapter().getCount());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.tv_bank_card_empty).getVisibility());
        assertEquals("暂无绑定的银行卡", text(cards, R.id.tv_bank_card_empty));
    }
}
