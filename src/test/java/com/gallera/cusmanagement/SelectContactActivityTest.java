/*
 * Drives the contact picker against the address book installed by PhoneContacts and the customer
 * book. The tests check that contacts already in the book are marked, that picks are capped, that
 * search matches by number, and that confirmed picks reach the customer list or fill the add form.
 * setUp puts one customer in the book whose phone also appears in the address book. Each test
 * waits for the picker to load through open, then reaches letter groups by position through group.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
        CustomerBook.add("王五", "13622220001", 1, "NORMAL");
        // The four contacts sort into the letter groups A, L, W and Z, so group indices 0 to 3
        // follow that order. The W contact has the same phone as the customer added above.
        PhoneContacts.install("张三", "138 0013 8001", "李四", "+86 139 0013 9002", "王五", "13622220001", "Alice", "12345");
    }

    @Test
    public void importedContactsWithAMobileNumberJoinTheBook() {
        CustomerListActivity2 list = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        list.findViewById(R.id.trbtn).performClick();
        list.findViewById(R.id.rightLinear).performClick();
        Book.popup(R.id.addCustomerLinear).performClick();
        list.addDialog.linear1.performClick();
        // peek reads the picker's start intent without taking it off Robolectric's queue. The
        // intent is kept and later handed to Book.back along with the picker's result.
        Intent started = shadowOf(list).peekNextStartedActivity();
        SelectContactActivity contacts = open(Book.follow(list, SelectContactActivity.class));

        // Group 2 holds the contact that is already in the customer book, so its row shows the
        // added state and tapping it only repeats that state as a toast.
        assertEquals("已添加", text(group(contacts, 2), 0, R.id.state_tv));
        Book.tap(group(contacts, 2), 0);
        assertEquals("已添加", Book.toast());
        Book.tap(group(contacts, 0), 0);
        Book.tap(group(contacts, 1), 0);
        // Groups 0, 1 and 3 are picked. Group 0's number, 12345, is not a mobile number, so the
        // book ends with the existing customer plus two imports: 1 + 2 = 3.
        Book.tap(group(contacts, 3), 0);
        contacts.findViewById(R.id.other_title).performClick();
        Book.back(contacts, list, started);

        assertEquals("添加完成!", Book.toast());
        ListView customers = Book.list(list.findViewById(R.id.viewpager), CustomerListAdapter2.class);
        assertEquals(Arrays.asList("张三", "李四", "王五"), Book.texts(customers, R.id.nameTxt));
        // Group 1's spaced, +86-prefixed number is stored as its digits alone, with the ADD1
        // status.
        assertEquals("ADD1", CustomerBook.byPhone("13900139002").status);
        assertEquals(3, CustomerBook.all().size());
    }

    @Test
    public void searchFindsContactsByNameOrNumberAndKeepsTheLimit() {
        Intent intent = new Intent().putExtra("selectMaxNum", 2).putExtra("actionType", SelectContactActivity.ACTION_SELECT_CONTACT);
        SelectContactActivity contacts = open(Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get());
        contacts.findViewById(R.id.search_linear).performClick();
        ((EditText) contacts.findViewById(R.id.searchEdit)).setText("139");
        ListView found = (ListView) contacts.findViewById(R.id.search_listview);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("李四", text(found, 0, R.id.tv1));

        contacts.findViewById(R.id.cancelbtn).performClick();
        Book.tap(group(contacts, 0), 0);
        Book.tap(group(contacts, 1), 0);
        Book.tap(group(contacts, 2), 0);
        // With selectMaxNum 2, the first two taps are kept and the third is refused with the limit
        // toast.
        assertEquals("最多选择2个", Book.toast());
    }

    /** A contact picked in the search and then dropped in the list shows as not picked. */
    @Test
    public void aContactPickedInTheSearchCanBeDroppedInTheList() {
        Intent intent = new Intent().putExtra("selectMaxNum", 2).putExtra("actionType", SelectContactActivity.ACTION_SELECT_CONTACT);
        SelectContactActivity contacts = open(Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get());
        contacts.findViewById(R.id.search_linear).performClick();
        EditText edit = (EditText) contacts.findViewById(R.id.searchEdit);
        edit.setText("139");
        ListView found = (ListView) contacts.findViewById(R.id.search_listview);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0); // 李四
        // Makes getCurrentFocus return the search field while the Done action is handled.
        shadowOf(contacts).setCurrentFocus(edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // This row was picked in the search, so this second tap unpicks it; a visible add_tv is
        // the unpicked look.
        Book.tap(group(contacts, 1), 0); // 李四 again, in the list
        ListView l = group(contacts, 1);
        assertEquals(View.VISIBLE, l.getAdapter().getView(0, null, l).findViewById(R.id.add_tv).getVisibility());
    }

    @Test
    public void importButtonOfTheAddFormFillsNameAndPhone() {
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        add.findViewById(R.id.other_img).performClick();
        Intent started = shadowOf(add).peekNextStartedActivity();
        SelectContactActivity contacts = open(Book.follow(add, SelectContactActivity.class));
        Book.tap(group(contacts, 3), 0);
        contacts.findViewById(R.id.other_title).performClick();
        Book.back(contacts, add, started);

        assertEquals("张三", ((EditText) add.findViewById(R.id.edt_name)).getText().toString());
        // The address book's spaced number arrives in the phone field without spaces.
        assertEquals("13800138001", ((EditText) add.findViewById(R.id.edt_phone)).getText().toString());
    }

    /** Lets the screen read the address book (it starts 100 ms after opening). */
    private static SelectContactActivity open(SelectContactActivity act) {
        // Idling 200 ms covers the 100 ms delay before the picker reads the contacts. The
        // assertion stops a test early if nothing loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((ListView) act.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        return act;
    }

    /** The rows of one letter group (A, L, W, Z here). */
    private static ListView group(Activity act, int index) {
        ListView groups = (ListView) act.findViewById(R.id.listview);
        // Lets the outer list lay out its children before one is taken by position; the index
        // counts only children that have been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) groups.getChildAt(index).findViewById(R.id.noscrolllist);
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row from the adapter with no recycled view, so it also works for rows
        // that are not on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
