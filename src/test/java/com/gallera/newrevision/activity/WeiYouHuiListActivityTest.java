/*
 * Tests the theme-zone screen: four tabs load, the second reads 周边游, and the first and third tabs
 * each list exactly one favourable product. It also checks that after re-creation every product
 * request carries a cat_id, and that an error reply gives null. The shared controller lets
 * tearDown end whichever activity a test built.
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallera.newrevision.fragment.WeiYuiHuiListFragment;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** 主题专区: a tab per kind of favourable product, each listing only favourable products. */
@RunWith(RobolectricTestRunner.class)
public class WeiYouHuiListActivityTest {
    /**
     * Kept as a field so tearDown can take the activity through pause, stop and destroy even after
     * a failed assertion; it stays null in the test that builds no screen.
     */
    private ActivityController<WeiYouHuiListActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void themeZoneHasATabPerKindAndListsItsFavourableProducts() {
        StandIn.reset();
        TestLogin.login();
        controller = Robolectric.buildActivity(WeiYouHuiListActivity.class).setup();
        WeiYouHuiListActivity zone = controller.get();
        RadioGroup tabs = (RadioGroup) zone.findViewById(R.id.rg_nav_content);
        // Four tab children are expected for this login's data.
        MainLooper.until("the tabs", () -> tabs.getChildCount() == 4);
        assertEquals("主题专区", ((TextView) zone.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("周边游", ((RadioButton) tabs.getChildAt(1)).getText().toString());

        // Lists.visible picks the WeiYuiHuiListFragment now shown, and the list must equal exactly
        // this one name; any extra product fails the wait.
        MainLooper.until("the first tab's products", () -> Lists.names(Lists.visible(zone, WeiYuiHuiListFragment.class).mAdapter).equals(Arrays.asList("三亚5日游·亚龙湾海景酒店")));
        ((RadioButton) tabs.getChildAt(2)).performClick();
        MainLooper.until("出境游's products", () -> Lists.names(Lists.visible(zone, WeiYuiHuiListFragment.class).mAdapter).equals(Arrays.asList("北海道7日游·雪国温泉")));
    }

    @Test
    public void theShownTabComesBackWithItsCategoryWhenTheScreenIsRecreated() {
        StandIn.reset();
        TestLogin.login();
        controller = Robolectric.buildActivity(WeiYouHuiListActivity.class).setup();
        MainLooper.until("the first tab's products", () -> Lists.names(Lists.visible(controller.get(), WeiYuiHuiListFragment.class).mAdapter).size() == 1);
        // Requests are cleared first, so the loop below sees only those sent after the
        // re-creation.
        StandIn.clearRequests();
        controller.recreate();
        MainLooper.until("the restored tab's products", () -> StandIn.requests("/api/concept_travel_v5/supplier_product_list").size() > 0);
        for (com.alibaba.fastjson.JSONObject request : StandIn.requests("/api/concept_travel_v5/supplier_product_list")) {
            // Every product request from the restored tab must carry params.cat_id; the request
            // text is the failure message, to show which one lacked it.
            assertNotNull(request.toString(), request.getJSONObject("params").getString("cat_id"));
        }
    }

    @Test
    public void anErrorReplyWithoutDataListsNothing() {
        // The reply has status "0" and no "data", so the fragment must return null.
        assertNull(new WeiYuiHuiListFragment("国内游", "-11").getJSONArray("{\"status\":\"0\",\"msg\":\"管家不存在\"}"));
    }
}
