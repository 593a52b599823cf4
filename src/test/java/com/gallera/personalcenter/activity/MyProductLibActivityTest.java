/*
 * Opens MyProductLibActivity under Robolectric after a TestLogin sign-in and checks the lists in
 * its TourFragment and CruiseFragment. Each test goes through open(), which logs in and keeps the
 * controller so tearDown can pause, stop and destroy the activity. The lists fill after setup, so
 * every check polls with MainLooper.until instead of asserting at once. The tour test also drives
 * the status filter dialog from its button to its confirm, and a third test signs in with the
 * PHONE_NO_SHOP credentials to reach the empty view.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.personalcenter.fragment.CruiseFragment;
import com.gallera.personalcenter.fragment.TourFragment;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** 产品库: my tours (assistant 1001 holds five, two on sale) and my cruises on sale. */
@RunWith(RobolectricTestRunner.class)
public class MyProductLibActivityTest {
    /**
     * Set only inside open(), so it stays null when a test fails before opening the activity;
     * tearDown checks for that.
     */
    private ActivityController<MyProductLibActivity> controller;

    @Before
    public void setUp() {
        // Resets StandIn before any test logs in, so each test's login and list loads start from
        // the same reset state.
        StandIn.reset();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void tourTabListsMyToursAndTheStatusFilterKeepsThoseOnSale() {
        TourFragment tours = Lists.fragment(open(TestLogin.PHONE, TestLogin.PASSWORD), TourFragment.class);
        MainLooper.until("my five tours", () -> tours.mAdapter.getCount() == 5);

        // Opens the filter dialog, switches it to its product-type section, clicks the row at
        // position 1 of its list and confirms with ok_txt; the row is built by the adapter and
        // clicked directly, so the click reaches the listener that row view carries.
        tours.getView().findViewById(R.id.screen_view).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.go_product_type).performClick();
        ListView states = (ListView) filter.findViewById(R.id.screen_list);
        states.getAdapter().getView(1, null, states).performClick();
        filter.findViewById(R.id.ok_txt).performClick();

        // The filter must narrow the five tours to exactly these two names, in this order, before
        // the wait ends.
        MainLooper.until("tours on sale", () -> Lists.names(tours.mAdapter).equals(
                Arrays.asList("三亚5日游·亚龙湾海景酒店", "周庄同里一日游·水乡古镇")));
    }

    @Test
    public void cruiseTabListsMyCruisesOnSale() {
        CruiseFragment cruises = Lists.fragment(open(TestLogin.PHONE, TestLogin.PASSWORD), CruiseFragment.class);
        ListView list = (ListView) cruises.getView().findViewById(R.id.listView);
        // The cruise adapter is read afresh on every poll, and the wait ends when it holds one
        // row.
        MainLooper.until("my cruise", () -> Lists.adapter(list).getCount() == 1);
        View row = Lists.adapter(list).getView(0, null, list);
        assertEquals("歌诗达赛琳娜号·上海-福冈-长崎5天4晚", ((TextView) row.findViewById(R.id.tv_productName)).getText().toString());
    }

    @Test
    public void emptyLibraryShowsTheEmptyListView() {
        TourFragment tours = Lists.fragment(open(TestLogin.PHONE_NO_SHOP, TestLogin.PASSWORD_NO_SHOP), TourFragment.class);
        View empty = tours.getView().findViewById(R.id.wran_lay);
        MainLooper.until("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到您要的结果", ((TextView) empty.findViewById(R.id.error_txt)).getText().toString());
    }

    /**
     * Logs in before the activity is built, so setup() runs with the session already in place, and
     * keeps the controller for tearDown.
     */
    private MyProductLibActivity open(String phone, String password) {
        TestLogin.login(phone, password);
        controller = Robolectric.buildActivity(MyProductLibActivity.class).setup();
        return controller.get();
    }
}
