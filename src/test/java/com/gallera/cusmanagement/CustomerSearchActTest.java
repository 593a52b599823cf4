/*
 * Robolectric tests for customer search in two places: CustomerSearchAct, with its results list
 * and history of opened customers, and SearchCustomerListFragment, a picker that records choices
 * in static fields on CustomerSearchWindow. A DELETE1 customer is seeded so that tests can check
 * that deleted records never match. The search helper goes through the keyboard's search action,
 * as a user would.
 */
package com.gallera.cusmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.cusmanagement.adapter.CustomerListAdapter;
import com.gallera.cusmanagement.adapter.CustomerListAdapter2;
import com.gallera.cusmanagement.adapter.SelectCustomerAdapter2;
import com.gallera.cusmanagement.fragment.SearchCustomerListFragment;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchActTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
        CustomerBook.add("蒋芳", "13622220001", 2, "NORMAL", 1, "110101199003071234");
        CustomerBook.add("韩梅", "13622220002", 2, "NORMAL", 3, "E12345678");
        // 韩冬 is deleted, so keyword 韩 or 韩冬 must not find this record.
        CustomerBook.add("韩冬", "13622220003", 1, "DELETE1", 3, "E12345679");
    }

    @Test
    public void searchByPhoneFindsOnlyThatCustomerAndRemembersTheOneOpened() {
        CustomerListActivity2 list = Robolectric.buildActivity(CustomerListActivity2.class).setup().get();
        list.findViewById(R.id.trbtn).performClick();
        list.findViewById(R.id.search_linear).performClick();
        CustomerSearchAct search = Book.follow(list, CustomerSearchAct.class);
        // Before any customer has been opened, the screen shows its no-history text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_his_txt).getVisibility());

        search(search, "13622220002");
        ListView found = Book.list(search.findViewById(R.id.listFragment), CustomerListAdapter2.class);
        assertEquals(Arrays.asList("韩梅"), Book.texts(found, R.id.nameTxt));
        // While results are shown, the history block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.linear_history).getVisibility());
        Book.tap(found, 0);
        // Opening a result from search adds that customer to the search history.
        Book.follow(search, CustomerDetailAct.class);

        // A new instance of the screen still lists the customer opened earlier, so the history
        // lasts beyond the activity that recorded it.
        CustomerSearchAct again = Robolectric.buildActivity(CustomerSearchAct.class).setup().get();
        ListView history = Book.list(again.findViewById(R.id.linear_history), CustomerListAdapter.class);
        assertEquals(1, history.getAdapter().getCount());
        Book.tap(history, 0);
        CustomerDetailAct detail = Book.follow(again, CustomerDetailAct.class);
        assertEquals("韩梅", ((TextView) detail.findViewById(R.id.name_txt)).getText().toString());
    }

    @Test
    public void aKeywordMatchingNoLiveCustomerShowsNoResult() {
        CustomerSearchAct search = Robolectric.buildActivity(CustomerSearchAct.class).setup().get();
        // The only record named 韩冬 is DELETE1, so the no-result view is shown.
        search(search, "韩冬");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_search_result).getVisibility());
    }

    @Test
    public void theSameKeywordSearchesAgainAfterTheBoxWasCleared() {
        CustomerSearchAct search = Robolectric.buildActivity(CustomerSearchAct.class).setup().get();
        search(search, "13622220002");
        // Clearing the box in between must not stop an identical keyword from running a new
        // search.
        search(search, "");
        search(search, "13622220002");
        ListView found = Book.list(search.findViewById(R.id.listFragment), CustomerListAdapter2.class);
        assertEquals(Arrays.asList("韩梅"), Book.texts(found, R.id.nameTxt));
    }

    @Test
    public void pickerFragmentSearchesTheBookAndKeepsTheLimit() {
        // The picker reads its limit and its list of choices from these static fields, so they are
        // set before the fragment is created.
        CustomerSearchWindow.selectMaxNum = 1;
        CustomerSearchWindow.selectResultList = new ArrayList<>();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchCustomerListFragment fragment = new SearchCustomerListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Running pending transactions creates the fragment's view now, since onSearch and getView
        // need it.
        host.getSupportFragmentManager().executePendingTransactions();

        // Keyword 韩 matches 韩梅 and the deleted 韩冬, but only 韩梅 is listed.
        fragment.onSearch("韩");
        ListView found = Book.list(fragment.getView(), SelectCustomerAdapter2.class);
        assertEquals(Arrays.asList("韩梅"), Book.texts(found, R.id.tv1));
        Book.tap(found, 0);
        // A pick is stored as a JSON object in the shared static list, with the phone under
        // "phone".
        assertEquals("13622220002", CustomerSearchWindow.selectResultList.get(0).optString("phone"));
        fragment.onSearch("蒋");
        Book.tap(found, 0);
        // With selectMaxNum at 1 and one pick stored, a second pick is refused with a toast.
        assertEquals("您已选择1位出游人，无法再添加", Book.toast());
    }

    @Test
    public void pickerFragmentFindsTheSameKeywordAgainAfterClearing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchCustomerListFragment fragment = new SearchCustomerListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();

        fragment.onSearch("韩");
        fragment.onSearch("");
        fragment.onSearch("韩");
        ListView found = Book.list(fragment.getView(), SelectCustomerAdapter2.class);
        assertEquals(Arrays.asList("韩梅"), Book.texts(found, R.id.tv1));
    }

    /**
     * Enters keywords in the search box and triggers the keyboard search action, then idles the
     * looper so the results are on screen.
     */
    private static void search(CustomerSearchAct act, String keywords) {
        EditText edit = (EditText) act.findViewById(R.id.searchEdt);
        edit.requestFocus();
        // The shadow's current focus is set as well, so the activity sees the box as focused, as
        // after a user tap.
        shadowOf(act).setCurrentFocus(edit);
        edit.setText(keywords);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
