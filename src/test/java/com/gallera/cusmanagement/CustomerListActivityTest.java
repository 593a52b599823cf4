/*
 * Robolectric test for the single-list customer book and its import-from-contacts path. It
 * installs phone contacts, picks one through SelectContactActivity, returns the result with
 * Book.back, and checks the toast and the updated list.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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
public class CustomerListActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL");
    }

    @Test
    public void olderBookListsCustomersAndImportsContacts() {
        // One installed contact shares the phone of the customer already in the book.
        PhoneContacts.install("张三", "13800138001", "蒋芳", "13622220001");
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        ListView customers = Book.list(list.findViewById(R.id.listFragment), CustomerListAdapter2.class);
        assertEquals(Arrays.asList("蒋芳"), Book.texts(customers, R.id.nameTxt));

        list.findViewById(R.id.submitLinear).performClick();
        list.addDialog.linear1.performClick();
        Intent started = shadowOf(list).peekNextStartedActivity();
        SelectContactActivity contacts = Book.follow(list, SelectContactActivity.class);
        // The contact screen fills its grouped list only after 200 ms of main-looper time, and the
        // extra idle lays out the rows so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView groups = (ListView) contacts.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        // Group row 1 holds its own inner list, and its entry 0 is tapped to select one contact.
        Book.tap((ListView) groups.getChildAt(1).findViewById(R.id.noscrolllist), 0);
        contacts.findViewById(R.id.other_title).performClick();
        Book.back(contacts, list, started);

        assertEquals("添加完成!", Book.toast());
        // The list grows to exactly two, the new contact ahead of the existing customer, so the
        // contact whose phone matched was not added again.
        assertEquals(Arrays.asList("张三", "蒋芳"), Book.texts(customers, R.id.nameTxt));
    }
}
