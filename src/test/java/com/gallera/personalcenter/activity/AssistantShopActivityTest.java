/*
 * Opens the assistant's own shop, checks the page its WebView loads, then shares it to WeChat
 * Moments and checks what ShareSDK recorded. setUp starts StandIn, logs in and resets ShareSDK
 * before each test, ahead of the share this test makes.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
public class AssistantShopActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
        TestLogin.login();
        ShareSDK.reset();
    }

    @Test
    public void myShopIsPreviewedAndShared() {
        AssistantShopActivity shop = Robolectric.buildActivity(AssistantShopActivity.class).setup().get();
        assertEquals("管家店铺", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
        String page = shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl();
        // The preview page is matched by its ending only, so the host in front of the path is not
        // fixed by the test.
        assertEquals(true, page.endsWith("/mobile/travel/index?assistant_id=1001&platform=mobile"));

        shop.findViewById(R.id.other_title).performClick();
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信朋友圈", platforms.getListView().getAdapter().getItem(1).toString());
        // Item 1 is first checked to be 微信朋友圈. Success then shows the 分享成功 toast.
        shadowOf(platforms).clickOnItem(1);
        MainLooper.until("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        ShareSDK.ShareRecord shared = ShareSDK.getLastShareRecord();
        assertEquals(WechatMoments.NAME, shared.getPlatform());
        assertEquals("「李晓云」的悦行店铺", shared.getTitle());
        // The shared link keeps the same assistant_id but drops the platform parameter of the
        // previewed page.
        assertEquals(true, shared.getUrl().endsWith("/mobile/travel/index?assistant_id=1001"));
    }
}
