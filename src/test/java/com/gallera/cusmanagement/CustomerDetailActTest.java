/*
 * Robolectric tests for the customer detail screen, opened by tapping the first row on the
 * customer tab. The seeded customer has two cards, type 1 and type 3, so the card list and its
 * labels can be checked. The edit tests go through EditCustomActivity and hand its result back
 * with Book.back, then check that the detail screen shows, dials and returns the edited data
 * rather than what it was opened with.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailActTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
        // The trailing pairs give two cards: type 1 with an ID number and type 3 with a passport
        // number.
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL", 1, "110101199003071234", 3, "E12345678");
    }

    @Test
    public void detailShowsTheCustomerAndCallsHerPhone() {
        CustomerDetailAct detail = openFromList();
        assertEquals("客户详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("蒋芳", text(detail, R.id.name_txt));
        // Sex value 2, seeded above, is shown as 女.
        assertEquals("女", text(detail, R.id.sexTextView));
        LinearLayout cards = (LinearLayout) detail.findViewById(R.id.linear_cards);
        assertEquals(2, cards.getChildCount());
        assertEquals("护照", ((TextView) cards.getChildAt(1).findViewById(R.id.descri_txt)).getText().toString());
        assertEquals("E12345678", ((TextView) cards.getChildAt(1).findViewById(R.id.context_txt)).getText().toString());

        // The phone icon does not dial at once; it opens a dialog showing the number, and only its
        // confirm button starts the call.
        detail.findViewById(R.id.tel_img).performClick();
        assertEquals("13622220001", Book.dialogText());
        Book.dialog().confirm_bt.performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13622220001", call.getData().toString());
    }

    @Test
    public void editFromDetailShowsTheNewDataAndBackReturnsIt() throws Exception {
        CustomerDetailAct detail = openFromList();
        // other_title is the title-bar action that opens the edit form.
        detail.findViewById(R.id.other_title).performClick();
        // The intent is peeked before Book.follow consumes it, so the edit result can be matched
        // to this request.
        Intent started = shadowOf(detail).peekNextStartedActivity();
        EditCustomActivity edit = Book.follow(detail, EditCustomActivity.class);
        ((EditText) edit.findViewById(R.id.edt_name)).setText("蒋小芳");
        edit.findViewById(R.id.submitBtn).performClick();
        Book.back(edit, detail, started);

        assertEquals("蒋小芳", text(detail, R.id.name_txt));
        // Leaving by the back icon sets RESULT_OK with the updated customer as JSON under "data",
        // so the caller can refresh its row.
        detail.findViewById(R.id.back_img).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("蒋小芳", new JSONObject(shadowOf(detail).getResultIntent().getStringExtra("data")).getString("realname"));
    }

    @Test
    public void callAfterEditingThePhoneDialsTheNewNumber() {
        CustomerDetailAct detail = openFromList();
        detail.findViewById(R.id.other_title).performClick();
        Intent started = shadowOf(detail).peekNextStartedActivity();
        EditCustomActivity edit = Book.follow(detail, EditCustomActivity.class);
        ((EditText) edit.findViewById(R.id.edt_phone)).setText("13622220002");
        edit.findViewById(R.id.submitBtn).performClick();
        Book.back(edit, detail, started);

        // The dialog shows the edited number, so the detail screen dials from the data returned by
        // the edit form, not from the data it was opened with.
        detail.findViewById(R.id.tel_img).performClick();
        assertEquals("13622220002", Book.dialogText());
    }

    /**
     * Builds the list, switches to the customer tab with trbtn, taps row 0 and returns the detail
     * screen that tap started.
     */
    private static CustomerDetailAct openFromList() {
        CustomerListActivity2 list = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        list.findViewById(R.id.trbtn).performClick();
        Book.tap(Book.list(list.findViewById(R.id.viewpager), CustomerListAdapter2.class), 0);
        return Book.follow(list, CustomerDetailAct.class);
    }

    /**
     * Returns the text of the TextView with the given id as a String.
     */
    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
