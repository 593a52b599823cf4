/*
 * Tests customer sync between the local customer book and StandIn's cloud_customers records. setUp
 * resets StandIn, logs in and empties a mounted book through CustomerBook.fresh. One test starts
 * the sync from the customer list's button and confirmation dialog. The others seed local rows in
 * given statuses and start AsynCustomerAct directly with asyn_way 2. Each test waits on the status
 * line that status() reads, then checks the book, StandIn's records and the action button.
 */
package com.gallera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.cusmanagement.Book;
import com.gallera.cusmanagement.CustomerListActivity2;
import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.testsupport.CustomerBook;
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

@RunWith(RobolectricTestRunner.class)
public class AsynCustomerActTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
    }

    @Test
    public void syncFromTheEmptyBookBringsTheServersCustomersIntoTheList() {
        ActivityController<CustomerListActivity2> controller = Robolectric.buildActivity(CustomerListActivity2.class).setup();
        CustomerListActivity2 list = controller.get();
        list.findViewById(R.id.trbtn).performClick();
        // The sync prompt appears asynchronously, so the test waits until Book.dialog() returns it
        // before confirming.
        MainLooper.until("sync prompt", () -> Book.dialog() != null);
        Book.dialog().confirm_bt.performClick();
        AsynCustomerAct sync = Robolectric.buildActivity(AsynCustomerAct.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // The book started empty, so both customers in the finished message come from StandIn; one
        // of them has server id 4101 and one certificate.
        MainLooper.until("sync done", () -> status(sync).equals("同步完成，共同步2位客户"));
        Customer jiang = CustomerBook.byPhone("13622224101");
        assertEquals(4101, jiang.customer_id);
        assertEquals("NORMAL", jiang.status);
        assertEquals("310101199101014101", jiang.extend.get(0).number);
        ((Button) sync.findViewById(R.id.btn_asyn_action)).performClick();
        assertTrue(sync.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());

        // The list is checked only after a pause and resume cycle; its adapter then holds both
        // synced customers.
        controller.pause().resume();
        ListView customers = Book.list(list.findViewById(R.id.viewpager), CustomerListAdapter2.class);
        assertEquals(2, customers.getAdapter().getCount());
    }

    @Test
    public void localChangesAreSentFirstAndComeBackWithServerIds() {
        // One row is seeded as already synced under server id 4101 with status DELETE1, and one is
        // new, with status ADD1 and a single type-3 certificate.
        CustomerBook.addSynced(4101, "蒋芳", "13622224101", 2, "DELETE1");
        CustomerBook.add("李娜", "13622220009", 2, "ADD1", 3, "E12345678");
        AsynCustomerAct sync = Robolectric.buildActivity(AsynCustomerAct.class, new Intent().putExtra("asyn_way", 2)).setup().get();

        MainLooper.until("sync done", () -> status(sync).equals("同步完成，共同步2位客户"));
        // After the sync, StandIn marks 4101 as DELETE and the deleted row is gone from the book.
        // The added row carries the id StandIn assigned and status NORMAL, and the book ends with
        // two rows.
        assertEquals("DELETE", StandIn.find("cloud_customers", "id", "4101").getString("status"));
        JSONObject li = StandIn.find("cloud_customers", "phone", "13622220009");
        assertEquals("E12345678", li.getJSONArray("extend").getJSONObject(0).getString("number"));
        assertNull(CustomerBook.byPhone("13622224101"));
        assertEquals(li.getIntValue("id"), CustomerBook.byPhone("13622220009").customer_id);
        assertEquals("NORMAL", CustomerBook.byPhone("13622220009").status);
        assertEquals(2, CustomerBook.all().size());
    }

    @Test
    public void aRefusedUploadShowsTheServersMessageAndOffersRetry() {
        // A local row whose upload StandIn refuses; the status line is expected to show the
        // server's message followed by the customer's name.
        CustomerBook.add("客服", "95588123456", 1, "ADD1");
        AsynCustomerAct sync = Robolectric.buildActivity(AsynCustomerAct.class, new Intent().putExtra("asyn_way", 2)).setup().get();

        MainLooper.until("refusal", () -> status(sync).equals("手机号不正确: 客服"));
        Button retry = (Button) sync.findViewById(R.id.btn_asyn_action);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("重试", retry.getText().toString());
        // Nothing was stored on the server, and the local row reads back with status ADD rather
        // than the seeded ADD1.
        assertNull(StandIn.find("cloud_customers", "phone", "95588123456"));
        assertEquals("ADD", CustomerBook.byPhone("95588123456").status);
    }

    /**
     * Reads the sync screen's status line, which is the only progress signal these tests wait on.
     */
    private static String status(Activity act) {
        return ((TextView) act.findViewById(R.id.tv_asyn_status)).getText().toString();
    }
}
