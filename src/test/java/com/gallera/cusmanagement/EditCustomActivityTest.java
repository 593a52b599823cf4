/*
 * Robolectric tests for the customer edit form, reached from the customer tab or built directly
 * with a customer as JSON. They check that a changed name reaches both the list and the book, that
 * another customer's phone is refused, and that saving a synced record changes its status but
 * keeps its id. The addThroughForm helper creates customers through the real add form so the edit
 * path starts from them.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.cusmanagement.db.Customer;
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
public class EditCustomActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
    }

    @Test
    public void twoAddedThenOneEditedShowsBothWithTheNewName() {
        CustomerListActivity2 list = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        list.findViewById(R.id.trbtn).performClick();
        // Each call adds one customer through the form and returns its result to the list, so the
        // list shows both rows afterwards.
        addThroughForm(list, "李娜", "13622220008");
        addThroughForm(list, "王伟", "13622220009");
        ListView customers = Book.list(list.findViewById(R.id.viewpager), CustomerListAdapter2.class);
        // Newest first, the customer added second is on top.
        assertEquals(Arrays.asList("王伟", "李娜"), Book.texts(customers, R.id.nameTxt));

        // Tapping this customer, added through the form, opens the edit form.
        Book.tap(customers, 1);
        Intent started = shadowOf(list).peekNextStartedActivity();
        EditCustomActivity edit = Book.follow(list, EditCustomActivity.class);
        // The form is filled from the tapped row, so the phone shows that customer's number.
        assertEquals("13622220008", ((EditText) edit.findViewById(R.id.edt_phone)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_name)).setText("李娜娜");
        edit.findViewById(R.id.submitBtn).performClick();

        assertEquals("修改成功!", Book.toast());
        Book.back(edit, list, started);
        assertEquals(Arrays.asList("王伟", "李娜娜"), Book.texts(customers, R.id.nameTxt));
        // The name was changed in place: the book still holds two customers, and the renamed one
        // keeps its phone.
        assertEquals("李娜娜", CustomerBook.byPhone("13622220008").realname);
        assertEquals(2, CustomerBook.all().size());
    }

    @Test
    public void anotherCustomersPhoneIsRefusedAndASyncedOneBecomesEdited() {
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL", 1, "110101199003071234", 3, "E12345678");
        CustomerBook.add("韩梅", "13622220002", 2, "NORMAL");
        Customer jiang = CustomerBook.byPhone("13622220001");
        // The form takes the customer as a JSON string in the "data" extra.
        Intent intent = new Intent().putExtra("data", jiang.getJSONObject().toString());
        EditCustomActivity edit = Robolectric.buildActivity(EditCustomActivity.class, intent).setup().get();
        LinearLayout cards = (LinearLayout) edit.findViewById(R.id.linear_cards);
        // The form builds one card row for each stored card, here two.
        assertEquals(2, cards.getChildCount());

        ((EditText) edit.findViewById(R.id.edt_phone)).setText("13622220002");
        edit.findViewById(R.id.submitBtn).performClick();
        // A phone that belongs to another customer is refused and the form stays open.
        assertEquals("该手机号的客户已添加过~~", Book.toast());
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.edt_phone)).setText("13622220001");
        ((EditText) edit.findViewById(R.id.edt_name)).setText("蒋小芳");
        ((EditText) cards.getChildAt(1).findViewById(R.id.card_num)).setText("");
        // Waiting one second keeps the button's double-tap guard from dropping this second submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.findViewById(R.id.submitBtn).performClick();
        Customer saved = CustomerBook.byPhone("13622220001");
        assertEquals("蒋小芳", saved.realname);
        // A NORMAL record becomes EDIT1 when saved and keeps its id, so it is updated rather than
        // added again.
        assertEquals("EDIT1", saved.status);
        assertEquals(jiang.id, saved.id);
        // The card whose number was cleared is dropped, leaving one card.
        assertEquals(1, saved.extend.size());
    }

    /**
     * Adds one customer with only a name and phone: rightLinear opens the popup, addCustomerLinear
     * opens the add choice, linear2 picks the form, and the result is passed back to the list.
     */
    private static void addThroughForm(CustomerListActivity2 list, String name, String phone) {
        list.findViewById(R.id.rightLinear).performClick();
        Book.popup(R.id.addCustomerLinear).performClick();
        list.addDialog.linear2.performClick();
        Intent started = shadowOf(list).peekNextStartedActivity();
        AddCustomActivity add = Book.follow(list, AddCustomActivity.class);
        ((EditText) add.findViewById(R.id.edt_name)).setText(name);
        ((EditText) add.findViewById(R.id.edt_phone)).setText(phone);
        // A first tap on a new form, so no wait is needed before it.
        add.findViewById(R.id.submitBtn).performClick();
        Book.back(add, list, started);
    }
}
