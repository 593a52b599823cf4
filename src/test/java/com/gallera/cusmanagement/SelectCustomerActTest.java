/*
 * Exercises the traveller picker, opened with a title, a limit and earlier picks, against three
 * customers set up in the customer book. The tests check which rows start as picked, the refusals
 * for the limit and for locked entries, and the JSON strings returned under "selist" with result
 * code 2000. They also cover the search popup, including its paging. open builds the intent and
 * keeps the controller so tearDown can destroy the activity.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.cruise.weight.LoadListView;
import com.gallera.cusmanagement.adapter.SelectCustomerAdapter;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectCustomerActTest {

    private ActivityController<SelectCustomerAct> controller;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL");
        CustomerBook.add("韩梅", "13622220002", 2, "NORMAL");
        CustomerBook.add("卫东", "13622220003", 1, "ADD1");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    @Test
    public void pickedTravellersComeBackUpToTheLimit() throws Exception {
        SelectCustomerAct act = open(2, "{\"realname\":\"蒋芳\",\"phone\":\"13622220001\",\"sex\":\"2\"}");
        assertEquals("出游人", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        ListView list = Book.list(act.findViewById(R.id.listFragment), SelectCustomerAdapter.class);
        // The three customers come back in this order, and the earlier pick, at index 2, shows its
        // cancel mark.
        assertEquals(Arrays.asList("卫东", "韩梅", "蒋芳"), Book.texts(list, R.id.tv1));
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.cancel_tv).getVisibility());

        Book.tap(list, 1);
        Book.tap(list, 0);
        // One earlier pick plus the tap on row 1 reaches the limit of 2, so the tap on row 0 is
        // refused.
        assertEquals("您已选择2位出游人，无法再添加", Book.toast());
        act.findViewById(R.id.other_title).performClick();
        assertEquals(2000, shadowOf(act).getResultCode());
        ArrayList<String> chosen = shadowOf(act).getResultIntent().getStringArrayListExtra("selist");
        // The earlier pick keeps index 0 and the new pick follows at index 1.
        assertEquals("13622220002", new JSONObject(chosen.get(1)).getString("phone"));
    }

    @Test
    public void anInsuredTravellerCannotBeDropped() {
        SelectCustomerAct act = open(2, "{\"realname\":\"蒋芳\",\"phone\":\"13622220001\",\"is_insurance\":\"1\"}");
        Book.tap(Book.list(act.findViewById(R.id.listFragment), SelectCustomerAdapter.class), 2);
        assertEquals("您不能修改此出游人", Book.toast());
        // selectResultList is static on the activity, and it still holds only the earlier insured
        // pick.
        assertEquals(1, SelectCustomerAct.selectResultList.size());
    }

    @Test
    public void theSearchWindowAddsAMatchToTheSelection() {
        // A limit of 0 still accepts the pick made below, as the one-entry result shows.
        SelectCustomerAct act = open(0);
        act.findViewById(R.id.search_linear).performClick();
        EditText edit = (EditText) Book.popup(R.id.searchEdit);
        edit.setText("韩");
        ListView found = (ListView) Book.popup(R.id.listView);
        // The ListView's adapter count includes header and footer views, so they are subtracted to
        // count only matches.
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        // The first match sits right after the header views.
        Book.tap(found, found.getHeaderViewsCount());
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs the main-thread work posted within 300 ms of Done before the selection is
        // confirmed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        act.findViewById(R.id.other_title).performClick();
        assertEquals(1, shadowOf(act).getResultIntent().getStringArrayListExtra("selist").size());
    }

    /** The search window's next page is searched with the same keyword. */
    @Test
    public void theSearchWindowsNextPageKeepsTheKeyword() {
        // Adds 30 customers whose names contain the keyword, with phones 13622220110 to
        // 13622220139. Together with the setUp match that makes 31 matches.
        for (int i = 10; i < 40; i++) CustomerBook.add("韩" + i, "136222201" + i, 1, "NORMAL");
        SelectCustomerAct act = open(0);
        act.findViewById(R.id.search_linear).performClick();
        ((EditText) Book.popup(R.id.searchEdit)).setText("韩");
        LoadListView found = (LoadListView) Book.popup(R.id.listView);
        int rows = found.getAdapter().getCount();
        // The first page holds 30 of the 31 matches.
        assertEquals(30, rows - found.getHeaderViewsCount() - found.getFooterViewsCount());
        // Reports first visible row 0 with every row visible, which puts the last row on screen.
        // The idle scroll state below then asks for the next page, which adds the 31st match.
        found.onScroll(found, 0, rows, rows); // the last row is on screen
        found.onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(31, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
    }

    @Test
    public void anEmptyBookShowsNoCustomers() {
        // Clears the three setUp customers, so the picker has nothing to show.
        CustomerBook.fresh();
        SelectCustomerAct act = open(1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.linear_nodata).getVisibility());
    }

    /** Opens the picker as the order form does: 出游人, at most max, the travellers chosen before. */
    private SelectCustomerAct open(int max, String... chosen) {
        Intent intent = new Intent().putExtra("title", "出游人").putExtra("selectMaxNum", max)
                .putStringArrayListExtra("selectedObjs", new ArrayList<>(Arrays.asList(chosen)));
        controller = Robolectric.buildActivity(SelectCustomerAct.class, intent).setup();
        return controller.get();
    }
}
