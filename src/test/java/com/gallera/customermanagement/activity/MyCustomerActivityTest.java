/*
 * Exercises the customer list screen, MyCustomerActivity, against StandIn. Each test starts from a
 * reset StandIn, a login and three loaded groups. The tests cover opening a customer from a group,
 * adding a group and refusing an empty name, searching through SearchCustomerActivity, and
 * importing picked phone contacts through SelectContactActivity.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gallera.cusmanagement.PhoneContacts;
import com.gallera.cusmanagement.SelectContactActivity;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Each test builds its activity from the intent the previous screen started, so navigation is
 * verified through real intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCustomerActivityTest {

    private MyCustomerActivity activity;
    private ExpandableListView list;

    /**
     * Waiting for exactly three groups here makes every test start from the same loaded list; the
     * later assertions on indexes 2 and 0 depend on it.
     */
    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        activity = Robolectric.buildActivity(MyCustomerActivity.class).setup().get();
        list = (ExpandableListView) activity.findViewById(R.id.list_group);
        MainLooper.until("groups", () -> groups().getGroupCount() == 3);
    }

    private ExpandableListAdapter groups() {
        return list.getExpandableListAdapter();
    }

    /**
     * Works on the adapter's group JSONObject, so it is independent of whether the group view has
     * been rendered.
     */
    private String groupName(int i) {
        return ((JSONObject) groups().getGroup(i)).optString("g_name");
    }

    @Test
    public void groupsListTheirCustomersAndATapOpensTheDetail() {
        assertEquals("VIP客户", groupName(0));
        assertEquals(2, groups().getChildrenCount(0));
        // In an ExpandableListView flat positions count headers and children, so position 0
        // expands group 0 and position 1 is then its first child, customer 2001.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2001", started.getStringExtra("id"));
        // Customers opened from a group are started with type "m"; customers found by search are
        // started with type "c".
        assertEquals("m", started.getStringExtra("type"));
    }

    @Test
    public void aNewGroupIsAddedAndAnEmptyNameIsRefused() {
        activity.findViewById(R.id.add_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the edit field still empty, OK must show the refusal toast and leave the dialog
        // showing.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("分组名称不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edit)).setText("同事");
        dialog.findViewById(R.id.ok).performClick();
        // The group count goes from 3 to 4 and the new group sits at index 2, not at the end;
        // exactly one add_group request proves that the refused attempt sent nothing.
        MainLooper.until("the new group", () -> groups().getGroupCount() == 4);
        assertEquals("同事", groupName(2));
        assertEquals("添加分组成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.requests("/v1/member_customer_group/add_group").size());
    }

    @Test
    public void searchFindsACustomerByNameOrPhoneAndOpensIt() {
        activity.findViewById(R.id.search_view).performClick();
        SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView results = (ListView) search.findViewById(R.id.list_view);
        ((EditText) search.findViewById(R.id.edit)).setText("1362222400");
        assertEquals(2, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.edit)).setText("郑");
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(CustomDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4002", started.getStringExtra("id"));
        assertEquals("c", started.getStringExtra("type"));
    }

    @Test
    public void pickedPhoneContactsAreImportedAsCustomers() {
        CustomerBook.fresh();
        // Arguments alternate name and phone; the second phone is written with a country code and
        // spaces to check that import stores it as 13766664444.
        PhoneContacts.install("王五", "13766665555", "Alice", "+86 137 6666 4444");
        activity.findViewById(R.id.import_contacts).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        // Advances the main looper 200 ms so the contact screen's delayed loading can start before
        // polling for its two letter sections.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView letters = (ListView) select.findViewById(R.id.listview);
        MainLooper.until("the contacts", () -> letters.getChildCount() == 2);
        // Taps the first row of each section, so one contact from each is picked.
        for (int i = 0; i < 2; i++) {
            ListView rows = (ListView) letters.getChildAt(i).findViewById(R.id.noscrolllist);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
        }
        // The title button must finish the picker; its result intent is then delivered to
        // MyCustomerActivity as if returning from startActivityForResult.
        select.findViewById(R.id.other_title).performClick();
        assertTrue(select.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // The imported customers land in group 2, which must reach four children; both phones are
        // then looked up in StandIn's "customers".
        MainLooper.until("the imported customers", () -> groups().getChildrenCount(2) == 4);
        assertNotNull(StandIn.find("customers", "phone", "13766665555"));
        assertEquals("Alice", StandIn.find("customers", "phone", "13766664444").getString("realname"));
    }
}
