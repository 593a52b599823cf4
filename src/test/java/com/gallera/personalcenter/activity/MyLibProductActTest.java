package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallera.newrevision.sell.NewSellFragment;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The filtered "my products" list, opened for the selling screen's current tab as NewSellFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyLibProductActTest {

    @After
    public void tearDown() {
        // route_type is a static shared across tests, so it is put back to 70 whatever this test
        // set.
        NewSellFragment.route_type = "70";
    }

    @Test
    public void resultListShowsMyToursOfTheTabUnderItsTitle() {
        StandIn.reset();
        TestLogin.login();
        // Set before the activity is built, because the list is narrowed by this static value when
        // it loads.
        NewSellFragment.route_type = "-11";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyLibProductAct.class)
                .putExtra("mode", "tour").putExtra("title", "国内游");
        MyLibProductAct act = Robolectric.buildActivity(MyLibProductAct.class, in).setup().get();

        assertEquals("国内游", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        // In this mode the top filter bar is hidden and the title comes from the intent.
        assertEquals(View.GONE, act.findViewById(R.id.lib_top_bar_layout).getVisibility());
        MainLooper.until("my 国内游 tours", () -> Lists.names(MyLibProductAct.listFragment.mAdapter).equals(Arrays.asList(
                "三亚5日游·亚龙湾海景酒店", "丽江大理6日游·古城双飞", "西双版纳4日游·热带雨林")));
    }
}
