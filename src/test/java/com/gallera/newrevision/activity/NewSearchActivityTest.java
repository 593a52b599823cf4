/*
 * Robolectric tests for the global search opened from the product home tab, and for a keyword
 * search started from inside a product list. openFromProductTab hosts the tab, waits for its
 * channels, presses the search bar and builds NewSearchActivity from the intent it started. type
 * only sets the text, which brings up the suggestions, while enter submits with the search key.
 * The tests check suggestions, result screens, history, an empty keyword, and a search that
 * finishes with a result instead of opening a new screen.
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseRefreshFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.activity.V21SearchProductActivity;
import com.gallera.v21Version.activity.V21SearchSupplierListActivity;
import com.gallera.weilv.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

    @Before
    public void setUp() {
        // Resets StandIn and logs in before each test, so history and recorded requests start
        // empty.
        StandIn.reset();
        TestLogin.login();
    }

    /** The product tab's search bar opens the global search. */
    private static NewSearchActivity openFromProductTab() {
        NewProductHomeFragment tab = new NewProductHomeFragment();
        FragmentHost host = FragmentHost.show(tab);
        // Waiting for at least one channel button ensures that the tab has finished its first load
        // before the search bar is used.
        MainLooper.until("channel tabs", () -> ((ViewGroup) host.findViewById(R.id.rg_nav_content)).getChildCount() > 0);
        host.findViewById(R.id.top_search_lay).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        // The search bar marks its intent with type searchhome, which separates it from the search
        // started inside a list.
        assertEquals("searchhome", search.getType());
        return Robolectric.buildActivity(NewSearchActivity.class, search).setup().get();
    }

    private static void type(NewSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_text)).setText(keyword);
    }

    private static void enter(NewSearchActivity search) {
        EditText field = (EditText) search.findViewById(R.id.search_text);
        // Focus is set through both the view and the shadow before the action, because the search
        // key is handled only when the field is focused.
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        field.onEditorAction(3); // the keyboard's search key
    }

    /** Product names (and supplier names of the leading strip) of a result list. */
    private static List<String> names(BaseRefreshFragment list) throws Exception {
        // An item that is a JSONArray is a strip of suppliers and is flattened into its names; any
        // other item gives its product_name or, if that is missing, its name. For example, five
        // adapter items whose first is a strip of two suppliers give six names.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            Object item = list.mAdapter.getItem(i);
            if (item instanceof JSONArray) {
                for (int j = 0; j < ((JSONArray) item).length(); j++) out.add(((JSONArray) item).getJSONObject(j).optString("name"));
            } else {
                out.add(((JSONObject) item).optString("product_name", ((JSONObject) item).optString("name")));
            }
        }
        return out;
    }

    @Test
    public void aKeywordSearchListsOnlyTheMatchingSuppliersAndProducts() throws Exception {
        NewSearchActivity search = openFromProductTab();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.hot_v_group);
        // Five hot words must have loaded before typing, so the suggestions below are not raced by
        // that load.
        MainLooper.until("hot words", () -> hot.getChildCount() == 5);
        type(search, "国际");
        ListView suggestions = (ListView) search.findViewById(R.id.search_list);
        MainLooper.until("suggestions", () -> suggestions.getAdapter().getCount() == 2);
        enter(search);
        Intent all = shadowOf(search).getNextStartedActivity();
        assertEquals(V21SearchAllActivity.class.getName(), all.getComponent().getClassName());

        V21SearchAllActivity results = Robolectric.buildActivity(V21SearchAllActivity.class, all).setup().get();
        BaseRefreshFragment list = (BaseRefreshFragment) results.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("results", () -> list.mAdapter.getCount() == 5);
        List<String> names = names(list);
        // The five adapter items give six names: the supplier strip expands to two names, followed
        // by four products.
        assertEquals("[海南椰风国际旅行社, 樱花国际旅游, 三亚5日游·亚龙湾海景酒店, 周庄同里一日游·水乡古镇, 日本东京大阪6日游·富士山温泉, 北海道7日游·雪国温泉]",
                names.toString());
        // the keyword was kept as history
        NewSearchActivity again = openFromProductTab();
        // The keyword submitted earlier shows up as the first history entry when the search is
        // opened again.
        assertEquals("国际", ((TextView) ((ViewGroup) again.findViewById(R.id.v_group)).getChildAt(0)).getText().toString());
    }

    @Test
    public void suggestionsOpenTheProductAndSupplierResults() {
        NewSearchActivity search = openFromProductTab();
        type(search, "国际");
        ListView suggestions = (ListView) search.findViewById(R.id.search_list);
        MainLooper.until("suggestions", () -> suggestions.getAdapter().getCount() == 2);
        // Suggestion 0 is the product kind and suggestion 1 the supplier kind; each opens its own
        // result list screen.
        suggestions.performItemClick(null, 0, 0);
        Intent tours = shadowOf(search).getNextStartedActivity();
        assertEquals(V21SearchProductActivity.class.getName(), tours.getComponent().getClassName());
        V21SearchProductActivity products = Robolectric.buildActivity(V21SearchProductActivity.class, tours).setup().get();
        BaseRefreshFragment productList = (BaseRefreshFragment) products.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("tours", () -> productList.mAdapter.getCount() == 4);

        suggestions.performItemClick(null, 1, 1);
        Intent sups = shadowOf(search).getNextStartedActivity();
        assertEquals(V21SearchSupplierListActivity.class.getName(), sups.getComponent().getClassName());
        V21SearchSupplierListActivity suppliers = Robolectric.buildActivity(V21SearchSupplierListActivity.class, sups).setup().get();
        BaseRefreshFragment supplierList = (BaseRefreshFragment) suppliers.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("suppliers", () -> supplierList.mAdapter.getCount() == 2);

        // a kind with a single match opens that product straight away
        type(search, "丽江");
        MainLooper.until("one tour", () -> suggestions.getAdapter().getCount() == 1);
        suggestions.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("productId"));
        // the search key with that single tour suggested searches for the keyword, it opens no shop
        enter(search);
        assertEquals(V21SearchAllActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        NewSearchActivity search = openFromProductTab();
        // With an empty field, submitting shows a toast and starts no activity.
        enter(search);
        assertEquals("关键字不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aKeywordSearchInsideAListReloadsItWithTheKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourAndCruiseListActivity.class)
                .putExtra("route_type_name", "国内游").putExtra("route_type", "-11");
        TourAndCruiseListActivity list = Robolectric.buildActivity(TourAndCruiseListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.load_list_view);
        // The row count includes the list's header and footer views, so three products means
        // headers + footers + 3.
        MainLooper.until("products", () -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 3);
        list.findViewById(R.id.iv_search).performClick();
        Intent in = shadowOf(list).getNextStartedActivity();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, in).setup().get();
        type(search, "丽江");
        enter(search);
        // Opened from inside a list, the search does not start a result screen; it finishes with
        // result code 1001, and the test delivers that result to the list itself.
        assertTrue(search.isFinishing());
        assertEquals(1001, shadowOf(search).getResultCode());
        shadowOf(list).receiveResult(in, 1001, shadowOf(search).getResultIntent());
        MainLooper.until("matching products", () -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 1);
        List<com.alibaba.fastjson.JSONObject> sent = StandIn.requests("/api/concept_travel_v5/supplier_product_list");
        // The last supplier_product_list request must carry the keyword, which shows that the list
        // reloaded with the search term.
        assertEquals("丽江", sent.get(sent.size() - 1).getJSONObject("params").getString("keyword"));
    }
}
