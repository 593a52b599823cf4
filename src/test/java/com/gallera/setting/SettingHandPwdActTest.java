/*
 * Tests the gesture-lock settings screen, opened through the account-safety screen. Each test
 * starts from this test's preferences file via FreshProcess.prefs and logs in as an assistant with
 * or without a saved gesture. The lock-open flag is stored per assistant, under a key built from
 * the assistant id. The tests watch that key, the path-visibility flag, and the dialog or
 * LockActivity intent each tap produces.
 */
package com.gallera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.LockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingHandPwdActTest {

    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        StandIn.start();
        StandIn.reset();
        // The returned preferences are the ones the screen writes to, so the tests read the flags
        // straight from them.
        prefs = FreshProcess.prefs();
    }

    /** 设置 → 账户安全 → 手势密码, as the logged-in assistant. */
    private SettingHandPwdAct open() {
        SettingSafeAct safe = Robolectric.buildActivity(SettingSafeAct.class).setup().get();
        safe.findViewById(R.id.rl_safe_hand_pwd).performClick();
        return Robolectric.buildActivity(SettingHandPwdAct.class, shadowOf(safe).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withAGestureSavedTheLockIsSwitchedOnTunedAndOff() {
        // The second assistant's login carries a saved gesture, so switching the lock on needs no
        // prompt.
        TestLogin.login(TestLogin.PHONE_2, TestLogin.PASSWORD_2);   // gesture 03678 saved at login
        SettingHandPwdAct hand = open();
        String open = "ass_" + TestLogin.ID_2 + "_lock_open";
        // The extra options stay hidden until the lock is switched on.
        assertEquals(View.GONE, hand.findViewById(R.id.other_setting_linear).getVisibility());

        hand.findViewById(R.id.switchbtn).performClick();
        assertTrue(prefs.getBoolean(open, false));
        assertEquals(View.VISIBLE, hand.findViewById(R.id.other_setting_linear).getVisibility());

        hand.findViewById(R.id.hand_path_switchbtn).performClick();   // shown by default
        // Reading with a default of true shows that the flag was written as false, not merely left
        // missing.
        assertFalse(prefs.getBoolean("visable_lock_path", true));

        hand.findViewById(R.id.edit_handpwd_relative).performClick();
        Intent edit = shadowOf(hand).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), edit.getComponent().getClassName());
        // Editing the gesture opens LockActivity with mode 2.
        assertEquals(2, edit.getIntExtra("mode", 0));

        hand.findViewById(R.id.switchbtn).performClick();
        // Again read with a default of true, proving that the second tap stored false.
        assertFalse(prefs.getBoolean(open, true));
    }

    @Test
    public void withoutAGestureSwitchingOnAsksFirstAndCanBeDeclined() {
        TestLogin.login();   // 1001 has no gesture
        SettingHandPwdAct hand = open();
        hand.findViewById(R.id.switchbtn).performClick();
        // With no gesture saved, switching on opens a dialog instead of writing the flag.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.cancel_bt).performClick();
        assertFalse(ask.isShowing());
        // Declining writes nothing: the lock key is absent, not false.
        assertFalse(prefs.contains("ass_" + TestLogin.ID + "_lock_open"));
        // the switch went back off: another tap asks again
        hand.findViewById(R.id.switchbtn).performClick();
        assertTrue(ask.isShowing());
        // Neither tap started a screen, so declining never led to LockActivity.
        assertEquals(null, shadowOf(hand).getNextStartedActivity());
    }
}
