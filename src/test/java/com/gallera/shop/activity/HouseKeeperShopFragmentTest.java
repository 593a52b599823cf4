/*
 * Tests the logged-in assistant's shop preview fragment, hosted in a bare FragmentActivity, and
 * the category pages it opens. openShop adds the fragment, runs the transaction at once, and waits
 * until the fragment's adapter names the two tours. openCategory renders row 1 of the preview to
 * reach the category grid, clicks one of its three cells and returns the intent the host recorded.
 * The tests then build that screen and wait for its products.
 */
package com.gallera.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.shop.widget.ShopTourListFragment;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The preview of assistant 1001's shop (on sale: 三亚 国内游, 周庄 周边游, one cruise) and its category pages. */
@RunWith(RobolectricTestRunner.class)
public class HouseKeeperShopFragmentTest {
    private FragmentActivity host;
    private HouseKeeperShopFragment shop;

    @Before
    public void openShop() {
        StandIn.reset();
        TestLogin.login();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shop = new HouseKeeperShopFragment();
        // executePendingTransactions runs the add immediately, so the fragment's views and adapter
        // exist before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The preview's adapter is expected to name exactly these two tours, in this order.
        MainLooper.until("the shop's tours", () -> Lists.names(shop.mAdapter).equals(
                Arrays.asList("三亚5日游·亚龙湾海景酒店", "周庄同里一日游·水乡古镇")));
    }

    @Test
    public void tourCategoryOpensItsListOfProductsOnSale() {
        // Position 0 opens the tour list titled 国内游, which should hold only the 三亚 tour and not
        // the 周庄 one.
        Intent open = openCategory(0);
        assertEquals(ShopTourListActivity.class.getName(), open.getComponent().getClassName());
        ShopTourListActivity tours = Robolectric.buildActivity(ShopTourListActivity.class, open).setup().get();
        assertEquals("国内游", ((TextView) tours.findViewById(R.id.tv_title)).getText().toString());
        ShopTourListFragment list = Lists.fragment(tours, ShopTourListFragment.class);
        MainLooper.until("国内游 on sale", () -> Lists.names(list.mAdapter).equals(Arrays.asList("三亚5日游·亚龙湾海景酒店")));
    }

    @Test
    public void cruiseCategoryOpensTheShopsCruises() {
        // Position 2 opens the cruise screen rather than a tour list.
        Intent open = openCategory(2);
        assertEquals(ShopCruiseActivity.class.getName(), open.getComponent().getClassName());
        ShopCruiseActivity cruises = Robolectric.buildActivity(ShopCruiseActivity.class, open).setup().get();
        ListView list = (ListView) cruises.findViewById(R.id.listView);
        // The list's adapter may still be unset before the reply arrives, so the wait checks for
        // null before the count.
        MainLooper.until("the cruise on sale", () -> Lists.adapter(list) != null && Lists.adapter(list).getCount() == 1);
        View row = Lists.adapter(list).getView(0, null, list);
        assertEquals("歌诗达赛琳娜号·上海-福冈-长崎5天4晚", ((TextView) row.findViewById(R.id.tv_productName)).getText().toString().trim());
    }

    /** Taps a category of the shop's category strip (row 1 of the preview) and returns what it starts. */
    private Intent openCategory(int position) {
        // getView on row 1 builds the category strip directly; the fragment's own ListView is
        // passed only as the parent.
        View strip = shop.mAdapter.getView(1, null, shop.mListView);
        GridView categories = (GridView) strip.findViewById(R.id.gridView);
        assertEquals(3, categories.getAdapter().getCount());
        // The item click starts an activity that is recorded on the host activity, so the intent
        // is read from the host's shadow.
        shadowOf(categories).performItemClick(position);
        return shadowOf(host).getNextStartedActivity();
    }
}
