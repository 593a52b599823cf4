/*
 * Robolectric tests for the two-tab customer book screen: a members tab loaded on start and a
 * customer tab reached through trbtn. They check which records the customer tab lists and in what
 * order, the sync prompt on an empty tab, the phone action on recycled rows, and batch delete.
 * Delete is checked against the stored book, where a record's status decides whether it is marked
 * DELETE1 or removed.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.cusmanagement.adapter.MemListAdapter;
import com.gallera.personalcenter.activity.MyQRActivity;
import com.gallera.setting.AsynCustomerAct;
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomerListActivity2Test {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
    }

    @Test
    public void openBookListsMembersAndOffersToSyncAnEmptyCustomerTab() {
        CustomerListActivity2 act = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        ListView members = Book.list(act.findViewById(R.id.viewpager), MemListAdapter.class);
        // The member rows appear only after the main looper runs, so the test waits until there
        // are three instead of asserting straight away.
        MainLooper.until("members", () -> members.getAdapter().getCount() == 3);
        // On the members tab, rightLinear opens the user's QR screen.
        act.findViewById(R.id.rightLinear).performClick();
        assertEquals(MyQRActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        act.findViewById(R.id.trbtn).performClick();
        // With an empty book, switching to the customer tab raises a dialog asking to sync
        // customers.
        MainLooper.until("sync prompt", () -> Book.dialog() != null && Book.dialog().isShowing());
        assertEquals("你当前的客户列表信息为空，是否同步客户信息到本地？", Book.dialogText());
        assertEquals(View.VISIBLE, act.noDataLinear.getVisibility());
        Book.dialog().confirm_bt.performClick();
        Intent sync = shadowOf(act).getNextStartedActivity();
        assertEquals(AsynCustomerAct.class.getName(), sync.getComponent().getClassName());
        // Confirming starts AsynCustomerAct with asyn_way set to 2.
        assertEquals(2, sync.getIntExtra("asyn_way", 0));
    }

    @Test
    public void customerTabListsTheBookNewestFirstWithoutPrompt() {
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL", 1, "110101199003077777");
        CustomerBook.add("韩梅", "13622220002", 2, "ADD1");
        // The DELETE1 record is stored but must not be listed.
        CustomerBook.add("卫东", "13622220003", 1, "DELETE1");
        CustomerListActivity2 act = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        act.findViewById(R.id.trbtn).performClick();
        MainLooper.idle();

        ListView customers = Book.list(act.findViewById(R.id.viewpager), CustomerListAdapter2.class);
        // Records added later come first: 韩梅 was added after 蒋芳, and 卫东 is left out.
        assertEquals(Arrays.asList("韩梅", "蒋芳"), Book.texts(customers, R.id.nameTxt));
        // A customer with no card shows 资料待完善, while one with a type 1 card shows the 身份证: label.
        assertEquals(Arrays.asList("资料待完善", "身份证:"), Book.texts(customers, R.id.type_name));
        assertEquals(View.GONE, act.noDataLinear.getVisibility());
        // A non-empty book raises no sync prompt.
        assertNull(Book.dialog());
    }

    @Test
    public void aRowBoundToAnotherCustomerCallsThatCustomer() {
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL");
        CustomerBook.add("韩梅", "13622220002", 2, "ADD1");
        CustomerListActivity2 act = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        act.findViewById(R.id.trbtn).performClick();
        MainLooper.idle();

        ListView customers = Book.list(act.findViewById(R.id.viewpager), CustomerListAdapter2.class);
        // Newest first, row 0 is the customer added last.
        View row = customers.getAdapter().getView(0, null, customers);
        row.findViewById(R.id.telImg).performClick();
        assertEquals("13622220002", Book.dialogText());
        Book.dialog().dismiss();
        // Passing the old row as convertView rebinds the same view to position 1, so its phone
        // click must use the customer now bound, not the one it was first built for.
        customers.getAdapter().getView(1, row, customers).findViewById(R.id.telImg).performClick();
        assertEquals("13622220001", Book.dialogText());
    }

    @Test
    public void batchDeleteMarksSyncedCustomersAndDropsUnsyncedOnes() {
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL");
        CustomerBook.add("韩梅", "13622220002", 2, "ADD1");
        CustomerBook.add("卫东", "13622220003", 1, "NORMAL");
        CustomerListActivity2 act = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        act.findViewById(R.id.trbtn).performClick();
        // On the customer tab, rightLinear opens a popup whose editCustomerLinear switches the
        // list into selection mode and shows the edit buttons.
        act.findViewById(R.id.rightLinear).performClick();
        Book.popup(R.id.editCustomerLinear).performClick();
        assertEquals(View.VISIBLE, act.editBtnsLinear.getVisibility());

        ListView customers = Book.list(act.findViewById(R.id.viewpager), CustomerListAdapter2.class);
        // Newest first, the rows are 卫东, 韩梅, 蒋芳, so positions 1 and 2 select 韩梅 (ADD1) and 蒋芳
        // (NORMAL).
        Book.tap(customers, 1);
        Book.tap(customers, 2);
        act.deleteSelectBtn.performClick();
        assertEquals("请确定是否要删除所选客户?", Book.dialogText());
        Book.dialog().confirm_bt.performClick();

        assertEquals("删除成功！", Book.toast());
        assertEquals(Arrays.asList("卫东"), Book.texts(customers, R.id.nameTxt));
        assertEquals(View.GONE, act.editBtnsLinear.getVisibility());
        // The NORMAL record stays in the book as DELETE1, while the ADD1 record is removed
        // outright; both leave the list and edit mode ends.
        assertEquals("DELETE1", CustomerBook.byPhone("13622220001").status);
        assertNull(CustomerBook.byPhone("13622220002"));
    }

    @Test
    public void selectAllDeletesEveryCustomerShown() {
        // An EDIT1 record is removed outright on delete, as the assertions below show, while the
        // NORMAL one is kept as DELETE1.
        CustomerBook.add("蒋芳", "13622220001", 2, "EDIT1");
        CustomerBook.add("韩梅", "13622220002", 2, "NORMAL");
        CustomerListActivity2 act = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        act.findViewById(R.id.trbtn).performClick();
        act.findViewById(R.id.rightLinear).performClick();
        Book.popup(R.id.editCustomerLinear).performClick();
        act.selectAllBtn.performClick();
        // Once everything is selected, the button's label changes to 取消全选.
        assertEquals("取消全选", act.selectAllBtn.getText().toString());
        act.deleteSelectBtn.performClick();
        Book.dialog().confirm_bt.performClick();

        assertEquals(0, Book.list(act.findViewById(R.id.viewpager), CustomerListAdapter2.class).getAdapter().getCount());
        assertNull(CustomerBook.byPhone("13622220001"));
        assertEquals("DELETE1", CustomerBook.byPhone("13622220002").status);
    }
}
