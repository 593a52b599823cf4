/*
 * Drives the splash screen through its startup paths with Robolectric and checks where each start
 * leads: to the guide, login, home or lock screen. Each test starts from the state set by the
 * @Before method. startFromSplash is the shared path: it builds the splash activity, idles the
 * main looper until the activity finishes, and returns the next activity it started. The remaining
 * tests cover an update dialog, a gesture lock read from preferences, and a version reply whose
 * data object is empty.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.ReplyServer;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.guide.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void freshProcess() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
    }

    /** Starts the splash screen and returns the screen it goes on to, once the version check is answered. */
    static Intent startFromSplash() {
        // Clearing first makes the count of exactly one version request below cover only this
        // start, which matters when a test calls this twice.
        StandIn.clearRequests();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper 200 ms per poll, so any delayed move to the next screen can run
        // before isFinishing is checked again.
        MainLooper.until("the splash screen to move on", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return splash.isFinishing();
        });
        assertEquals(1, StandIn.requests("/app/version/get_version").size());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshStartShowsTheGuideThenTheLoginScreen() {
        Intent next = startFromSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps to the last guide page before the start button is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.guide_start_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // The next start skips the guide.
        assertEquals(LoginActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedAndLaterGoesOn() {
        // Sets the installed versionCode to 0, the state in which this test expects the update
        // offer to appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainLooper.until("the update offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.title_text)).getText().toString());
        // Sends a single ACTION_DOWN at (1, 1) with time 0 to the cancel button, rather than
        // calling performClick.
        offer.findViewById(R.id.cancel_bt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // 以后再说
        // Advances two seconds of looper time so that navigation scheduled after the dialog is
        // dismissed has run before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSetGestureIsAskedForAtTheNextStartAndAWrongOneIsRefused() {
        // Setting isFirstIn to false makes the start skip the guide, so the lock check is what
        // decides the next screen.
        FreshProcess.prefs().edit().putBoolean("isFirstIn", false).commit();
        TestLogin.login(TestLogin.PHONE_2, TestLogin.PASSWORD_2);
        assertEquals(HomeActivity.class.getName(), startFromSplash().getComponent().getClassName()); // lock still off
        // The lock flag is stored per user, under a key built from the logged-in account's id.
        FreshProcess.prefs().edit().putBoolean("ass_" + TestLogin.ID_2 + "_lock_open", true).commit();

        Intent next = startFromSplash();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, next).setup().get();

        // Points 0, 1, 2, 5 are refused: the tip text changes and the lock screen stays open.
        LockActivityTest.draw(lock, 0, 1, 2, 5);
        assertEquals("密码错了,请重新输入手势", ((TextView) lock.findViewById(R.id.tipTxt)).getText().toString());
        assertFalse(lock.isFinishing());

        // The sequence 0, 3, 6, 7, 8 is accepted, so the lock screen finishes and goes on to home.
        LockActivityTest.draw(lock, 0, 3, 6, 7, 8);
        assertTrue(lock.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVersionReplyWithoutItsFieldsStillGoesOnAndTheFinishedSplashLeavesNoReceiver() throws IOException {
        ActivityController<SplashActivity> controller;
        // The reply has status 1, but its data object has no fields. try-with-resources closes the
        // server once navigation has been checked.
        try (ReplyServer server = ReplyServer.open("/app/version/get_version", "{\"status\":1,\"msg\":\"ok\",\"data\":{}}")) {
            controller = Robolectric.buildActivity(SplashActivity.class).setup();
            final SplashActivity splash = controller.get();
            MainLooper.until("the splash screen to move on", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return splash.isFinishing();
            });
            assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        // Runs the splash screen through to destroy, then checks that no MessageReceiver is still
        // registered with the application.
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof SplashActivity.MessageReceiver);
        }
    }
}
