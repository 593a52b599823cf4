/*
 * Checks group management end to end under Robolectric. It opens MyCustomerActivity, long-presses
 * the first group and picks the manage entry from the dialog, then builds ManagerGroupActivity
 * from the intent that was started. It then checks four things: tapping the last row opens
 * nothing; editing row 1 renames the group in the list and in StandIn's "groups" records; deleting
 * row 0 removes that group and empties member 2001's g_id; the title button returns to
 * MyCustomerActivity. StandIn.reset and TestLogin.login run before any activity is built.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagerGroupActivityTest {

    /**
     * Reads g_name from the adapter's JSONObject rather than from row views, so rows not yet laid
     * out still work; optString yields "" when the key is missing.
     */
    private String name(ListView list, int i) {
        return ((JSONObject) list.getAdapter().getItem(i)).optString("g_name");
    }

    @Test
    public void groupsAreRenamedAndDeletedButNotTheDefaultOne() {
        StandIn.reset();
        TestLogin.login();
        MyCustomerActivity customers = Robolectric.buildActivity(MyCustomerActivity.class).setup().get();
        ExpandableListView groups = (ExpandableListView) customers.findViewById(R.id.list_group);
        // Groups arrive asynchronously, so the test polls for all three before long-pressing
        // position 0.
        MainLooper.until("groups", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.group_manager).performClick();
        ManagerGroupActivity manager = Robolectric.buildActivity(ManagerGroupActivity.class,
                shadowOf(customers).getNextStartedActivity()).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.list_group);
        MainLooper.until("groups", () -> list.getAdapter().getCount() == 3);

        // Kept so that identity can be compared after the tap: a new dialog would make
        // getLatestDialog return a different object.
        Dialog before = ShadowDialog.getLatestDialog();
        list.performItemClick(null, 2, 2);
        assertEquals("默认分组", name(list, 2));
        assertTrue(before == ShadowDialog.getLatestDialog());

        list.performItemClick(null, 1, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("潜在客户", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit)).setText("意向客户");
        edit.findViewById(R.id.ok).performClick();
        // The rename goes through a request, so the list is polled until row 1 carries the new
        // name, then the toast and StandIn's stored row are checked.
        MainLooper.until("the new name", () -> "意向客户".equals(name(list, 1)));
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("意向客户", StandIn.find("groups", "g_id", "2").getString("g_name"));

        // Row 0's delete icon is tapped first to bring up its delete button; MainLooper.idle then
        // runs posted work so the confirmation dialog exists before its delete_group view is
        // tapped.
        list.getChildAt(0).findViewById(R.id.delete_img).performClick();
        list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        MainLooper.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_group).performClick();
        // With row 0 gone, the renamed group moves up from position 1 to 0; member 2001 stays in
        // StandIn with an empty g_id rather than being removed.
        MainLooper.until("the group to go", () -> list.getAdapter().getCount() == 2);
        assertEquals("意向客户", name(list, 0));
        assertNull(StandIn.find("groups", "g_id", "1"));
        assertEquals("", StandIn.find("members", "uid", "2001").getString("g_id"));

        manager.findViewById(R.id.other_title).performClick();
        // The title button must start MyCustomerActivity with FLAG_ACTIVITY_CLEAR_TOP set; the
        // bitwise test ignores any other flags.
        Intent back = shadowOf(manager).getNextStartedActivity();
        assertEquals(MyCustomerActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
