/*
 * Robolectric tests for the member screens of the logged-in assistant: the member list, the member
 * search with its history, and the member detail with its call dialog. Each test builds its
 * activity, waits on the main looper until the member data has loaded, and then checks the rows,
 * the recorded server requests and the intents the screen starts. The member search and the member
 * detail are built directly rather than reached through the list. setUp resets StandIn and logs in
 * before every test, so no recorded requests or search history carry over between tests.
 */
package com.gallera.memmanagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.memmanagent.fragment.MemListFragment;
import com.gallera.personalcenter.activity.MyQRActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemListActivityTest {

    @Before
    public void setUp() {
        // Clears what StandIn holds so that request counts such as requests(...).get(0) and size()
        // == 2 count only this test's calls.
        StandIn.reset();
        TestLogin.login();
    }

    /**
     * Reaches the list through the fragment with id listFragment, so it works for any activity
     * that hosts MemListFragment, both the list screen and the search screen.
     */
    private static ListView list(FragmentActivity activity) {
        return ((MemListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment)).mListView;
    }

    /**
     * Inflates a fresh row view from the adapter instead of reading an on-screen child, so it also
     * works for rows that are not laid out yet.
     */
    private static String name(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_mem_name)).getText().toString();
    }

    @Test
    public void myActiveMembersAreListed() {
        MemListActivity activity = Robolectric.buildActivity(MemListActivity.class).setup().get();
        ListView list = list(activity);
        // Loading is asynchronous, so the test polls until three rows are present before reading
        // any of them.
        MainLooper.until("members", () -> list.getAdapter().getCount() == 3);
        assertEquals("赵敏", name(list, 0));
        assertEquals("孙丽", name(list, 2)); // the disabled member and the other assistant's are not listed
        // The first member-list request must ask for 15 rows per page.
        assertEquals("15", StandIn.requests("/api/member/lists").get(0).getJSONObject("params").getString("limit"));

        // The two header actions start activities rather than changing this screen, so the check
        // reads the next started intent after each click.
        activity.findViewById(R.id.rightTextView).performClick();
        assertEquals(MyQRActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.search_linear).performClick();
        assertEquals(MemSearchAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsTheMatchingMemberOnlyAndRemembersTheTap() {
        MemSearchAct search = Robolectric.buildActivity(MemSearchAct.class).setup().get();
        // Before any search, the empty-history text is visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_his_txt).getVisibility());
        EditText edit = (EditText) search.findViewById(R.id.searchEdt);
        shadowOf(search).setCurrentFocus(edit); // the user taps the field
        edit.setText("钱进");
        // IME_ACTION_SEARCH stands for the keyboard's search key; the search is only sent once the
        // field has focus.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = list(search);
        // Waits for two member-list requests in total, not just one, and for exactly one matching
        // row, so a stale earlier page cannot satisfy the wait.
        MainLooper.until("result", () -> StandIn.requests("/api/member/lists").size() == 2 && list.getAdapter().getCount() == 1);
        assertEquals("钱进", name(list, 0));
        // While results are showing, the history block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.linear_history).getVisibility());

        // Tapping a result starts the member detail with memID 2002 and also stores the name,
        // which a newly built search screen shows as its only history row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("2002", shadowOf(search).getNextStartedActivity().getStringExtra("memID"));
        MemSearchAct again = Robolectric.buildActivity(MemSearchAct.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.listview);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("钱进", name(history, 0));
    }

    @Test
    public void theSameNameSearchedAgainAfterClearingIsListedAgain() {
        MemSearchAct search = Robolectric.buildActivity(MemSearchAct.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.searchEdt);
        shadowOf(search).setCurrentFocus(edit);
        ListView list = list(search);
        edit.setText("钱进");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainLooper.until("result", () -> StandIn.requests("/api/member/lists").size() == 2 && list.getAdapter().getCount() == 1);
        // Searching with an empty field clears the list at once, so the count is checked without
        // waiting.
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, list.getAdapter().getCount());
        // Repeats the same keyword to show that an unchanged name still triggers a fresh load
        // after the list was cleared.
        edit.setText("钱进");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainLooper.until("result again", () -> list.getAdapter().getCount() == 1);
        assertEquals("钱进", name(list, 0));
    }

    @Test
    public void memberDetailShowsTotalsAndCallsTheMember() {
        // The detail screen needs both extras; sex carries a drawable resource id, not text.
        Intent intent = new Intent().putExtra("memID", "2001").putExtra("sex", R.drawable.img_orange_woman);
        MemDetailAct detail = Robolectric.buildActivity(MemDetailAct.class, intent).setup().get();
        TextView tel = (TextView) detail.findViewById(R.id.tel_txt);
        // The phone number is filled in last among the awaited fields, so a non-empty tel_txt
        // means the member has loaded.
        MainLooper.until("member", () -> tel.getText().length() > 0);
        assertEquals("赵敏", ((TextView) detail.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.order_order_count_txt)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.order_invit_count_txt)).getText().toString()); // 2002 and 2003

        // Tapping the phone icon shows a confirm dialog first; only the confirm button starts
        // ACTION_CALL with a tel: URI and closes the dialog.
        detail.findViewById(R.id.tel_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("电话：13511112001", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        dialog.findViewById(R.id.confirm_bt).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13511112001", call.getDataString());
        assertTrue(!dialog.isShowing());
    }
}
