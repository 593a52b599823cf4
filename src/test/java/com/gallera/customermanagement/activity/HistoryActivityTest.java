/*
 * Follows a member's detail to the history screen and checks its two pages, browsing footprints
 * and monthly search keywords. It then checks the likely-products list and the tour that list
 * opens. A second test opens the likely-products list before login to see its error panel, then
 * logs in and retries.
 */
package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.gallera.customermanagement.activity.historyfragment.BrowseFragment;
import com.gallera.customermanagement.activity.historyfragment.SearchFragment;
import com.gallera.customermanagement.bean.DemoHistoryInfo;
import com.gallera.customermanagement.bean.NewSearchHistoryInfo;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void aCustomersBrowsingSearchesAndLikelyProductsAreShown() {
        StandIn.reset();
        TestLogin.login();
        CustomDetailsActivity detail = CustomDetailsActivityTest.open("2001", "m");
        HistoryActivity history = CustomDetailsActivityTest.follow(detail, R.id.rl_details_foot, HistoryActivity.class);
        ViewPager pager = (ViewPager) history.findViewById(R.id.viewpage);
        // The fragment is found through Lists.fragment and its list is read from the fragment's
        // view. The data arrives later, hence the wait.
        ListView browsed = (ListView) Lists.fragment(history, BrowseFragment.class).getView().findViewById(R.id.listview);
        MainLooper.until("the footprints", () -> browsed.getAdapter().getCount() == 2);
        DemoHistoryInfo first = (DemoHistoryInfo) browsed.getAdapter().getItem(0);
        assertEquals("3001", first.getProduct_id());

        history.findViewById(R.id.tv_searched).performClick();
        // Lets the pager switch pages before its current item is checked.
        MainLooper.idle();
        assertEquals(1, pager.getCurrentItem());
        ListView searched = (ListView) Lists.fragment(history, SearchFragment.class).getView().findViewById(R.id.listview);
        MainLooper.until("the keywords", () -> searched.getAdapter().getCount() > 0);
        // Each search item is one month's entry, and its first city is checked.
        NewSearchHistoryInfo month = (NewSearchHistoryInfo) searched.getAdapter().getItem(0);
        assertEquals("三亚", month.getCityInfos().get(0).getName());

        history.findViewById(R.id.tv_guess).performClick();
        HisLikeListActivity like = Robolectric.buildActivity(HisLikeListActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ListView liked = (ListView) like.findViewById(R.id.his_like_list);
        MainLooper.until("the guesses", () -> Lists.adapter(liked).getCount() > 0);
        // Tapping position 1 must open a tour's details.
        liked.performItemClick(null, 1, 0);
        Intent tour = shadowOf(like).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), tour.getComponent().getClassName());
    }

    @Test
    public void aRetriedGuessListHidesTheErrorPanel() {
        StandIn.reset();
        HisLikeListActivity like = Robolectric.buildActivity(HisLikeListActivity.class,
                new Intent().putExtra("id", "2001")).setup().get();
        View error = like.findViewById(R.id.error_view);
        MainLooper.until("the refusal before login", () -> error.getVisibility() == View.VISIBLE);
        TestLogin.login();
        // After logging in, the panel's refresh button retries the load, and success hides the
        // panel.
        error.findViewById(R.id.bt_refresh).performClick();
        ListView liked = (ListView) like.findViewById(R.id.his_like_list);
        MainLooper.until("the guesses", () -> Lists.adapter(liked).getCount() > 0);
        assertEquals(View.GONE, error.getVisibility());
    }
}
