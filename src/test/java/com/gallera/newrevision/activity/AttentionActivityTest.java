/*
 * A Robolectric test for the list of followed suppliers, opened the way a user reaches it from the
 * Me tab. It starts StandIn, resets it and the stored preferences, logs in, shows
 * NewPersonInfoFragment and builds AttentionActivity from the intent that the follow entry starts.
 * The test then checks the rows, that tapping a row opens a shop, and the edit-mode unfollow flow
 * against the recorded request and the stored follow records.
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallera.newrevision.fragment.AttentionFragment;
import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

    /** Assistant 1001 taps 关注 on the Me tab: the suppliers followed, newest first. */
    @Test
    public void aFollowedSupplierOpensItsShopAndCanBeUnfollowed() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        me.findViewById(R.id.linear_focus).performClick();
        AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        AttentionFragment list = Lists.fragment(screen, AttentionFragment.class);
        MainLooper.until("the suppliers", () -> list.mAdapter.getCount() == 3);
        assertEquals(Arrays.asList("樱花国际旅游", "海南椰风国际旅行社"), Rows.keys(list, "name"));
        // Outside edit mode a tap opens the supplier's shop with its id as supplierId.
        Rows.tap(list, 0);
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(V22SupplierShopListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("204", shop.getStringExtra("supplierId"));

        screen.findViewById(R.id.other_title).performClick();   // 编辑
        screen.findViewById(R.id.delTxt).performClick();
        assertEquals("请选择要取消关注的供应商", ShadowToast.getTextOfLatestToast());
        // In edit mode, the same tap selects the row instead of opening the shop.
        Rows.tap(list, 1);
        screen.findViewById(R.id.delTxt).performClick();        // 取消关注
        MainLooper.until("the unfollow", () -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
        MainLooper.until("the reloaded list", () -> Rows.keys(list, "name").equals(Collections.singletonList("樱花国际旅游")));
        assertEquals(1, StandIn.requests("/api/assistant_follow/cancel_follow").size());
        // Checks the stored follow record itself, not just the list, to show that the unfollow
        // reached StandIn.
        assertEquals(null, StandIn.find("supplier_follows", "supplier_id", "201"));
        // After a successful unfollow the screen leaves edit mode and its title changes back.
        assertEquals("编辑", ((android.widget.TextView) screen.findViewById(R.id.other_title)).getText().toString());
    }
}
