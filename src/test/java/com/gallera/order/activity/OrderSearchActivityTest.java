/*
 * Checks three things: a keyword chosen on OrderSearchActivity narrows OrderListActivity to one
 * order, the keyword is kept in the search history, and a blank keyword is refused. The first test
 * drives the list's lifecycle by hand through its ActivityController, so the search result lands
 * between restart and resume. It then steps the main looper one task at a time to catch the
 * loading dialog dropping before the search's reply arrives.
 */
package com.gallera.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /** Types a keyword and presses the keyboard's search key. */
    private static void search(OrderSearchActivity s, String keyword) {
        EditText box = (EditText) s.findViewById(R.id.search_text);
        box.requestFocus();
        shadowOf(s).setCurrentFocus(box);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void ordersAreNarrowedToTheSearchedContact() throws Exception {
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
        OrderListActivity list = c.get();
        ListView rows = (ListView) list.findViewById(R.id.order_list);
        MainLooper.until("orders", () -> rows.getAdapter().getCount() > 3);
        list.findViewById(R.id.other_title).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivity();
        OrderSearchActivity s = Robolectric.buildActivity(OrderSearchActivity.class, toSearch).setup().get();
        search(s, "吴刚");
        // A valid keyword finishes the search screen at once, with a result ready to relay.
        assertTrue(s.isFinishing());
        // Android's order for a stopped activity: onRestart, onStart, onActivityResult, onResume
        c.pause().stop();
        // Runs the tasks queued by pause and stop before restart begins the unfiltered reload.
        MainLooper.idle();
        c.restart();
        // Keeps the loading dialog shown on restart so it can be checked across both replies.
        Dialog loading = ShadowDialog.getLatestDialog();
        Thread.sleep(500); // the unfiltered reload's reply is queued before the search's load is sent
        shadowOf(list).receiveResult(toSearch, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        c.resume();
        // the replaced reload's reply runs first and leaves the loading dialog up for the search's load
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + MainLooper.DEFAULT_TIMEOUT_MS;
        while (!(rows.getAdapter().getCount() == 3 && rows.getAdapter().getItem(1).toString().contains("WL202401010002"))) {
            assertTrue("loading shown until the search's reply", loading.isShowing());
            assertTrue("one order", System.currentTimeMillis() < end);
            // Runs one main-looper task at a time, sleeping 10 ms when none is queued so
            // background replies can post. The dialog must still be showing after each task, and
            // the loop fails once DEFAULT_TIMEOUT_MS has passed.
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask();
        }
        // After the search's reply the dialog is gone and the title names the keyword.
        assertFalse(loading.isShowing());
        assertEquals("搜索：吴刚", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        // A fresh search screen built with no intent lists the earlier keyword first in its
        // history. Tapping that entry returns it under the search extra.
        OrderSearchActivity again = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.v_group);
        assertEquals("吴刚", history.getAdapter().getItem(0));
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("吴刚", shadowOf(again).getResultIntent().getStringExtra("search"));
    }

    @Test
    public void emptyKeywordIsRefused() {
        OrderSearchActivity s = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        search(s, " ");
        // A single space counts as empty: a toast appears, the screen stays open and the result
        // stays RESULT_CANCELED.
        assertEquals("关键字不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
    }
}
