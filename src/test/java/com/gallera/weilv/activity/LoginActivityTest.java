/*
 * These Robolectric tests drive LoginActivity through its own views: they type into the phone and
 * password fields, click the tabs and the login button, then check the started intent, the latest
 * toast, whether the screen is finishing and what was saved to prefs. Before each test,
 * loginScreen starts StandIn, gives the process fresh prefs and builds a fully set-up activity.
 * Every login attempt goes through clickLoginAndWait, which returns the next started intent, or
 * null when the login started nothing.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void loginScreen() {
        // StandIn and the fresh prefs come before buildActivity, so the activity is created
        // against them.
        StandIn.start();
        FreshProcess.prefs();
        // setup() runs create, start and resume, so the views exist and findViewById works
        // straight away.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The text is set directly, and the enabled checks below read the button right after these
     * calls with no looper step in between.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private Intent clickLoginAndWait() {
        login.findViewById(R.id.loginBtn).performClick();
        // Spins the main looper until one of the two outcomes: a success finishes the screen, and
        // a failure shows a toast. Without the toast branch, a wrong password would wait until
        // MainLooper.until gives up.
        MainLooper.until("the login reply", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void passwordLoginCachesTheAssistantAndOpensHome() {
        type(R.id.edt_phone1, TestLogin.PHONE_2);
        type(R.id.edt_pwd1, TestLogin.PASSWORD_2);
        assertEquals(HomeActivity.class.getName(), clickLoginAndWait().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A successful login writes "logined", records the housekeeper id and stores a per-user
        // key named "ass_" + id + "_lock_key".
        assertEquals("logined", TestLogin.prefs().getString("login", ""));
        assertEquals(TestLogin.ID_2, UserUtils.getHousekeeperId());
        assertEquals("03678", TestLogin.prefs().getString("ass_" + TestLogin.ID_2 + "_lock_key", ""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        type(R.id.edt_phone1, TestLogin.PHONE);
        type(R.id.edt_pwd1, "000000");
        // Null because the rejected login started no activity.
        assertNull(clickLoginAndWait());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The empty default means nothing was written under "login".
        assertEquals("", TestLogin.prefs().getString("login", ""));
    }

    @Test
    public void loginNeedsAValidPhoneAndAPassword() {
        // A nine-digit phone keeps the button off even with a valid password, and a valid phone
        // with an empty password does too.
        type(R.id.edt_phone1, "123456789");
        type(R.id.edt_pwd1, TestLogin.PASSWORD);
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        type(R.id.edt_phone1, TestLogin.PHONE);
        type(R.id.edt_pwd1, "");
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
    }

    @Test
    public void aFilledCodeFormCanStillLogInAfterAVisitToThePasswordTab() {
        login.findViewById(R.id.text_login2).performClick();
        type(R.id.edt_phone2, TestLogin.PHONE);
        type(R.id.edt_pwd2, "123456");
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
        login.findViewById(R.id.text_login1).performClick();
        // Moves the main looper clock one second on, so the click back to the code tab is a
        // separate tap after the password tab has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.text_login2).performClick();
        // The button is still enabled, which shows the code form kept its phone and code.
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
    }

    @Test
    public void smsLoginSendsACodeAndLogsInWithIt() {
        login.findViewById(R.id.text_login2).performClick();
        login.findViewById(R.id.get_pwd_text).performClick();
        // With no phone typed, asking for a code only shows the invalid-phone toast.
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        type(R.id.edt_phone2, TestLogin.PHONE);
        login.findViewById(R.id.get_pwd_text).performClick();
        MainLooper.until("the code to be sent", () -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code button now shows a countdown that ends in the seconds character.
        assertTrue(((TextView) login.findViewById(R.id.get_pwd_text)).getText().toString().endsWith("秒"));

        // The last recorded "sms" entry holds the code that was just sent.
        List<com.alibaba.fastjson.JSONObject> sms = StandIn.list("sms");
        type(R.id.edt_pwd2, sms.get(sms.size() - 1).getString("code"));
        // Clears the "code sent" toast so that clickLoginAndWait waits for the login reply instead
        // of returning at once on that old toast.
        ShadowToast.reset();
        assertEquals(HomeActivity.class.getName(), clickLoginAndWait().getComponent().getClassName());
        // The cached user id is the one belonging to TestLogin.PHONE.
        assertEquals(TestLogin.ID, UserInfoCache.getUserBaseInfo(login, "id"));
    }
}
