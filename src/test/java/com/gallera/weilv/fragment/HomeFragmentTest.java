/*
 * A single test shows HomeFragment in a bare FragmentHost after StandIn, fresh prefs and a login.
 * It clicks the zxing control and expects ScanCodeActivity to start. It then feeds the fragment's
 * onActivityResult a scan result carrying a link and expects WebActivity to open on that link. A
 * cancelled result must end in a toast.
 */
package com.gallera.weilv.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.ScanCodeActivity;
import com.gallera.weilv.activity.WebActivity;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Q1: the old home page's QR scan (the fragment is hosted nowhere in the app: here in a bare host). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void aScannedLinkOpensInTheWebPageAndACancelledScanSaysSo() {
        StandIn.start();
        FreshProcess.prefs();
        TestLogin.login();
        // The camera permission is granted before the click, so the scan control goes on to start
        // the scan screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeFragment home = new HomeFragment();
        FragmentHost host = FragmentHost.show(home);

        home.getView().findViewById(R.id.zxing).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner's answer, as the host hands it on to the page.
        String link = StandIn.baseUrl() + "/register.html";
        // Calls onActivityResult on the fragment directly, with IntentIntegrator's request code
        // and the link in the Intents.Scan.RESULT extra, the form IntentIntegrator parses.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, link));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The link reaches WebActivity unchanged, in the "url" extra.
        assertEquals(link, web.getStringExtra("url"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The page title is taken from the registration page that the link points at.
        assertEquals("注册用户", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The WebView loaded exactly the scanned link.
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // A cancelled scan with no data intent produces only the cancel toast.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("扫码取消！", ShadowToast.getTextOfLatestToast());
    }
}
