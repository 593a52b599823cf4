/*
 * Covers the sales-consultant list: loading, opening a consultant's profile, searching by name,
 * paging and the offline case. setUp logs in, opens the list and waits until three consultants are
 * in the adapter, so each test starts from a loaded list. The tests then poll with
 * MainLooper.until for each result that arrives later.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.cruise.weight.LoadListView;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AssistantListActivityTest {

    private AssistantListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        activity = Robolectric.buildActivity(AssistantListActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        MainLooper.until("the consultants", () -> Lists.adapter(list).getCount() == 3);
    }

    @Test
    public void consultantsAreListedSearchedAndOpened() {
        // Row 1 is built directly from the adapter, so it need not be on screen; its head image
        // opens the profile.
        View row = Lists.adapter(list).getView(1, null, list);
        assertEquals("王海", ((TextView) row.findViewById(R.id.ass_name)).getText().toString());
        row.findViewById(R.id.head).performClick();
        AssistantDetialActivity detail = Robolectric.buildActivity(AssistantDetialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.ass_name);
        MainLooper.until("the profile", () -> "王海".equals(name.getText().toString()));
        assertEquals("13900139000", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        assertEquals("haige_trip", ((TextView) detail.findViewById(R.id.weixin)).getText().toString());

        ((EditText) activity.findViewById(R.id.search_input)).setText("静");
        ListView found = (ListView) activity.findViewById(R.id.search_list);
        MainLooper.until("the search", () -> found.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_lay).getVisibility());
        // The single match is tapped at position 0, and its started intent must carry the id 1003.
        found.performItemClick(null, 0, 0);
        assertEquals("1003", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void withoutANetworkTheLoadingDialogCloses() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AssistantListActivity offline = Robolectric.buildActivity(AssistantListActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.error_view).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondPageThatIsEmptySaysSoAndAnUnknownNameHidesTheResults() {
        list.setSelection(3); // the last consultant: row 0 is the list's pull-down header
        // Gives the selection 100 ms to settle before the idle scroll state asks for the next
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((LoadListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        MainLooper.until("the next page", () -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // The empty second page leaves the three loaded rows in place.
        assertEquals(3, Lists.adapter(list).getCount());

        ((EditText) activity.findViewById(R.id.search_input)).setText("张");
        MainLooper.until("the refusal", () -> "没有找到相关的销售顾问".equals(ShadowToast.getTextOfLatestToast()));
        // A name with no match hides the search panel rather than leaving it open and empty.
        assertEquals(View.GONE, activity.findViewById(R.id.search_lay).getVisibility());
    }
}
