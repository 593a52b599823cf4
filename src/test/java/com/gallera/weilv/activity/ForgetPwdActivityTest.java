/*
 * Tests the password reset screen as opened from the login screen's reset link. The before method
 * builds LoginActivity, clicks the link and builds ForgetPwdActivity from the Intent it started.
 * verifyPhone() runs step one: it enters the no-shop test phone, asks for a code, reads it from
 * the latest StandIn sms record, types it back and waits for the step-two layout. Each test then
 * submits new passwords, and StandIn's assistants record shows whether the password changed.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private ForgetPwdActivity screen;

    @Before
    public void openedFromLogin() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_reset_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        screen = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Step 1: the code sent to the phone, typed back; waits for step 2. */
    private void verifyPhone() {
        type(R.id.edt_phone, TestLogin.PHONE_NO_SHOP);
        screen.findViewById(R.id.get_code_text).performClick();
        MainLooper.until("the code to be sent", () -> !StandIn.list("sms").isEmpty());
        // Reads the code from the last sms record, the one this request created when earlier
        // records exist.
        List<com.alibaba.fastjson.JSONObject> sms = StandIn.list("sms");
        type(R.id.edt_vercode, sms.get(sms.size() - 1).getString("code"));
        screen.findViewById(R.id.submitBtn).performClick();
        MainLooper.until("step 2", () -> screen.findViewById(R.id.linear_step2).getVisibility() == View.VISIBLE);
        // Runs main-looper tasks due within the next second before step two is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aNewPasswordIsSavedAndLogsIn() {
        verifyPhone();
        type(R.id.edt_new_pwd1, "abc12345");
        type(R.id.edt_new_pwd2, "abc12345");
        screen.findViewById(R.id.submitBtn).performClick();
        // Success starts an activity, so the test waits for one to be queued, then checks it is
        // HomeActivity, that the stored password changed and that preferences hold the logged-in
        // flag.
        MainLooper.until("home to open", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abc12345", StandIn.find("assistants", "mobile", TestLogin.PHONE_NO_SHOP).getString("password"));
        assertEquals("logined", TestLogin.prefs().getString("login", ""));
    }

    @Test
    public void theTwoPasswordsMustMatchAndBeSixToSixteenCharacters() {
        verifyPhone();
        type(R.id.edt_new_pwd1, "abc");
        type(R.id.edt_new_pwd2, "abc");
        screen.findViewById(R.id.submitBtn).performClick();
        // Three characters fall below the 6-16 range; the toast is read right after the click with
        // no wait.
        assertEquals("请输入6-16个字符", ShadowToast.getTextOfLatestToast());
        // Lets a second of main-looper time pass between the two submissions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(R.id.edt_new_pwd1, "abc12345");
        type(R.id.edt_new_pwd2, "abc12346");
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt changed the stored password, which still holds 111111.
        assertEquals("111111", StandIn.find("assistants", "mobile", TestLogin.PHONE_NO_SHOP).getString("password"));
    }
}
