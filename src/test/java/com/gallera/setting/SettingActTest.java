/*
 * Tests the settings screen as opened from the Me tab fragment hosted in FragmentHost.
 * openSettings resets StandIn, points the cached preferences at this test's Application and logs
 * in. It then writes a 2048-byte file into the cache before the screen opens, so the cache row
 * starts at 2KB. tap lets a second of main-looper time pass before each click and returns the
 * latest dialog. The tests confirm dialogs, then inspect started intents, the cache directory and
 * the cleared login preferences.
 */
package com.gallera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    private SettingAct settings;

    /** Assistant 1001, with 2 KB of cached pictures, taps 设置 on the Me tab. */
    @Before
    public void openSettings() throws IOException {
        StandIn.start();
        StandIn.reset();
        // Run before TestLogin.login so that the login and the settings screen both use this
        // test's preferences file.
        FreshProcess.prefs();
        TestLogin.login();
        // 2048 zero bytes under cacheDir/pictures make the size label read 2KB.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        me.findViewById(R.id.linear_setting).performClick();
        settings = Robolectric.buildActivity(SettingAct.class, shadowOf(me).getNextStartedActivity()).setup().get();
    }

    private Dialog tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // one tap a second
        settings.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void accountSafetyShowsMyPhoneAndLeadsToPasswordAndGesture() {
        tap(R.id.safe);
        SettingSafeAct safe = Robolectric.buildActivity(SettingSafeAct.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(TestLogin.PHONE, ((TextView) safe.findViewById(R.id.tv_safe_phone)).getText().toString());
        safe.findViewById(R.id.rl_safe_modify_pwd).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
        safe.findViewById(R.id.rl_safe_hand_pwd).performClick();
        assertEquals(SettingHandPwdAct.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerServiceIsCalledAfterConfirming() {
        Dialog call = tap(R.id.ll_customer_server);
        // The call dialog shows the service number, and confirming starts an ACTION_CALL intent
        // with a tel: URI for that number.
        assertEquals("4000000000", text(call, R.id.dialog_msg));
        call.findViewById(R.id.confirm_bt).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesItAfterConfirming() {
        assertEquals("2KB", ((TextView) settings.findViewById(R.id.clear_crash)).getText().toString());
        Dialog clear = tap(R.id.cache_relative);
        assertEquals("确定要清除2KB缓存吗？清除后无网络情况下无法查看现已缓存的内容", text(clear, R.id.dialog_msg));
        clear.findViewById(R.id.confirm_bt).performClick();
        // Confirming removes everything in the cache directory, the pictures folder included, and
        // blanks the size label.
        assertEquals(0, settings.getCacheDir().list().length);
        assertEquals("", ((TextView) settings.findViewById(R.id.clear_crash)).getText().toString());
        // with nothing cached the row opens no dialog
        SettingAct again = Robolectric.buildActivity(SettingAct.class).setup().get();
        // A new screen over the emptied cache labels it 0.0K; ShadowDialog is reset so that a
        // dialog left from before cannot satisfy the null check.
        assertEquals("0.0K", ((TextView) again.findViewById(R.id.clear_crash)).getText().toString());
        ShadowDialog.reset();
        again.findViewById(R.id.cache_relative).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loggingOutForgetsTheLoginAndOpensTheLoginScreen() {
        Dialog exit = tap(R.id.quint_login);
        assertEquals("您是否确定要退出微旅同行？  再次登录需要重新验证身份信息。", text(exit, R.id.dialog_msg));
        exit.findViewById(R.id.confirm_bt).performClick();
        // Logging out stores empty strings for login and userInfo; a removed key would read back
        // as the null default instead.
        assertEquals("", TestLogin.prefs().getString("login", null));
        assertEquals("", TestLogin.prefs().getString("userInfo", null));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the login screen replaces the whole task, Home included, so Back cannot reach it
        int replaceTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking the flags checks that both NEW_TASK and CLEAR_TASK are set, while allowing any
        // other flags.
        assertEquals(replaceTask, login.getFlags() & replaceTask);
        assertTrue(settings.isFinishing());
    }
}
