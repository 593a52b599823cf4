/*
 * Walks the profile screen PersonalInfoAct the way a user reaches it: setUp shows
 * NewPersonInfoFragment in a FragmentHost, waits until it has rewritten the cached userInfo, taps
 * the profile row and builds the activity from the Intent that tap started. Tests open field
 * editors through edit(), which builds EditPersonInfoAct from the Intent the tapped row starts,
 * and then check StandIn's assistants record, the screen and the prefs. The avatar tests answer
 * each started activity with receiveResult to follow the gallery or camera, crop and upload chain.
 * Clicks that need spacing go through tap().
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.personalcenter.fragment.PersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActTest {

    private ActivityController<PersonalInfoAct> controller;
    private PersonalInfoAct info;

    /** Assistant 1001 taps 个人资料 on the Me tab; the profile loads from the stand-in. */
    @Before
    public void openMyProfile() {
        // Prefs and the file provider start fresh and StandIn is reset before logging in, so the
        // userInfo read below is the one this login wrote.
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        FreshProcess.fileProvider();
        TestLogin.login();
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        // Snapshot of the userInfo written by login; the wait below ends only once the Me tab has
        // stored a different, reloaded one.
        String loggedIn = TestLogin.prefs().getString("userInfo", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the Me tab reloads the profile 100 ms after it shows
        MainLooper.until("the Me tab's reload", () -> !loggedIn.equals(TestLogin.prefs().getString("userInfo", "")));
        me.findViewById(R.id.linear_my_info).performClick();
        // PersonalInfoAct gets the exact Intent the Me tab started, with whatever extras it
        // carries; clearing the host's queue afterwards leaves it empty.
        controller = Robolectric.buildActivity(PersonalInfoAct.class, shadowOf(me).getNextStartedActivity()).setup();
        shadowOf(me).clearNextStartedActivities();
        info = controller.get();
        Dialog loading = ShadowDialog.getLatestDialog(); // up until ginfo replies; the nickname can show from a cache before
        // The loading dialog has to be gone as well, so the nickname checked is the one from the
        // server reply rather than the cached one.
        MainLooper.until("the profile", () -> !loading.isShowing() && "云朵管家".equals(text(info, R.id.nick_txt)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * After the one-second step MainLooper.idle runs the click's posted work, so the popup, dialog
     * or started activity it produces is ready to read.
     */
    private void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // one tap a second
        v.performClick();
        MainLooper.idle();
    }

    /** Taps a row and opens the editor it starts. */
    private EditPersonInfoAct edit(int row) {
        tap(info.findViewById(row));
        // Takes the next activity started by info, so editors in one test are opened one at a
        // time, in tap order.
        return Robolectric.buildActivity(EditPersonInfoAct.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anEditedNicknameIsSavedAndShown() {
        assertEquals("上海环球旅行社", text(info, R.id.saler_name_txt));
        EditPersonInfoAct editor = edit(R.id.linear2);
        assertEquals("修改昵称", text(editor, R.id.tv_title));
        ((EditText) editor.findViewById(R.id.edittext)).setText("小云");
        // other_title is clicked to save; the editor finishing is the sign that the save went
        // through and the assistants record can be read.
        editor.findViewById(R.id.other_title).performClick();
        MainLooper.until("the editor to close", editor::isFinishing);
        assertEquals("小云", StandIn.find("assistants", "id", TestLogin.ID).getString("nickname"));
        // The profile is paused and resumed, as when returning from the editor, before the
        // nickname is read again.
        controller.pause().resume();
        assertEquals("小云", text(info, R.id.nick_txt));
        // opened again, the profile reloads from the server
        PersonalInfoAct again = Robolectric.buildActivity(PersonalInfoAct.class).setup().get();
        // The new activity shows its own loading dialog; waiting for it to close means the
        // nickname comes from the server, not from a cache.
        Dialog reload = ShadowDialog.getLatestDialog();
        MainLooper.until("the reloaded nickname", () -> !reload.isShowing() && "小云".equals(text(again, R.id.nick_txt)));
    }

    @Test
    public void theGenderIsPickedOnTheWheelAndSaved() {
        assertEquals("女", text(info, R.id.sex_txt));
        tap(info.findViewById(R.id.linear5));
        PopupWindow window = shadowOf(info.getApplication()).getLatestPopupWindow();
        ((WheelView) window.getContentView().findViewById(R.id.sex)).setCurrentItem(0);
        window.getContentView().findViewById(R.id.closeBtn).performClick();
        MainLooper.until("the gender saved", () -> "1".equals(StandIn.find("assistants", "id", TestLogin.ID).getString("gender")));
        assertEquals("男", text(info, R.id.sex_txt));
    }

    @Test
    public void wrongValuesAreRefusedAndLockedFieldsCannotBeSaved() {
        EditPersonInfoAct email = edit(R.id.linear13);
        ((EditText) email.findViewById(R.id.edittext)).setText("yun.travel.example");
        email.findViewById(R.id.other_title).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

        EditPersonInfoAct card = edit(R.id.linear6);   // 1001 is real-name verified
        assertEquals("您已完成实名认证，证件信息不可更改", text(card, R.id.wran_txt));
        assertEquals(View.GONE, card.findViewById(R.id.cardNum).getVisibility());

        EditPersonInfoAct name = edit(R.id.linear4);
        assertEquals("如您的姓名有误，请联系所属销售商进行更正", text(name, R.id.wran_txt));
        assertEquals(View.GONE, name.findViewById(R.id.other_title).getVisibility());
        // None of the three editors sent an update_batch request: the email was refused, and the
        // card and name editors came up locked.
        assertTrue(StandIn.requests("/profile/profile/update_batch").isEmpty());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // isChange is static and survives between tests, so it is cleared first; the test ends by
        // checking the upload set it to true.
        PersonInfoFragment.isChange = false;
        tap(info.findViewById(R.id.linear1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_select));
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The content URI is backed by a registered stream, so when the pick result arrives the
        // activity can read the photo's bytes from it.
        Uri picked = Uri.parse("content://media/external/images/media/42");
        byte[] photo = "a picture from the gallery".getBytes(StandardCharsets.UTF_8);
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        // the copy goes to the cropper, which writes the square back to the same file
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File file = new File(crop.getStringExtra("image-path"));
        // The file handed to the cropper holds the picked bytes, so the activity copied the stream
        // into a file before starting the crop.
        assertArrayEquals(photo, Files.readAllBytes(file.toPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)).putExtra("image-path", file.getPath()));
        // The assistants record starts with avatar upload/avatar/1001.png; the wait ends when the
        // upload has replaced it.
        MainLooper.until("the upload", () -> !"upload/avatar/1001.png".equals(StandIn.find("assistants", "id", TestLogin.ID).getString("avatar")));
        String avatar = StandIn.find("assistants", "id", TestLogin.ID).getString("avatar");
        // After the server record changes, the new avatar path must also reach the cached userInfo
        // in prefs.
        MainLooper.until("the cached avatar", () -> TestLogin.prefs().getString("userInfo", "").contains(avatar));
        assertTrue(PersonInfoFragment.isChange);
    }

    @Test
    public void aCameraThatSavedNothingGivesAToast() {
        tap(info.findViewById(R.id.linear1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_take));
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns RESULT_OK with no data and no photo file has been written.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("获取头像失败！", ShadowToast.getTextOfLatestToast());
        // No crop is started after the failure toast.
        assertEquals(null, shadowOf(info).getNextStartedActivityForResult());
    }
}
