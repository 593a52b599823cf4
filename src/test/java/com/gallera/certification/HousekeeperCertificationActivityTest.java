/*
 * Covers HousekeeperCertificationActivity for three account states: failed (from setUp),
 * certified, and a cached pending state that the screen replaces with the one it loads. The main
 * test walks the whole submission: the ID number moves by intent extra to UploadCertImgAct, two
 * photos are taken through takePhoto, the submit request is recorded by StandIn, and the success
 * page's back button returns RESULT_OK. takePhoto plays the camera app by writing a JPEG where the
 * request's EXTRA_OUTPUT points and delivering RESULT_OK.
 */
package com.gallera.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.SysConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HousekeeperCertificationActivityTest {

    /**
     * Runs before each test, so each starts from reset StandIn data and the failed-state account.
     */
    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login(TestLogin.PHONE_2, TestLogin.PASSWORD_2); // certification failed: the input form shows
    }

    @Test
    public void submittingTwoIdPhotosShowsSuccessPageAndThenPendingStatus() throws Exception {
        // The controller is kept so the page can be paused and resumed after the submission.
        ActivityController<HousekeeperCertificationActivity> home = Robolectric.buildActivity(HousekeeperCertificationActivity.class).setup();
        HousekeeperCertificationActivity cert = home.get();
        assertEquals("王海", ((TextView) cert.findViewById(R.id.real_name)).getText().toString());
        cert.findViewById(R.id.start_cert).performClick();
        Intent next = shadowOf(cert).getNextStartedActivity();
        // The ID number shown on the form travels to the upload screen as this extra.
        assertEquals("330102198805052345", next.getStringExtra("identity_number"));

        UploadCertImgAct upload = Robolectric.buildActivity(UploadCertImgAct.class, next).setup().get();
        upload.findViewById(R.id.confrimBtn).performClick();
        // Submitting before any photo is taken shows this toast.
        assertEquals("请拍摄身份证正面！", ShadowToast.getTextOfLatestToast());
        takePhoto(upload, R.id.img1);
        takePhoto(upload, R.id.img2);
        // After the second photo, the hint over that slot is hidden.
        assertEquals(View.GONE, upload.findViewById(R.id.tipimg2).getVisibility());
        // Clearing here makes index 0 of the submitInfo requests below the submission this test
        // makes.
        StandIn.clearRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the submit button takes one click a second
        upload.findViewById(R.id.confrimBtn).performClick();
        // The upload screen finishing is the signal that the submission went through.
        MainLooper.until("success page", () -> upload.isFinishing());

        UploadSuccessAct success = Robolectric.buildActivity(UploadSuccessAct.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        success.findViewById(R.id.backBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        // Both photos travel in the one request, as a two-element files array.
        assertEquals(2, StandIn.requests("/api/assistantAuth/submitInfo").get(0).getJSONArray("files").size());
        // StandIn's stored certification for this assistant now has status 1.
        assertEquals("1", StandIn.find("certifications", "assistant_id", TestLogin.ID_2).getString("status"));
        home.pause().resume(); // back on the certification page, which reloads its status
        MainLooper.until("pending status", () -> "待审核".equals(((TextView) cert.findViewById(R.id.shenhe_type)).getText().toString()));
        // While review is pending, the start button is hidden.
        assertEquals(View.GONE, cert.findViewById(R.id.start_cert).getVisibility());
    }

    @Test
    public void idNumberIsCheckedBeforeThePhotos() {
        HousekeeperCertificationActivity cert = Robolectric.buildActivity(HousekeeperCertificationActivity.class).setup().get();
        EditText card = (EditText) cert.findViewById(R.id.card_code);
        // First an empty number, then a 14-digit one (the accepted one above has 18); each gets
        // its own toast and, as the last check shows, neither starts an activity.
        card.setText("");
        cert.findViewById(R.id.start_cert).performClick();
        assertEquals("请输入您的证件号", ShadowToast.getTextOfLatestToast());
        card.setText("33010219880505");
        cert.findViewById(R.id.start_cert).performClick();
        assertEquals("您输入的证件号有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cert).getNextStartedActivity());
    }

    @Test
    public void certifiedAssistantSeesPassedStatus() {
        // Logs in again as the default account, replacing the one setUp logged in.
        TestLogin.login();
        HousekeeperCertificationActivity cert = Robolectric.buildActivity(HousekeeperCertificationActivity.class).setup().get();
        MainLooper.until("status", () -> "已通过".equals(((TextView) cert.findViewById(R.id.shenhe_type)).getText().toString()));
        assertEquals("310101199001011234", ((EditText) cert.findViewById(R.id.card_code)).getText().toString());
    }

    @Test
    public void reviewFailedSinceLoginShowsTheReasonAndOffersARetry() {
        String cached = TestLogin.prefs().getString("userInfo", "");
        // The screen still ends on the failed state despite this edit, so what it shows follows
        // the status it loads, not the cached field.
        TestLogin.prefs().edit().putString("userInfo", cached.replace("\"is_real_name\":\"3\"", "\"is_real_name\":\"1\"")).commit(); // pending when logged in
        HousekeeperCertificationActivity cert = Robolectric.buildActivity(HousekeeperCertificationActivity.class).setup().get();
        MainLooper.until("reason", () -> ((TextView) cert.findViewById(R.id.faild_txt1)).getText().length() > 0);
        assertEquals("审核失败", ((TextView) cert.findViewById(R.id.shenhe_type)).getText().toString());
        assertEquals("身份证照片模糊，请重新拍摄上传", ((TextView) cert.findViewById(R.id.faild_txt1)).getText().toString());
        assertEquals("重新认证", ((TextView) cert.findViewById(R.id.start_cert)).getText().toString());
    }

    /** Taps a photo slot and answers the camera intent as the camera app does: the photo written to EXTRA_OUTPUT, RESULT_OK. */
    static void takePhoto(Activity activity, int slot) throws Exception {
        ((View) activity.findViewById(slot).getParent()).performClick();
        // The tap on the slot's parent must start an image-capture intent.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 1200 by 800 bitmap becomes the captured photo.
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        // the file the FileProvider URI names (the app's image cache; opening the URI needs java.io opened to the test)
        try (OutputStream os = new FileOutputStream(new File(SysConstant.getImageCache(activity), out.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // No result data is passed: as with the camera app, the photo reaches the activity only
        // through the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
