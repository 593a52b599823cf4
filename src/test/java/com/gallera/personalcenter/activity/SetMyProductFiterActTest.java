/*
 * Checks SetMyProductFiterAct, a two-column picker in which a chosen group fills the value list,
 * and that its confirm button starts MyLibProductAct with the choice. Both tests reset StandIn,
 * log in and set the static NewSellFragment.route_type to "-5" before building the picker.
 * tearDown writes "70" back so the static does not carry into other tests.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.gallera.newrevision.sell.NewSellFragment;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The cruise picker of "my products": its choice opens the result list filtered by it. */
@RunWith(RobolectricTestRunner.class)
public class SetMyProductFiterActTest {

    @After
    public void tearDown() {
        NewSellFragment.route_type = "70";
    }

    @Test
    public void statusPickedHereLimitsTheResultListToMyCruisesOnSale() {
        StandIn.reset();
        TestLogin.login();
        // Set before the picker is built, so the value is in place from the moment it is created.
        NewSellFragment.route_type = "-5";
        SetMyProductFiterAct picker = Robolectric.buildActivity(SetMyProductFiterAct.class).setup().get();
        ListView groups = (ListView) picker.findViewById(R.id.one_location);
        ListView values = (ListView) picker.findViewById(R.id.two_location);
        // The groups arrive after setup, so the wait checks for an adapter before counting four of
        // them.
        MainLooper.until("the picker's groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 4);

        // Group 1 offers three values; group 3 is then chosen and the value at position 1 picked.
        shadowOf(groups).performItemClick(1);
        assertEquals(3, values.getAdapter().getCount());
        shadowOf(groups).performItemClick(3);
        shadowOf(values).performItemClick(1);
        picker.findViewById(R.id.select_btn).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        // Confirming starts MyLibProductAct, whose list is read through its static listFragment
        // once it is built.
        assertEquals(MyLibProductAct.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MyLibProductAct.class, next).setup();
        MainLooper.until("my cruise on sale", () -> Lists.names(MyLibProductAct.listFragment.mAdapter).equals(
                Arrays.asList("歌诗达赛琳娜号·上海-福冈-长崎5天4晚")));
    }

    /** 清空 before the lists arrive clears nothing yet, and 确定 still hands on the default sort. */
    @Test
    public void clearingBeforeTheListsArriveKeepsTheDefaultSort() throws Exception {
        StandIn.reset();
        TestLogin.login();
        NewSellFragment.route_type = "-5";
        SetMyProductFiterAct picker = Robolectric.buildActivity(SetMyProductFiterAct.class).setup().get();
        // clean_btn is clicked right after setup, before the group lists have come back.
        picker.findViewById(R.id.clean_btn).performClick();
        picker.findViewById(R.id.select_btn).performClick();

        // The choice travels as a JSON string extra named filters_json; its sort and dir still
        // hold order_by_time and desc.
        JSONObject filter = new JSONObject(shadowOf(picker).getNextStartedActivity().getStringExtra("filters_json"));
        assertEquals("order_by_time", filter.getString("sort"));
        assertEquals("desc", filter.getString("dir"));
    }
}
