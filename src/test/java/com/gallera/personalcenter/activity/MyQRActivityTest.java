/*
 * Checks MyQRActivity's invite screen: the registration link it shows, the share it records
 * through ShareSDK for each platform button, and copying the link to the clipboard. setUp clears
 * the recorded shares, logs in and builds the activity. Every tap goes through tap(), which first
 * moves the main looper's clock on by one second and then runs whatever the click posted.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class MyQRActivityTest {

    /**
     * Expected both on screen and as the shared URL; it ends with the same 1001 as the QR image
     * URL checked below.
     */
    private static final String LINK = "https://www.travel-keeper.example/member/register/index/1001";
    private MyQRActivity activity;

    @Before
    public void setUp() {
        ShareSDK.reset();
        TestLogin.login();
        activity = Robolectric.buildActivity(MyQRActivity.class).setup().get();
    }

    /**
     * The clock moves first so taps within one test land at least a second apart; MainLooper.idle
     * then runs the posted work, such as the share and its toast, before the test reads it.
     */
    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // one tap a second
        activity.findViewById(id).performClick();
        MainLooper.idle();
    }

    @Test
    public void inviteIsSharedToTheChosenPlatformWithMyQrAndLink() {
        assertEquals(LINK, ((TextView) activity.findViewById(R.id.linkTxt)).getText().toString());
        tap(R.id.wechat_linear);
        ShareSDK.ShareRecord share = ShareSDK.getLastShareRecord();
        assertEquals(Wechat.NAME, share.getPlatform());
        assertEquals("李晓云,您家门口的旅行管家", share.getTitle());
        assertEquals("我是旅行管家，这是我的二维码，注册即可为您提供专属的管家服务", share.getText());
        assertEquals("https://www.travel-keeper.example/api/member/qrcode/1001", share.getImageUrl());
        assertEquals(LINK, share.getUrl());
        // The toast confirms the share callback has already run by the time tap() returns.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        tap(R.id.qzone_linear);
        assertEquals(QZone.NAME, ShareSDK.getLastShareRecord().getPlatform());
        // Shares are kept in order: after the second tap there are two records and the QZone one
        // is the last.
        assertEquals(2, ShareSDK.getShareRecords().size());
    }

    @Test
    public void tappingTheLinkCopiesIt() {
        tap(R.id.linkTxt);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is read back as the first item of the primary clip, and a toast confirms
        // the copy.
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功,马上分享给好友吧！", ShadowToast.getTextOfLatestToast());
    }
}
