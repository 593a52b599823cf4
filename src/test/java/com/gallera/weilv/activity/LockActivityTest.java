/*
 * Tests the lock screen in gesture auto-login mode and provides draw(), the gesture helper
 * LockSetupActivityTest also calls. draw() turns dot indices into one touch stroke on the
 * LocusPassWordView. The test logs in with the second test account, opens LockActivity in
 * MODE_AUTO_LOGIN and takes the forgotten-gesture path: a wrong login password is refused in a
 * message dialog and the lock stays open, and the right one finishes the lock screen and starts
 * HomeActivity.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.LocusPassWordView;
import com.gallera.weilv.widget.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    /** Draws a pattern on the screen's gesture view with one finger stroke over the given dots (0-8, row by row). */
    static void draw(Activity screen, int... dots) {
        LocusPassWordView view = (LocusPassWordView) screen.findViewById(R.id.lock_pattern);
        // Runs pending main-looper work before the dot coordinates in mPoints are read.
        MainLooper.idle();
        // Every event shares one timestamp; an empty dots array would fail at the last-dot lookup
        // below.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot n maps to row n/3 and column n%3, so dot 5 is mPoints[1][2]; the first dot sends
            // ACTION_DOWN and each later dot ACTION_MOVE at that point's x and y.
            Point p = view.mPoints[dots[i] / 3][dots[i] % 3];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.x, p.y, 0));
        }
        Point last = view.mPoints[dots[dots.length - 1] / 3][dots[dots.length - 1] % 3];
        // ACTION_UP at the last dot ends the stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, last.x, last.y, 0));
        // Idles again so the work the view does with the finished pattern has run before the
        // caller checks tips or toasts.
        MainLooper.idle();
    }

    private LockActivity lockScreen() {
        // MODE_AUTO_LOGIN is the mode under test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("mode", LockActivity.MODE_AUTO_LOGIN);
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    @Before
    public void loggedInWithGesture() {
        StandIn.start();
        FreshProcess.prefs();
        TestLogin.login(TestLogin.PHONE_2, TestLogin.PASSWORD_2);
    }

    @Test
    public void forgotGestureChecksTheLoginPasswordThenOpensHome() {
        LockActivity lock = lockScreen();
        lock.findViewById(R.id.bottom_tip_txt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_edit)).setText("000000");
        input.findViewById(R.id.confirm_bt).performClick();
        MainLooper.until("the wrong password to be refused", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
        assertEquals("登录密码错误,请重新输入密码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        // A wrong password must leave the lock screen open.
        assertFalse(lock.isFinishing());

        // Confirming the error dialog returns to the password input, which must still be showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick(); // asks again
        assertTrue(input.isShowing());
        // One second of looper time passes before the second attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) input.findViewById(R.id.dialog_edit)).setText(TestLogin.PASSWORD_2);
        input.findViewById(R.id.confirm_bt).performClick();
        // The lock screen finishes once the right password is accepted; only then is HomeActivity
        // checked as the started activity.
        MainLooper.until("home to open", lock::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }
}
