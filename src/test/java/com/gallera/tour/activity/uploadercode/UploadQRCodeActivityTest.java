/*
 * Tests replacing a product's QR code, with Robolectric drawing natively. From the tour detail of
 * 3001 the test opens the code viewer, then the upload screen, picks a code page, and answers the
 * gallery and crop intents with a temp PNG file. After the commit it checks the request sent,
 * StandIn's stored code and that the success screen closes the upload too. frame() advances the
 * main looper a little on each poll so the pager can lay out its pages.
 */
package com.gallera.tour.activity.uploadercode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.ShowQRcodeActivity;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadQRCodeActivityTest {

    /** A 1×1 PNG: the picture of my code as the gallery hands it over. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Moves the main looper 20 ms ahead and always returns true, so it can come first in an &&
     * wait condition and push time forward on each poll.
     */
    private static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** F9: my tour's 二维码 → 修改 → a picture picked and cropped replaces code 1 for this product only. */
    @Test
    public void aPickedPictureBecomesThisProductsQrCode() throws Exception {
        StandIn.reset();
        FreshProcess.prefs();
        // The file provider is prepared along with the preferences before the login.
        FreshProcess.fileProvider();
        TestLogin.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourDetailsActivity.class)
                .putExtra("productId", "3001").putExtra("tourState", 2);
        TourDetailsActivity detail = Robolectric.buildActivity(TourDetailsActivity.class, intent).setup().get();
        MainLooper.until("the detail", () -> ((TextView) detail.findViewById(R.id.tour_details_name)).length() > 0);
        detail.findViewById(R.id.tour_details_qrcode).performClick();
        ShowQRcodeActivity show = Robolectric.buildActivity(ShowQRcodeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Two codes give two pager pages and two page dots.
        assertEquals(2, ((ViewPager) show.findViewById(R.id.viewpage)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) show.findViewById(R.id.ll_points)).getChildCount());

        show.findViewById(R.id.bt_modify).performClick();
        Intent toUpload = shadowOf(show).getNextStartedActivity();
        assertEquals("3001", toUpload.getStringExtra("product_id"));
        UploadQRCodeActivity upload = Robolectric.buildActivity(UploadQRCodeActivity.class, toUpload).setup().get();
        // The commit button reads 修改 once the existing codes have loaded.
        MainLooper.until("my codes", () -> "修改".equals(((TextView) upload.findViewById(R.id.commit)).getText().toString()));
        // "only" is tapped before a page is chosen; the upload later sends flag "2".
        upload.findViewById(R.id.only).performClick();
        ViewPager pages = (ViewPager) upload.findViewById(R.id.qr_view).findViewById(R.id.viewpage);
        // The pager gets children only after layout, which frame() moves forward on each poll.
        MainLooper.until("the code pages", () -> frame() && pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        // The dialog's option starts ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_take).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        File picked = File.createTempFile("wxcode", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        // The picked file's Uri comes back as the gallery result, which makes the screen start a
        // crop.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(upload).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result reuses the path the screen asked for, both as the extra and as the data
        // Uri.
        String path = crop.getStringExtra("image-path");
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("image-path", path).setData(Uri.fromFile(new File(path))));

        upload.findViewById(R.id.commit).performClick();
        // peek waits without consuming the intent, so the next line can still take it.
        MainLooper.until("the upload", () -> shadowOf(upload).peekNextStartedActivity() != null);
        UploadSuccActivity done = Robolectric.buildActivity(UploadSuccActivity.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        JSONObject sent = StandIn.requests("/api/concept_travel_v5/assistant_qrcode_upload").get(0);
        assertEquals("2", sent.getJSONObject("params").getString("flag"));
        JSONObject mine = null;
        // The last stored code with product_id 3001 is kept; the checks below then show it was
        // replaced by the upload.
        for (JSONObject q : StandIn.list("qrcodes")) if ("3001".equals(q.getString("product_id"))) mine = q;
        assertEquals("2", mine.getString("flag"));
        assertTrue(mine.getString("qrcode_1").startsWith("upload/qrcode/1001_1_"));

        // Closing the success screen also finishes the upload screen.
        done.findViewById(R.id.other_title).performClick();
        assertTrue(done.isFinishing());
        assertTrue(upload.isFinishing());
    }
}
