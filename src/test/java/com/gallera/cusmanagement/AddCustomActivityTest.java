/*
 * Robolectric tests for the add-customer form, driven the way a user reaches it from the customer
 * tab or by building the form directly. Each test fills fields and popups, taps submit, then
 * checks the toast, whether the form finishes, and what the customer book holds. The form's result
 * is passed back to the list with Book.back, and only then does the list show the new row.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * Each test starts from a reset, a logged-in user and a fresh customer book, set up in that order
 * by setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCustomActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
    }

    @Test
    public void addedCustomerWithSexAndTwoCertificatesShowsInTheBook() {
        // Tapping trbtn switches to the customer tab before the add button is used.
        CustomerListActivity2 list = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        list.findViewById(R.id.trbtn).performClick();
        list.addBtn.performClick();
        list.addDialog.linear2.performClick();
        // The intent is peeked here, before Book.follow consumes it, because Book.back needs the
        // same request to deliver the form's result to the list.
        Intent started = shadowOf(list).peekNextStartedActivity();
        AddCustomActivity add = Book.follow(list, AddCustomActivity.class);

        type(add, R.id.edt_name, "李娜");
        type(add, R.id.edt_phone, "136 2222 0009");
        // The sex wheel is a popup; item 1 is what later saves as sex 2.
        add.findViewById(R.id.sexlinear).performClick();
        ((WheelView) Book.popup(R.id.sex)).setCurrentItem(1);
        Book.popup(R.id.closeBtn).performClick();
        LinearLayout cards = (LinearLayout) add.findViewById(R.id.linear_cards);
        ((EditText) cards.getChildAt(0).findViewById(R.id.card_num)).setText("110101199003071234");
        // add_linear appends a second card row under the first, so child 1 exists from here on.
        add.findViewById(R.id.add_linear).performClick();
        cards.getChildAt(1).findViewById(R.id.typeTxt).performClick();
        // Row 1 of the type list is labelled 护照, which the form stores as card type 3.
        Book.tap((ListView) Book.popup(R.id.listview), 1);
        Book.popup(R.id.confirmBtn).performClick();
        assertEquals("护照", ((TextView) cards.getChildAt(1).findViewById(R.id.typeTxt)).getText().toString());
        ((EditText) cards.getChildAt(1).findViewById(R.id.card_num)).setText("E12345678");
        // This is the first tap on a new form, so no one-second wait is needed here, unlike in
        // submit.
        add.findViewById(R.id.submitBtn).performClick();

        assertEquals("保存成功!", Book.toast());
        assertTrue(add.isFinishing());
        Book.back(add, list, started);
        ListView customers = Book.list(list.findViewById(R.id.viewpager), CustomerListAdapter2.class);
        assertEquals(Arrays.asList("李娜"), Book.texts(customers, R.id.nameTxt));
        // The phone was typed with spaces ("136 2222 0009"), yet the record is found as
        // 13622220009, so the saved number has its spaces removed.
        Customer saved = CustomerBook.byPhone("13622220009");
        // A customer created on the device is saved with status ADD1.
        assertEquals("ADD1", saved.status);
        assertEquals(2, saved.sex);
        assertEquals(3, saved.extend.get(1).type);
        assertEquals("E12345678", saved.extend.get(1).number);
    }

    @Test
    public void missingOrWrongValuesGiveTheirToastAndSaveNothing() {
        // The seeded customer gives the duplicate-phone check a number to collide with.
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL");
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        // The submits run in the order the form validates: name, then phone present, then phone
        // format, then duplicate phone, then ID number.
        submit(add);
        assertEquals("姓名不可以为空~~", Book.toast());
        type(add, R.id.edt_name, "李娜");
        submit(add);
        assertEquals("手机号不可以为空~~", Book.toast());
        // Seven digits is too short to pass as a phone number.
        type(add, R.id.edt_phone, "1362222");
        submit(add);
        assertEquals("请输入正确的手机号~~", Book.toast());
        type(add, R.id.edt_phone, "13622220001");
        submit(add);
        assertEquals("该手机号的客户已添加过~~", Book.toast());
        type(add, R.id.edt_phone, "13622220009");
        ((EditText) add.findViewById(R.id.card_num)).setText("12345");
        submit(add);
        assertEquals("请输入正确的身份证", Book.toast());

        assertFalse(add.isFinishing());
        // Only the seeded customer remains, so no failed submit saved anything.
        assertEquals(1, CustomerBook.all().size());
    }

    @Test
    public void aDeletedCustomerWithTheSamePhoneIsRevived() {
        // The same phone number exists only as a DELETE1 record, so it is not treated as a
        // duplicate.
        CustomerBook.add("蒋芳", "13622220001", 2, "DELETE1");
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class).setup().get();
        type(add, R.id.edt_name, "蒋小芳");
        type(add, R.id.edt_phone, "13622220001");
        // The form updates the deleted record instead of adding a second one: the book still holds
        // one customer, now with the new name and status ADD1.
        submit(add);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(1, CustomerBook.all().size());
        assertEquals("蒋小芳", CustomerBook.all().get(0).realname);
        assertEquals("ADD1", CustomerBook.all().get(0).status);
    }

    /**
     * Replaces the text of the EditText with the given id on the given screen.
     */
    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Taps 保存, a second after the last tap (the button drops double taps). */
    private static void submit(Activity act) {
        // Advancing the main looper by one second keeps the button from treating this tap as a
        // double tap of the previous submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        act.findViewById(R.id.submitBtn).performClick();
    }
}
