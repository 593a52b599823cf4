/*
 * Drives the About screen under Robolectric against StandIn, with each test logging in first.
 * openAbout builds the screen, waits until StandIn has recorded the version request, then idles
 * 300 ms so the reply can reach the labels. The tests cover the update row for a build older than
 * the server's and for a current one, the exit-style dialog built straight through UpdateManager,
 * and the feedback screen reached from About. Dialogs are read through ShadowDialog, and started
 * screens through the shadow of the activity that started them.
 */
package com.gallera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutHomeActivityTest {

    /**
     * StandIn is reset before logging in so that requests and records from an earlier test are not
     * seen here.
     */
    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    private AboutHomeActivity openAbout() {
        AboutHomeActivity about = Robolectric.buildActivity(AboutHomeActivity.class).setup().get();
        // The wait is on the recorded request rather than a fixed delay; the extra 300 ms idle
        // then lets the reply's handling run on the main looper.
        MainLooper.until("version reply", () -> !StandIn.requests("/app/version/get_version").isEmpty());
        MainLooper.idleFor(300);
        return about;
    }

    /**
     * Dialog buttons are pressed with a single raw ACTION_DOWN event, obtained with zero times and
     * coordinates, rather than performClick.
     */
    private static void touch(Dialog dialog, int id) {
        dialog.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void olderBuildIsOfferedTheServersVersionAndDownloadsIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The installed versionCode is set to 0 before the screen opens, so the app's own build
        // counts as older than the version the server reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        AboutHomeActivity about = openAbout();
        assertEquals("发现新版本", ((TextView) about.findViewById(R.id.tv_label_newversion)).getText().toString());

        about.findViewById(R.id.rl_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.cancel_bt)).getText().toString());
        // Confirming is expected to close the dialog, toast the downloading message and queue one
        // DownloadManager request whose URI is StandIn's base URL plus the APK path.
        touch(dialog, R.id.confirm_bt);
        assertFalse(dialog.isShowing());
        assertEquals("正在下载新版本...", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(StandIn.baseUrl() + "/download/weilv.apk",
                shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void latestBuildIsToldSoAndGetsNoDialog() {
        // With versionCode left as installed, the build counts as current: the label reads the
        // latest-version text and tapping the row opens no dialog.
        AboutHomeActivity about = openAbout();
        assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.tv_label_newversion)).getText().toString());
        about.findViewById(R.id.rl_update).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingAForcedUpdateEndsTheCaller() {
        final boolean[] ended = {false};
        AboutHomeActivity about = openAbout();
        // Called directly with 1 as the second argument, the dialog's cancel button reads 退出
        // instead of 以后再说; pressing it runs the third constructor argument, which sets ended.
        new UpdateManager(about, null, () -> ended[0] = true).checkUpdateInfo("http://app.example/download/weilv.apk", 1, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.cancel_bt)).getText().toString());
        touch(dialog, R.id.cancel_bt);
        assertTrue(ended[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackIsSentToTheServiceTeam() {
        AboutHomeActivity about = openAbout();
        about.findViewById(R.id.rl_feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // Submitting with the content field empty only toasts the prompt to enter feedback.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("希望增加邮轮筛选");
        ((EditText) feedback.findViewById(R.id.edt_feedback_contact)).setText("13800138000");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // The feedback screen finishes itself once the submission is answered, so isFinishing
        // serves as the wait condition.
        MainLooper.until("feedback sent", feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        // The stored feedback row is looked up by the logged-in assistant's id, showing that the
        // typed content reached StandIn.
        assertEquals("希望增加邮轮筛选", StandIn.find("feedback", "assistant_id", TestLogin.ID).getString("content"));
    }
}
