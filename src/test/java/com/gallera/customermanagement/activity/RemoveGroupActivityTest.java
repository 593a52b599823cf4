/*
 * Moves customers between groups and checks MyCustomerActivity afterwards. A group is added first,
 * then two customers of the last group are ticked in RemoveGroupActivity, SelectGroupActivity
 * picks the new group, and the intent sent back is delivered to the same MyCustomerActivity
 * through its controller. The final counts show the two customers under the new group and none
 * left in their old one.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoveGroupActivityTest {

    /**
     * Turns a group and child index into a flat list position via a packed position, so taps hit
     * the right child whatever the groups above contain.
     */
    private static void tapChild(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void customersMovedIntoANewGroupShowUnderIt() {
        StandIn.reset();
        TestLogin.login();
        // The controller is kept because the returning intent must reach this same activity
        // through newIntent later.
        ActivityController<MyCustomerActivity> controller = Robolectric.buildActivity(MyCustomerActivity.class).setup();
        MyCustomerActivity customers = controller.get();
        ExpandableListView groups = (ExpandableListView) customers.findViewById(R.id.list_group);
        MainLooper.until("groups", () -> groups.getExpandableListAdapter().getGroupCount() == 3);
        customers.findViewById(R.id.add_group).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit)).setText("同事");
        add.findViewById(R.id.ok).performClick();
        // The new group appears at index 2, between the first two groups and the last one.
        MainLooper.until("the new group", () -> groups.getExpandableListAdapter().getGroupCount() == 4);

        customers.findViewById(R.id.remove_group).performClick();
        RemoveGroupActivity remove = Robolectric.buildActivity(RemoveGroupActivity.class,
                shadowOf(customers).getNextStartedActivity()).setup().get();
        ExpandableListView pick = (ExpandableListView) remove.findViewById(R.id.list_group);
        MainLooper.until("groups", () -> pick.getExpandableListAdapter().getGroupCount() == 4);
        // The confirm button starts disabled because nothing is ticked yet.
        assertFalse(remove.findViewById(R.id.other_title).isEnabled());
        tapChild(pick, 3, 0);
        tapChild(pick, 3, 1);
        // Tapping group 0's first child twice ticks and then unticks it, so only the two customers
        // of group 3 remain picked.
        tapChild(pick, 0, 0);
        tapChild(pick, 0, 0);
        remove.findViewById(R.id.other_title).performClick();

        SelectGroupActivity select = Robolectric.buildActivity(SelectGroupActivity.class,
                shadowOf(remove).getNextStartedActivity()).setup().get();
        ListView targets = (ListView) select.findViewById(R.id.list_group);
        MainLooper.until("groups", () -> targets.getAdapter().getCount() == 4);
        // Position 2 is the group added above.
        targets.performItemClick(null, 2, 2);
        select.findViewById(R.id.other_title).performClick();
        // The move goes through a request, and the return intent is started only after it
        // completes, so the test polls for it.
        MainLooper.until("the move", () -> shadowOf(select).peekNextStartedActivity() != null);
        Intent back = shadowOf(select).getNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Delivering the CLEAR_TOP intent to the existing activity makes it reload; the new group
        // then has two customers, group 3 has none and group 0 still has two.
        controller.newIntent(back);
        MainLooper.until("the moved customers", () -> groups.getExpandableListAdapter().getChildrenCount(2) == 2);
        JSONObject moved = (JSONObject) groups.getExpandableListAdapter().getGroup(2);
        assertEquals("同事", moved.optString("g_name"));
        assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(3));
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
    }
}
