/*
 * A Robolectric test for the favourites screen, reached from the Me tab's collect entry after a
 * fresh login and cleared preferences. It checks the order of the rows, that cruise and tour rows
 * open different detail screens with their own extra names, and that select-all followed by delete
 * removes every favourite of the logged-in assistant. The test waits on the main looper for each
 * asynchronous load and for the removal reply.
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.newrevision.fragment.CollectFragment;
import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollectActvityTest {

    @Test
    public void favouritesOpenTheirProductAndAreRemovedTogether() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        me.findViewById(R.id.linear_collect).performClick();
        CollectActvity screen = Robolectric.buildActivity(CollectActvity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        CollectFragment list = Lists.fragment(screen, CollectFragment.class);
        MainLooper.until("the favourites", () -> list.mAdapter.getCount() == 4);
        // Rows are in this order by product_id; index 0 is a cruise and index 2 a tour, which the
        // taps below rely on.
        assertEquals(Arrays.asList("3103", "3006", "3004"), Rows.keys(list, "product_id"));

        Rows.tap(list, 0);   // a cruise
        Intent cruise = shadowOf(screen).getNextStartedActivity();
        assertEquals(CruiseDetailActivity.class.getName(), cruise.getComponent().getClassName());
        // Cruise detail reads product_id, while tour detail reads productId, so each check uses
        // the key its screen expects.
        assertEquals("3103", cruise.getStringExtra("product_id"));
        Rows.tap(list, 2);   // a tour, already purchased
        Intent tour = shadowOf(screen).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals("3004", tour.getStringExtra("productId"));
        // sellState "2" is passed for the tour that has already been purchased.
        assertEquals("2", tour.getStringExtra("sellState"));

        screen.findViewById(R.id.other_title).performClick();     // 编辑
        // Delete with nothing selected only gives a toast; nothing is removed.
        screen.findViewById(R.id.delTxt).performClick();
        assertEquals("请选择要取消收藏的产品", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.select_all_linear).performClick();
        screen.findViewById(R.id.delTxt).performClick();          // 取消收藏
        MainLooper.until("the removal", () -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Completion is detected by the empty-state view becoming visible, not by a row count,
        // because the list is reloaded empty.
        MainLooper.until("the empty list", () -> list.getView().findViewById(R.id.wran_lay).getVisibility() == View.VISIBLE);
        // No favourite record may remain whose assistant_id equals the logged-in TestLogin.ID.
        assertTrue(StandIn.data().getJSONArray("favourites").stream()
                .noneMatch(f -> TestLogin.ID.equals(((com.alibaba.fastjson.JSONObject) f).getString("assistant_id"))));
    }
}
