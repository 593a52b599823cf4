/*
 * Exercises ProductManagerAct, whose product lists are pages of a ViewPager. The helpers find the
 * current page's ListView, collect the product_id of each JSONObject item, and bind the row of one
 * product. setUp waits for five tours on the first page. The tests check state labels and the
 * switch to the cruise tab, take 3001 off the shelf through the confirm dialog, and put 3004 back
 * by going through NewTravelLibActivity's dates and NewSecondTravelLibActivity's prices, then read
 * StandIn's shelves record.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.newTravelLib.NewSecondTravelLibActivity;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.calendar_activity.LibListView;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.BaseDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductManagerActTest {

    private ProductManagerAct act;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        act = Robolectric.buildActivity(ProductManagerAct.class).setup().get();
        MainLooper.until("tours", () -> names().size() == 5);
    }

    private ListView list() {
        ViewPager pager = (ViewPager) act.findViewById(R.id.view_pager);
        // Gets the fragment at the pager's current position from its adapter; before that fragment
        // has a view, list() returns null and callers treat that as no rows.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listview);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        ListView lv = list();
        // A null list yields an empty result, so waits can poll before the page exists; only
        // JSONObject items add an id.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof JSONObject) out.add(((JSONObject) o).optString("product_id"));
        }
        return out;
    }

    /** The bound row of a product in the shown list. */
    private View row(String productId) {
        ListView lv = list();
        // The row position is the product's index in names(), which matches the adapter position
        // only while every item is a JSONObject.
        return lv.getAdapter().getView(names().indexOf(productId), null, lv);
    }

    @Test
    public void myProductsAreListedWithStatesByTab() {
        assertEquals("产品管理", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        // 3002 is labelled 待审核, and 3001 shows the off-shelf button that the next test uses.
        assertEquals("待审核", ((TextView) row("3002").findViewById(R.id.stateTextView)).getText().toString());
        assertEquals(View.VISIBLE, row("3001").findViewById(R.id.shelvesBtn).getVisibility());
        act.findViewById(R.id.tab_cruise).performClick();
        // The cruise tab lists exactly 3101 and 3102, in this order.
        MainLooper.until("cruises", () -> names().equals(Arrays.asList("3101", "3102")));
    }

    @Test
    public void productIsTakenOffShelf() {
        row("3001").findViewById(R.id.shelvesBtn).performClick();
        ((BaseDialog) ShadowDialog.getLatestDialog()).confirm_bt.performClick();
        MainLooper.until("taken off", () -> "下架成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Taking a product off shelf leaves status "2" on its shelves record.
        assertEquals("2", StandIn.find("shelves", "product_id", "3001").getString("status"));
    }

    @Test
    public void productIsPutBackAtMyPrices() {
        row("3004").findViewById(R.id.shareBtn).performClick();
        Intent up = shadowOf(act).getNextStartedActivity();
        // The put-back path starts the date picker with from set to 1; 0 here would mean the extra
        // was missing.
        assertEquals(1, up.getIntExtra("from", 0));
        NewTravelLibActivity dates = Robolectric.buildActivity(NewTravelLibActivity.class, up).setup().get();
        // Departures have loaded once the calendar's month list has children.
        MainLooper.until("departures", () -> ((ViewGroup) dates.findViewById(R.id.cv).findViewById(R.id.monthList)).getChildCount() > 0);
        dates.findViewById(R.id.tv_select_all).performClick();
        // All dates are selected and committed, which starts the price screen read below.
        dates.findViewById(R.id.bt_commit).performClick();
        NewSecondTravelLibActivity prices = Robolectric.buildActivity(NewSecondTravelLibActivity.class,
                shadowOf(dates).getNextStartedActivity()).setup().get();
        // Prices are ready once the price list has built its holders.
        MainLooper.until("prices", () -> !((LibListView) prices.findViewById(R.id.lv_list)).getHolders().isEmpty());
        prices.findViewById(R.id.bt_commit).performClick();
        MainLooper.until("put back", () -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        // Putting 3004 back leaves status "5" on its shelves record.
        assertEquals("5", StandIn.find("shelves", "product_id", "3004").getString("status"));
    }
}
