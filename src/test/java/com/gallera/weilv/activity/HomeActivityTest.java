/*
 * Checks the home screen after login: the dashboard on the first page, the tab bar that changes
 * the ViewPager's page, and the all-tools tile. The before method starts and resets StandIn,
 * resets preferences, logs in, builds HomeActivity and waits until the cash grid's adapter has
 * items, so every test begins with the dashboard loaded. shown() returns the fragment at the
 * pager's current index, which tests use to tell which page a tab selected.
 */
package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.gallera.customermanagement.activity.StatisticAnalysisFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.fragment.SellFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.card.WorkBean;
import com.gallera.weilv.fragment.WorkFragment;
import com.gallera.weilv.widget.ImageCycleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;
    private GridView tiles;
    private GridView tools;

    @Before
    public void loggedInHome() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tiles = (GridView) home.findViewById(R.id.gridView_cash);
        tools = (GridView) home.findViewById(R.id.gridView_tools);
        MainLooper.until("the dashboard", () -> tiles.getAdapter().getCount() > 0);
    }

    /**
     * Looks the page up through the pager adapter at the current index; tests compare its class
     * with the expected fragment.
     */
    private Fragment shown() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void theDashboardShowsTheAssistantsFiguresToolsAndBanner() {
        assertTrue(shown() instanceof WorkFragment);
        // The name and description shown must equal the logged-in assistant's StandIn record,
        // found by TestLogin.ID.
        assertEquals(StandIn.find("assistants", "id", TestLogin.ID).getString("name"),
                ((TextView) home.findViewById(R.id.tv_workname)).getText().toString());
        assertEquals(StandIn.find("assistants", "id", TestLogin.ID).getString("desc"),
                ((TextView) home.findViewById(R.id.tv_worknih)).getText().toString());
        // The tools grid must show one tile per work_tools record.
        assertEquals(StandIn.list("work_tools").size(), tools.getAdapter().getCount());
        // The banner counts as filled once the cycle view has at least one child.
        assertTrue(((ImageCycleView) home.findViewById(R.id.iv_cycleView)).getChildCount() > 0);
    }

    @Test
    public void eachTabOpensItsPage() {
        // tabs and pages are parallel arrays, tab i showing pages[i]; home_layout comes last, so
        // the loop also checks the return to WorkFragment after the other tabs.
        int[] tabs = {R.id.product_layout, R.id.tools, R.id.order_layout, R.id.myself_layout2, R.id.home_layout};
        Class<?>[] pages = {NewProductHomeFragment.class, StatisticAnalysisFragment.class, SellFragment.class,
                NewPersonInfoFragment.class, WorkFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Runs pending main-looper work so the page change has finished before the fragment is
            // checked as resumed and holding a view.
            MainLooper.idle();
            assertEquals(pages[i], shown().getClass());
            assertTrue(shown().isResumed());
            assertNotNull(shown().getView());
        }
    }

    @Test
    public void theAllToolsTileOpensAllTools() {
        // Keeps the index of the last tile whose en_name is all.
        int all = -1;
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            if ("all".equals(((WorkBean) tools.getAdapter().getItem(i)).getEn_name())) all = i;
        }
        // Passes the tile's view, position and id so the grid's item listener runs; the started
        // Intent builds AllToolsActivity, whose search_pro must then start ProductSearchActivity.
        tools.performItemClick(tools.getAdapter().getView(all, null, tools), all, all);
        Intent next = shadowOf(home).getNextStartedActivity();
        AllToolsActivity allTools = Robolectric.buildActivity(AllToolsActivity.class, next).setup().get();
        allTools.findViewById(R.id.search_pro).performClick();
        assertEquals(ProductSearchActivity.class.getName(), shadowOf(allTools).getNextStartedActivity().getComponent().getClassName());
    }
}
