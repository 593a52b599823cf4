/*
 * Tests setting up a gesture lock. The before method turns the switch on in SettingHandPwdAct,
 * confirms the dialog and builds LockSetupActivity from the started Intent. Patterns are drawn
 * with LockActivityTest.draw, and the tipTxt text shows which step setup is in. A matching second
 * pattern is saved to the assistant's StandIn record and to per-assistant preferences, after which
 * a splash start leads to LockActivity; a short or mismatched pattern is refused and no gesture
 * update request is sent.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gallera.setting.SettingHandPwdAct;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockSetupActivityTest {

    private LockSetupActivity setup;

    /** Assistant 1001 (no gesture yet) switches the lock on in the gesture settings and agrees to draw one. */
    @Before
    public void openedFromTheGestureSettings() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        SettingHandPwdAct settings = Robolectric.buildActivity(SettingHandPwdAct.class).setup().get();
        settings.findViewById(R.id.switchbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        setup = Robolectric.buildActivity(LockSetupActivity.class, next).setup().get();
    }

    private String tip() {
        return ((TextView) setup.findViewById(R.id.tipTxt)).getText().toString();
    }

    @Test
    public void aPatternDrawnTwiceIsSavedAndSwitchesTheLockOn() {
        // Dots 0, 1, 2, 4 and 6 make a five-dot stroke; after the first drawing the tip asks for
        // it again.
        LockActivityTest.draw(setup, 0, 1, 2, 4, 6);
        assertEquals("再次绘制解锁图案", tip());
        LockActivityTest.draw(setup, 0, 1, 2, 4, 6);
        // Setup finishes only after the second, matching drawing is saved.
        MainLooper.until("the gesture to be saved", setup::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // The saved code is the dots joined as digits, 0,1,2,4,6 giving 01246, both in the StandIn
        // record and under the ass_<id>_lock_key preference, with ass_<id>_lock_open set true.
        assertEquals("01246", StandIn.find("assistants", "id", TestLogin.ID).getString("gesture_code"));
        assertEquals("01246", TestLogin.prefs().getString("ass_" + TestLogin.ID + "_lock_key", ""));
        assertTrue(TestLogin.prefs().getBoolean("ass_" + TestLogin.ID + "_lock_open", false));

        // The next start asks for it.
        TestLogin.prefs().edit().putBoolean("isFirstIn", false).commit();
        assertEquals(LockActivity.class.getName(), SplashActivityTest.startFromSplash().getComponent().getClassName());
    }

    @Test
    public void aShortOrDifferentSecondPatternIsRefused() {
        // Three dots are refused with the too-short toast; 0,1,2,5 is then taken as the first
        // pattern and 0,1,2,4 as a differing second, which brings the mismatch tip.
        LockActivityTest.draw(setup, 0, 1, 2);
        assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());
        LockActivityTest.draw(setup, 0, 1, 2, 5);
        LockActivityTest.draw(setup, 0, 1, 2, 4);
        assertEquals("两次密码输入不一致请重新输入", tip());
        assertFalse(setup.isFinishing());
        // No gesture_update request was sent, so nothing was saved.
        assertTrue(StandIn.requests("/app/login/gesture_update").isEmpty());
    }
}
