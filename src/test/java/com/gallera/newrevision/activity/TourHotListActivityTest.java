/*
 * Walks from the product home's third channel tab to that channel's hot-products list, then on to
 * a tour detail and the full list. The hot card on the channel's first page starts
 * TourHotListActivity. That activity is built from the captured intent, so the card's extras
 * decide its title and its three products. A row tap and the title bar's right image each start
 * the next screen, and each started screen is read back with
 * shadowOf(...).getNextStartedActivity().
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallera.base.BaseRefreshFragment;
import com.gallera.newrevision.fragment.HomeTourListFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourHotListActivityTest {

    /** The product tab's page of the 出境游 channel, once its first page has come back. */
    private static HomeTourListFragment outboundPage(NewProductHomeFragment products) {
        // Returns the first HomeTourListFragment whose adapter exists and already holds rows, or
        // null otherwise, which keeps the wait below polling. mAdapter is null-checked before
        // getCount(), so a page with no adapter yet is skipped instead of throwing.
        for (Fragment f : products.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeTourListFragment && ((HomeTourListFragment) f).mAdapter != null
                    && ((HomeTourListFragment) f).mAdapter.getCount() > 0) return (HomeTourListFragment) f;
        }
        return null;
    }

    @Test
    public void theOutboundChannelsHotCardLeadsToTheHotListAndTheFullList() throws Exception {
        StandIn.reset();
        TestLogin.login();
        NewProductHomeFragment products = new NewProductHomeFragment();
        FragmentHost host = FragmentHost.show(products);
        RadioGroup tabs = (RadioGroup) host.findViewById(R.id.rg_nav_content);
        MainLooper.until("channel tabs", () -> tabs.getChildCount() == 4);
        assertEquals("出境游", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        MainLooper.until("the channel's first page", () -> outboundPage(products) != null);
        HomeTourListFragment page = outboundPage(products);

        // page 1 leads with the 热门产品 card: the channel's three hot tours
        assertEquals(3, ((JSONArray) page.mAdapter.getItem(0)).length());
        // getView with a null convertView inflates a fresh card, detached from the list. Its
        // hot_items must hold one child for each of the array's three entries.
        ViewGroup card = (ViewGroup) page.mAdapter.getView(0, null, page.mListView);
        assertEquals(3, ((ViewGroup) card.findViewById(R.id.hot_items)).getChildCount());
        card.findViewById(R.id.hot_look_all).performClick();
        // The card starts the activity through the host, so the intent is read from
        // shadowOf(host), not from the page.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TourHotListActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent hands the card's extras to TourHotListActivity. Its
        // title is the channel name 出境游 followed by 热门产品.
        TourHotListActivity activity = Robolectric.buildActivity(TourHotListActivity.class, intent).setup().get();
        assertEquals("出境游热门产品", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        BaseRefreshFragment list = (BaseRefreshFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("hot products", () -> list.mAdapter.getCount() == 3); // 3004, 3008 and 3009 are hot
        assertEquals("3004", ((JSONObject) list.mAdapter.getItem(0)).getString("product_id"));

        // Position 1 is the second hot product, so the detail intent carries 3008 under the key
        // productId.
        list.mListView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3008", detail.getStringExtra("productId"));

        View other = activity.findViewById(R.id.other_img);
        // getRight() is measured in the parent's coordinates, so equality with the parent's width
        // means the image touches the bar's right edge.
        assertEquals("the title bar's right image stands at the bar's right edge, clear of 返回",
                ((View) other.getParent()).getWidth(), other.getRight());
        other.performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("-13", all.getStringExtra("route_type"));
    }
}
