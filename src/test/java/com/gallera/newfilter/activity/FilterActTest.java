/*
 * Robolectric tests for the product filter screen (FilterAct) as a supplier's shop list opens it,
 * and for how the shop applies the result. openShop builds the shop for supplier 202 and waits for
 * its two products. openFilter clicks the filter button, keeps the request intent in the request
 * field and builds FilterAct from it. confirm presses the confirm button, passes the result back
 * to the shop through that same request, and parses the filters_json extra that was sent. Because
 * confirm reads request, it must follow the openFilter that created the FilterAct it is given.
 * names() reads the shop's product names after each reload.
 */
package com.gallera.newfilter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.newfilter.widget.CrystalRangeSeekbar;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.activity.V21SupplierShopListActivity;
import com.gallera.v21Version.fragment.V21SupplierShopListFragment;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** The filter screen as a supplier's shop opens it (supplier 202: 丽江 3899, 西双版纳 2299 in 国内游). */
@RunWith(RobolectricTestRunner.class)
public class FilterActTest {
    /**
     * Kept so that leaveShop can take the shop through pause, stop and destroy after each test.
     */
    private ActivityController<V21SupplierShopListActivity> controller;
    private V21SupplierShopListActivity shop;

    @Before
    public void openShop() {
        StandIn.reset();
        TestLogin.login();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), V21SupplierShopListActivity.class)
                .putExtra("supplierId", "202").putExtra("supplierCompany", "云南彩云之南旅行社");
        controller = Robolectric.buildActivity(V21SupplierShopListActivity.class, in).setup();
        shop = controller.get();
        // Every test starts from the unfiltered list; waiting for two names makes sure the first
        // load is done before the filter is opened.
        MainLooper.until("both products", () -> names().size() == 2);
    }

    @After
    public void leaveShop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void priceRangeFromTheSliderReturnsToTheShopWhichListsOnlyProductsInside() {
        FilterAct filter = openFilter();
        CrystalRangeSeekbar bar = (CrystalRangeSeekbar) filter.findViewById(R.id.range_seek_bar);
        // Touches are computed from the bar's measured size, so the test waits until the bar is
        // shown and laid out with a non-zero width.
        MainLooper.until("the price range", () -> bar.isShown() && bar.getWidth() > 0);
        // Presses 12 density-independent pixels inside the left padding and 12 above the bottom
        // edge, where the test places the minimum thumb, then drags it to the middle of the bar.
        float left = bar.getPaddingLeft() + bar.getResources().getDisplayMetrics().density * 12;
        float y = bar.getHeight() - bar.getResources().getDisplayMetrics().density * 12;
        touch(bar, MotionEvent.ACTION_DOWN, left, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);

        JSONObject filters = confirm(filter);
        String[] range = filters.optString("price").split("-");
        // After the drag, the lower bound must lie strictly between the two product prices and the
        // upper bound must stay at the maximum of 3899, so only the 3899 product is left in the
        // shop.
        assertTrue(Integer.parseInt(range[0]) > 2299 && Integer.parseInt(range[0]) < 3899);
        assertEquals("3899", range[1]);
        MainLooper.until("the list in range", () -> names().equals(Arrays.asList("丽江大理6日游·古城双飞")));
    }

    @Test
    public void optionPickedInSelectFilterDataShowsOnItsRowAndFiltersTheShop() {
        FilterAct filter = openFilter();
        ViewGroup rows = (ViewGroup) filter.findViewById(R.id.other_filter_linear);
        MainLooper.until("filter rows", () -> rows.getChildCount() > 0);
        int row = 0;
        while (!"目的地".equals(((TextView) rows.getChildAt(row).findViewById(R.id.desTxt)).getText().toString())) row++;
        rows.getChildAt(row).performClick();

        // The row starts SelectFilterDataAct for a result. The test builds that activity itself
        // from the captured intent, because Robolectric does not run the started activity.
        ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        SelectFilterDataAct select = Robolectric.buildActivity(SelectFilterDataAct.class, pick.intent).setup().get();
        ListView options = (ListView) select.findViewById(R.id.listview);
        MainLooper.until("destinations", () -> options.getAdapter().getCount() == 2);
        int at = 0;
        while (!"西双版纳".equals(((JSONObject) options.getAdapter().getItem(at)).optString("name"))) at++;
        shadowOf(options).performItemClick(at);
        assertTrue(select.isFinishing());
        // Passes the picker's result code and intent back to FilterAct by hand; otherwise the
        // row's value would never update.
        shadowOf(filter).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        assertEquals("西双版纳", ((TextView) rows.getChildAt(row).findViewById(R.id.valueTxt)).getText().toString());
        // The t_city sent must equal the t_city stored for product 3005 in StandIn's data, not the
        // display name that was picked.
        assertEquals(StandIn.find("products", "product_id", "3005").getString("t_city"), confirm(filter).optString("t_city"));
        MainLooper.until("the list narrowed", () -> names().equals(Arrays.asList("西双版纳4日游·热带雨林")));
    }

    @Test
    public void reopenedFilterShowsTheChosenPriceTagAndResetClearsEveryChoice() {
        FilterAct filter = openFilter();
        GridView tags = (GridView) filter.findViewById(R.id.price_gridview);
        // The adapter is set after loading, so the wait checks for null before it counts the three
        // tags.
        MainLooper.until("the price tags", () -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3);
        shadowOf(tags).performItemClick(1);
        assertEquals("2000-5000", confirm(filter).optString("price"));

        // Opens the filter a second time from the shop, which also replaces request, so the
        // earlier choice must be restored from what the shop kept.
        FilterAct again = openFilter();
        GridView restored = (GridView) again.findViewById(R.id.price_gridview);
        MainLooper.until("the price tags", () -> restored.getAdapter() != null && restored.getAdapter().getCount() == 3);
        assertTrue(tagSelected(restored, 1));
        // other_title acts as reset here: it clears the selected tag, and confirming afterwards
        // sends an empty price.
        again.findViewById(R.id.other_title).performClick();
        assertFalse(tagSelected(restored, 1));
        assertEquals("", confirm(again).optString("price"));
    }

    @Test
    public void aNewPriceTagIsKeptWhenAnotherFilterIsPicked() {
        FilterAct filter = openFilter();
        GridView tags = (GridView) filter.findViewById(R.id.price_gridview);
        MainLooper.until("the price tags", () -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3);
        shadowOf(tags).performItemClick(1);
        confirm(filter);

        FilterAct again = openFilter();
        GridView restored = (GridView) again.findViewById(R.id.price_gridview);
        MainLooper.until("the price tags", () -> restored.getAdapter() != null && restored.getAdapter().getCount() == 3);
        // Chooses tag 0 in place of the restored tag 1, then sends back a picker result whose
        // keyObj is the one that was sent out. This shows that returning from another filter does
        // not overwrite the new price choice with the old one.
        shadowOf(restored).performItemClick(0);
        String chosen = ((JSONObject) restored.getAdapter().getItem(0)).optString("value");
        ViewGroup rows = (ViewGroup) again.findViewById(R.id.other_filter_linear);
        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(again).getNextStartedActivityForResult();
        shadowOf(again).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("keyObj", pick.intent.getStringExtra("keyObj")));
        assertEquals(chosen, confirm(again).optString("price"));
    }

    private static boolean tagSelected(GridView tags, int position) {
        // Builds a fresh row view and reads its selected state, so the check reflects the
        // adapter's state rather than a view that may be out of date.
        return tags.getAdapter().getView(position, null, tags).findViewById(R.id.tagTxt).isSelected();
    }

    private FilterAct openFilter() {
        shop.findViewById(R.id.filterSortLinear).performClick();
        request = shadowOf(shop).getNextStartedActivityForResult();
        return Robolectric.buildActivity(FilterAct.class, request.intent).setup().get();
    }

    /**
     * Set by every openFilter and read by confirm, so the result always goes back to the shop
     * under the latest request.
     */
    private ShadowActivity.IntentForResult request;

    /** Confirms the filter, hands its result to the shop and returns the filters it sent. */
    private JSONObject confirm(FilterAct filter) {
        filter.findViewById(R.id.confrimBtn).performClick();
        // Besides parsing, confirm checks that FilterAct finished with FILTER_RESULT_OK; a parse
        // failure is turned into an AssertionError so the test fails instead of the exception
        // being swallowed.
        assertEquals(FilterAct.FILTER_RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        shadowOf(shop).receiveResult(request.intent, FilterAct.FILTER_RESULT_OK, result);
        try {
            return new JSONObject(result.getStringExtra("filters_json"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<String> names() {
        return Lists.names(Lists.fragment(shop, V21SupplierShopListFragment.class).mAdapter);
    }

    private static void touch(CrystalRangeSeekbar bar, int action, float x, float y) {
        // Uses the same time for the down time and the event time; the event is recycled after
        // dispatch because MotionEvent.obtain takes it from a pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        bar.onTouchEvent(e);
        e.recycle();
    }
}
