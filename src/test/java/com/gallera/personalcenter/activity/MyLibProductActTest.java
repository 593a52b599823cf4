/*
 * Tests MyLibProductAct opened in the way NewSellFragment opens it, then the selling screen's
 * filter button and the reload of its pages after re-creation. The static fields
 * NewSellFragment.route_type, route_type_name and tag_type, and TourHelpBean.cpflScreen, outlive a
 * single test, so a test may change them and tearDown puts them back.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.newrevision.sell.NewSellFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The filtered "my products" list, opened for the selling screen's current tab as NewSellFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyLibProductActTest {

    @After
    public void tearDown() {
        // Writing these values back after each test leaves every later test with the same static
        // state, whichever test ran before it.
        NewSellFragment.route_type = "70";
        NewSellFragment.route_type_name = "供应商";
        NewSellFragment.tag_type = "6";
        TourHelpBean.cpflScreen = null;
    }

    @Test
    public void resultListShowsMyToursOfTheTabUnderItsTitle() {
        StandIn.reset();
        TestLogin.login();
        // route_type is set before the activity is built, as the selling screen's current tab
        // would leave it; the intent itself carries only mode and title.
        NewSellFragment.route_type = "-11";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyLibProductAct.class)
                .putExtra("mode", "tour").putExtra("title", "国内游");
        MyLibProductAct act = Robolectric.buildActivity(MyLibProductAct.class, in).setup().get();

        assertEquals("国内游", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        // In this mode the list's top bar is hidden.
        assertEquals(View.GONE, act.findViewById(R.id.lib_top_bar_layout).getVisibility());
        // listFragment is static on MyLibProductAct, and the three tours must appear in exactly
        // this order.
        MainLooper.until("my 国内游 tours", () -> Lists.names(MyLibProductAct.listFragment.mAdapter).equals(Arrays.asList(
                "三亚5日游·亚龙湾海景酒店", "丽江大理6日游·古城双飞", "西双版纳4日游·热带雨林")));
    }

    @Test
    public void theSellingScreenFiltersItsFirstTabAndItsPagesComeBackWhenRecreated() {
        StandIn.reset();
        TestLogin.login();
        ActivityController<FragmentHost> screen = FragmentHost.start(new NewSellFragment());
        NewSellFragment sell = (NewSellFragment) screen.get().shown();
        MainLooper.until("the tabs", () -> ((RadioGroup) sell.getView().findViewById(R.id.rg_nav_content)).getChildCount() > 0);
        // Waiting for the first tab's product request before clicking makes sure that tab has
        // become the current one.
        MainLooper.until("the first tab's products", () -> StandIn.requests("/api/concept_travel_v1/assistant_product_list").size() > 0);
        sell.getView().findViewById(R.id.right_img).performClick();
        Intent filter = shadowOf(screen.get()).getNextStartedActivity();
        // The filter intent carries the first tab's cat_id "-11" and title 国内游.
        assertEquals("-11", filter.getStringExtra("cat_id"));
        assertEquals("国内游", filter.getStringExtra("title"));

        // Only requests sent after the re-creation are kept, and each one must carry
        // params.cat_id.
        StandIn.clearRequests();
        screen.recreate();
        MainLooper.until("the restored page's products", () -> StandIn.requests("/api/concept_travel_v1/assistant_product_list").size() > 0);
        for (JSONObject request : StandIn.requests("/api/concept_travel_v1/assistant_product_list")) {
            assertNotNull(request.toString(), request.getJSONObject("params").getString("cat_id"));
        }
    }
}
