/*
 * These tests cover SearchActivity's kind picker and its keyword history, and
 * SearchProductActivity's filtering of the user's own products. Before each test, setUp resets
 * StandIn and logs in. The search helper fires the keyboard's search action on search_text, which
 * is how both screens take a keyword.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.gallera.cruise.activity.CruiseListActivity;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.fragment.ProductTourManagerFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older search screens: by product kind, and over my own products. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        // The reset comes before the login, so every test starts from the same StandIn records.
        StandIn.reset();
        TestLogin.login();
        ProductManagerAct.is_refresh_ptoduct = false; // consumed by 产品管理 before its search opens
    }

    private static void search(android.app.Activity screen, String keyword) {
        EditText field = (EditText) screen.findViewById(R.id.search_text);
        field.setText(keyword);
        field.requestFocus();
        // The field is focused both in the view tree and in the shadow's current-focus record, as
        // it would be while a user is typing in it.
        shadowOf(screen).setCurrentFocus(field);
        // Sends IME_ACTION_SEARCH straight to the field's editor-action handling, as the
        // keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aCruiseKeywordOpensTheMatchingCruisesAndIsRemembered() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // search_type opens popupWindow with the list of product kinds, and row 2 is chosen by
        // both position and id.
        search.findViewById(R.id.search_type).performClick();
        ((ListView) search.popupWindow.getContentView().findViewById(R.id.dialogsimple_list)).performItemClick(null, 2, 2); // 邮轮
        search(search, "东南亚");
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(CruiseListActivity.class.getName(), list.getComponent().getClassName());
        // Opening the result list also finishes the search screen.
        assertTrue(search.isFinishing());

        CruiseListActivity cruises = Robolectric.buildActivity(CruiseListActivity.class, list).setup().get();
        ListView rows = (ListView) cruises.findViewById(R.id.listView);
        // Header and footer views are subtracted so that only data rows count, and exactly one
        // cruise must match.
        MainLooper.until("matching cruise", () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        again.findViewById(R.id.search_type).performClick();
        ((ListView) again.popupWindow.getContentView().findViewById(R.id.dialogsimple_list)).performItemClick(null, 2, 2);
        // A new SearchActivity with the same kind picked lists the keyword first, so the history
        // outlives the screen that searched.
        assertEquals("东南亚", ((ListView) again.findViewById(R.id.v_group)).getAdapter().getItem(0));
    }

    @Test
    public void searchingAnEarlierKeywordAgainKeepsTheRestOfTheHistory() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "丽江");
        search(search, "大理");
        search(search, "丽江");
        ListView history = (ListView) search.findViewById(R.id.v_group);
        // Three searches with one repeat leave two entries, so the repeated keyword adds no
        // duplicate, and 大理 is at position 0.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("大理", history.getAdapter().getItem(0));
    }

    @Test
    public void searchingMyProductsListsOnlyTheMatchingOnes() throws Exception {
        // as 产品管理's search opens it on its first tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchProductActivity.class).putExtra("mode", 1);
        SearchProductActivity activity = Robolectric.buildActivity(SearchProductActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // instantiateItem hands back the fragment of page 0, whose mAdapter the test then reads.
        ProductTourManagerFragment mine = (ProductTourManagerFragment) pager.getAdapter().instantiateItem(pager, 0);
        MainLooper.until("the unfiltered first load", () -> mine.mAdapter.getCount() > 1); // else it may land after the search
        search(activity, "丽江");
        // Only one row remains after filtering, and its product_id is checked next.
        MainLooper.until("my 丽江 tour", () -> mine.mAdapter.getCount() == 1);
        assertEquals("3002", ((JSONObject) mine.mAdapter.getItem(0)).getString("product_id"));
    }
}
