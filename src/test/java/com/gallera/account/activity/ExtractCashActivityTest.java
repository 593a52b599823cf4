/*
 * Drives ExtractCashActivity through Robolectric against StandIn, whose records and request log
 * the assertions read. Each test starts from reset StandIn data and fresh preferences and logs in
 * a given assistant. Most tests reach the screen from the Me tab's available balance. They cover a
 * sent withdrawal and the Me tab reloading its balance, amounts refused on the device, the gate
 * for a failed certification, and the card list reloading after the no-card prompt.
 */
package com.gallera.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.certification.CertificationFaildActivity;
import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.ReplyServer;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtractCashActivityTest {

    private FragmentHost me;
    private ShadowActivity.IntentForResult opened;
    private ExtractCashActivity cash;

    @Before
    public void freshProcess() {
        // Started and reset before each test, and preferences cleared, so cached balances and
        // login state do not leak between tests.
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
    }

    /** The assistant taps the available balance on the Me tab; the bank cards load. */
    private void open(String phone, String password) {
        // Opens the screen the way the Me tab does, and keeps the intent that was started for a
        // result so a result can be fed back to the Me tab later.
        TestLogin.login(phone, password);
        me = FragmentHost.show(new NewPersonInfoFragment());
        me.findViewById(R.id.available_linear).performClick();
        opened = shadowOf(me).getNextStartedActivityForResult();
        shadowOf(me).clearNextStartedActivities();
        cash = Robolectric.buildActivity(ExtractCashActivity.class, opened.intent).setup().get();
        // Waits until the card list request reaches StandIn, then idles the looper so its reply
        // fills the list and selects a card.
        MainLooper.until("the cards", () -> !StandIn.requests("/api/assistant_account/bank_list").isEmpty());
        MainLooper.idleFor(200);
    }

    private void submit(String money) {
        ((EditText) cash.findViewById(R.id.edt_extract_money)).setText(money);
        cash.findViewById(R.id.btn_extract_submit).performClick();
    }

    @Test
    public void aWithdrawalIsSentToTheFirstCardAndMeShowsTheNewBalance() {
        open(TestLogin.PHONE, TestLogin.PASSWORD);
        // The logged-in assistant's cached balance and first bound card, as loadCards and
        // selectCard render them.
        assertEquals("可提现余额：¥3030.00", ((TextView) cash.findViewById(R.id.tv_extract_available)).getText().toString());
        assertEquals("提现到：招商银行 **** **** **** 1234", ((TextView) cash.findViewById(R.id.tv_extract_card)).getText().toString());
        submit("500");
        MainLooper.until("the withdrawal", cash::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The entered "500" is stored on the pending withdrawal record as "500.00".
        assertEquals("500.00", StandIn.find("withdrawals", "status", "0").getString("money"));

        // Feeding RESULT_OK back to the Me tab should reload its balance: 3030.00 minus 500 gives
        // 2530.00.
        shadowOf(me).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TextView available = (TextView) me.findViewById(R.id.textview_available);
        MainLooper.until("the reloaded balance", () -> "2530.00".equals(available.getText().toString()));
    }

    @Test
    public void wrongAmountsAreRefusedOnThePhone() {
        open(TestLogin.PHONE, TestLogin.PASSWORD);
        // One cent above 3030.00 passes the format check and fails the ceiling check.
        submit("3030.01");
        assertEquals("提现金额不能大于可提现余额", ShadowToast.getTextOfLatestToast());
        // Three decimals fail the scale check. The empty text then hits the earlier empty check,
        // so each toast names a different rule.
        submit("12.345");
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        submit("");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // None of the three refused amounts may have produced a withdrawal request.
        assertTrue(StandIn.requests("/api/assistant_account/extract_cash").isEmpty());
    }

    @Test
    public void anAssistantWhoseCertificationFailedIsSentToItsReason() {
        // This login's real-name check failed, so submit stops at the certification dialog before
        // any amount check.
        open(TestLogin.PHONE_2, TestLogin.PASSWORD_2);   // 1002: real-name check failed
        submit("1");
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("您的实名认证未通过，请您查看失败原因后重新进行认证", ((TextView) gate.findViewById(R.id.dialog_msg)).getText().toString());
        // the dialog's buttons answer the touch itself
        gate.findViewById(R.id.confirm_bt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(gate.isShowing());
        // Confirming closes the dialog and opens the failure-reason screen, and no withdrawal
        // request is sent.
        assertEquals(CertificationFaildActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StandIn.requests("/api/assistant_account/extract_cash").isEmpty());
    }

    /** With no card yet, the prompt opens the bank card screen; coming back, a card bound meanwhile is offered. */
    @Test
    public void aCardBoundAfterTheNoCardPromptIsOfferedOnReturn() throws Exception {
        TestLogin.login(TestLogin.PHONE, TestLogin.PASSWORD);
        TextView noCard;
        // While this ReplyServer is open, the card list answers with an empty array, so the screen
        // shows the no-card prompt; once it closes, StandIn answers with the assistant's cards
        // again.
        try (ReplyServer noCards = ReplyServer.open("/api/assistant_account/bank_list", "{\"status\":\"1\",\"data\":[]}")) {
            cash = Robolectric.buildActivity(ExtractCashActivity.class).setup().get();
            noCard = (TextView) cash.findViewById(R.id.tv_extract_no_card);
            MainLooper.until("the no-card prompt", () -> noCard.getVisibility() == View.VISIBLE);
        }
        noCard.performClick();
        ShadowActivity.IntentForResult bind = shadowOf(cash).getNextStartedActivityForResult();
        assertEquals(MyBankCardActvity.class.getName(), bind.intent.getComponent().getClassName());
        // the stand-in holds the assistant's cards, as if one was bound meanwhile
        shadowOf(cash).receiveResult(bind.intent, Activity.RESULT_CANCELED, null);
        MainLooper.until("the bound card", () -> noCard.getVisibility() == View.GONE);
        assertEquals("提现到：招商银行 **** **** **** 1234", ((TextView) cash.findViewById(R.id.tv_extract_card)).getText().toString());
    }
}
