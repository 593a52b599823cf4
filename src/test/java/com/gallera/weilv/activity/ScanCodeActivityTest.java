/*
 * A single test configures an IntentIntegrator the way the home screen does, checks that it starts
 * ScanCodeActivity, then builds that activity from the same intent and expects the zxing barcode
 * scanner view to be present with the screen still open.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.R;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Test
    public void scanStartsTheAppsScanScreen() {
        // The camera permission is granted before either activity is built, so the scan screen is
        // created with the camera allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The scan as the home screen starts it.
        IntentIntegrator integrator = new IntentIntegrator(host);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        // Points the integrator at the app's own capture screen instead of the library's default
        // one.
        integrator.setCaptureActivity(ScanCodeActivity.class);
        integrator.setPrompt("");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        // Robolectric records the started intent on the host and does not launch it, so the test
        // reads it back below.
        integrator.initiateScan();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), started.getComponent().getClassName());
        // Building from the recorded intent carries the integrator's extras, such as the formats,
        // prompt and camera id, into the scan screen.
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, started).setup().get();
        // R here is the zxing library's R, which is where the scanner view id lives.
        assertNotNull(scan.findViewById(R.id.zxing_barcode_scanner));
        assertFalse(scan.isFinishing());
    }
}
