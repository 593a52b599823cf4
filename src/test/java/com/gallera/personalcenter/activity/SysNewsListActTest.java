/*
 * Checks SysNewsListAct's message list opened with news_type 0: unread markers, opening a message
 * in SysNewsDetailAct and the marker clearing on return, switching to the notices through
 * SysNewsFragment's title popup, and the detail screen's toast for an unknown id. setUp builds the
 * activity and keeps its ListView. row() binds a row with the adapter, and open() clicks that row
 * and builds the detail activity from the Intent the click started.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.personalcenter.fragment.SysNewsFragment;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SysNewsListActTest {

    private ActivityController<SysNewsListAct> controller;
    private ListView list;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        // news_type 0 opens the messages list that the first two tests start from.
        controller = Robolectric.buildActivity(SysNewsListAct.class, new Intent().putExtra("news_type", 0)).setup();
        list = (ListView) controller.get().findViewById(R.id.listview);
    }

    private View row(int i) {
        // A new view is bound on every call, so a row read after a reload shows the reloaded data.
        return list.getAdapter().getView(i, null, list);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private SysNewsDetailAct open(int i) {
        // The position is passed as the item id too; the click starts the detail activity that
        // open() then builds.
        list.performItemClick(row(i), i, i);
        return Robolectric.buildActivity(SysNewsDetailAct.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void readingAnUnreadMessageMarksItRead() {
        MainLooper.until("messages", () -> list.getAdapter().getCount() == 3);
        assertEquals("系统升级通知", text(row(0), R.id.titleTxt));
        // status_img is visible on an unread row and invisible on one already read.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.status_img).getVisibility());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.status_img).getVisibility()); // read before

        SysNewsDetailAct detail = open(0);
        // The detail loads after setup, so the wait polls the decor view until introTxt holds the
        // message title.
        MainLooper.until("detail", () -> text(detail.getWindow().getDecorView(), R.id.introTxt).equals("系统升级通知"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.contentTxt).contains("本周六凌晨2:00-4:00系统升级"));
        controller.pause().resume(); // back on the list, which reloads
        MainLooper.until("marked read", () -> row(0).findViewById(R.id.status_img).getVisibility() == View.INVISIBLE);
        // Reading the message also added the logged-in assistant's id to read_by of announcement
        // 7001.
        assertTrue(StandIn.find("announcements", "id", "7001").getJSONArray("read_by").contains(TestLogin.ID));
    }

    @Test
    public void titleDropdownSwitchesToTheShopsActivityNotices() {
        MainLooper.until("messages", () -> list.getAdapter().getCount() == 3);
        // popupWindow belongs to the fragment, which is looked up by id in the activity.
        SysNewsFragment fragment = (SysNewsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.sysNewsFragment);
        controller.get().findViewById(R.id.title).performClick();
        ListView menu = (ListView) fragment.popupWindow.getContentView().findViewById(R.id.dialogsimple_list);
        // Item 1 of the title menu switches the list to the notices and renames the title 活动公告.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        MainLooper.until("notices", () -> list.getAdapter().getCount() == 2 && text(row(0), R.id.titleTxt).equals("暑期海岛大促"));
        assertEquals("活动公告", text(controller.get().getWindow().getDecorView(), R.id.title));
        assertEquals("邮轮早鸟价", text(row(1), R.id.titleTxt)); // the other assistant's own notice is not listed

        SysNewsDetailAct detail = open(0);
        MainLooper.until("notice detail", () -> text(detail.getWindow().getDecorView(), R.id.introTxt).equals("暑期海岛大促"));
        // A notice opens with its own detail title, 活动公告详情.
        assertEquals("活动公告详情", text(detail.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void unknownMessageGivesTheServersMessage() {
        // Built directly with a one extra whose id 9999 has no record, so the detail screen shows
        // the server's message as a toast.
        Robolectric.buildActivity(SysNewsDetailAct.class, new Intent().putExtra("one", "{\"id\":\"9999\"}")).setup();
        MainLooper.until("toast", () -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
