/*
 * Tests the change-password screen, reached as a user would from the account-safety screen after
 * logging in. save fills the three fields, presses the save control and returns the toast it
 * produced. The tests then check whether the screen finished and which password StandIn holds for
 * the logged-in assistant. StandIn's request log is cleared after setup, so only requests made by
 * the tests are counted.
 */
package com.gallera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    private ModifyPwdActivity activity;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        SettingSafeAct safe = Robolectric.buildActivity(SettingSafeAct.class).setup().get();
        safe.findViewById(R.id.rl_safe_modify_pwd).performClick();
        activity = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(safe).getNextStartedActivity()).setup().get();
        // Clearing here means the local-checks test counts only update_password calls made through
        // save.
        StandIn.clearRequests();
    }

    private String save(String old, String pwd, String pwd2) {
        ((EditText) activity.findViewById(R.id.edt_old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.edt_new_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.edt_new_pwd2)).setText(pwd2);
        // Resetting first makes the wait below stop on this save's toast, not on one left from an
        // earlier call.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 保存 takes one click a second
        // The save control is the title bar's other_title view.
        activity.findViewById(R.id.other_title).performClick();
        MainLooper.until("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changedPasswordIsSavedAndTheScreenCloses() {
        assertEquals("保存密码成功！", save("123456", "abc12345", "abc12345"));
        assertTrue(activity.isFinishing());
        assertEquals("abc12345", StandIn.find("assistants", "id", TestLogin.ID).getString("password"));
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        // StandIn refuses a wrong old password, so the screen stays open and the stored password
        // stays 123456.
        assertEquals("原密码错误", save("000000", "abc12345", "abc12345"));
        assertFalse(activity.isFinishing());
        assertEquals("123456", StandIn.find("assistants", "id", TestLogin.ID).getString("password"));
    }

    @Test
    public void localChecksComeFirstAndSendNothing() {
        // Each case fails a different local check: an empty old password, a new password of 3
        // characters (below 6), and a mismatched repeat.
        assertEquals("请输入原密码", save("", "abc12345", "abc12345"));
        assertEquals("新密码为6-16个字符", save("123456", "abc", "abc"));
        assertEquals("两次新密码不一致！", save("123456", "abc12345", "abc12346"));
        assertTrue(StandIn.requests("/profile/profile/update_password").isEmpty());
    }
}
