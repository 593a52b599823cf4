/*
 * Tests the Me tab, NewPersonInfoFragment inside HomeActivity: the account summary it shows, the
 * pull-down refresh that reloads it from /app/login/ginfo, a refresh the server refuses, and the
 * avatar chain from camera to crop to the upload request. setUp taps the tab, moves the clock so
 * its delayed load can fire, waits for the first ginfo request and idles a little more so the
 * reply reaches the views. pullToRefresh sends raw touch events to the swipe layout, so the
 * refresh runs as it would for a finger.
 */
package com.gallera.personalcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewPersonInfoFragmentTest {

    private HomeActivity home;
    private View me;

    /** Assistant 1001 opens Home's "我的" tab; it loads the account from the stand-in. */
    @Before
    public void openTheMeTab() {
        StandIn.start();
        StandIn.reset();
        // Prefs start fresh so the tab reads the userInfo written by this login, not one left by
        // an earlier test.
        FreshProcess.prefs();
        TestLogin.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.myself_layout2).performClick();
        me = Lists.fragment(home, NewPersonInfoFragment.class).getView();
        // The tab posts its load with a delay, so the clock has to move before any ginfo request
        // can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MainLooper.until("the account", () -> !StandIn.requests("/app/login/ginfo").isEmpty());
        // A recorded request does not mean its reply is on screen; 300 ms more lets the views fill
        // before the tests read them.
        MainLooper.idleFor(300);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pulls the summary down and lets go, as the user refreshes it. */
    private void pullToRefresh() {
        View swipe = me.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // Down at y 20, fifteen moves from 40 to 600 in steps of 40, then up at 620: a 600-pixel
        // drag spread over 700 ms of event time.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 620; y += 40) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 620, 0));
    }

    @Test
    public void theSummaryShowsMyAccountAndPullingReloadsIt() {
        assertEquals("李晓云", text(me, R.id.nameTxt));
        assertEquals("上海环球旅行社", text(me, R.id.company_name_txt));
        // settled earnings 8650, 300 still frozen, 5620 withdrawn, 3030 left to withdraw
        assertEquals("3030.00", text(me, R.id.textview_available));
        assertEquals("8650.00", text(me, R.id.total_profit_text));
        assertEquals("300.00", text(me, R.id.freeze_text));
        assertEquals("5620.00", text(me, R.id.totalTextView));
        assertEquals("1", text(me, R.id.txt_topay_num));
        assertEquals("2", text(me, R.id.txt_payed_num));
        assertEquals("3", text(me, R.id.text_msg_num));
        assertEquals(View.VISIBLE, me.findViewById(R.id.is_real_name).getVisibility());

        Map<String, String> edit = new LinkedHashMap<>();
        edit.put("assistant_id", TestLogin.ID);
        edit.put("name", "李晓芸");
        // The name is changed on the server side only, so just a reload can bring 李晓芸 onto the
        // screen.
        StandIn.post("/profile/profile/update_batch", edit);
        pullToRefresh();
        MainLooper.until("the new name", () -> "李晓芸".equals(text(me, R.id.nameTxt)));
        // Two ginfo requests: the one from setUp and the one from the pull.
        assertEquals(2, StandIn.requests("/app/login/ginfo").size());
    }

    @Test
    public void aRefusedReloadShowsTheServersMessage() {
        // Swapping the cached "1001" for "9999" makes the next reload ask for an id StandIn has no
        // assistant for; clearing toasts lets the wait see only a new one.
        TestLogin.prefs().edit().putString("userInfo", TestLogin.prefs().getString("userInfo", "").replace("\"1001\"", "\"9999\"")).commit();
        ShadowToast.reset();
        pullToRefresh();
        MainLooper.until("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("管家不存在", ShadowToast.getTextOfLatestToast());
        // The refused reload leaves the name shown before it in place.
        assertEquals("李晓云", text(me, R.id.nameTxt));
    }

    @Test
    public void aPhotoTakenForTheAvatarIsCroppedAndUploaded() throws Exception {
        FreshProcess.fileProvider();
        // Moves the clock a second before the avatar tap, as with the second tap below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        me.findViewById(R.id.logo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // one tap a second
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_take).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app saves where the FileProvider URI points (storage is not mounted here: the app's files)
        assertEquals("/files/user_keeper_photo.jpg", photo.getPath());
        // The test writes the bytes the camera app would have saved; the result carries no data
        // Intent, so the fragment has to find them in this file.
        try (OutputStream out = new FileOutputStream(new File(home.getFilesDir(), "user_keeper_photo.jpg"))) {
            out.write("a photo".getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        String path = crop.getStringExtra("image-path");
        // The crop result returns the same path both as the data URI and as image-path.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))).putExtra("image-path", path));
        MainLooper.until("the upload", () -> !StandIn.requests("/api/avatars_upload/app_avatar").isEmpty());
        com.alibaba.fastjson.JSONObject upload = StandIn.requests("/api/avatars_upload/app_avatar").get(0);
        // The upload request carries a single file field, image_file, and the assistant's id among
        // its params.
        assertEquals("[\"image_file\"]", upload.getJSONArray("files").toJSONString());
        assertEquals(TestLogin.ID, upload.getJSONObject("params").getString("assistant_id"));
        // The record's new avatar starts with upload/avatar/1001_, so the upload was stored under
        // this assistant.
        assertTrue(StandIn.find("assistants", "id", TestLogin.ID).getString("avatar").startsWith("upload/avatar/1001_"));
    }
}
