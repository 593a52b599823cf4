/*
 * Robolectric tests for the footprints screen, which holds two fragments: viewed products and
 * visited suppliers. openFootprints logs in with fresh preferences, opens the screen from the Me
 * tab and waits until both fragments have loaded. Each test then works on one fragment's rows,
 * taps and edit-mode deletions, and checks the records left in StandIn afterwards. One test feeds
 * an error reply straight to the product fragment.
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallera.newrevision.fragment.FootProductFragment;
import com.gallera.newrevision.fragment.FootSalerFragment;
import com.gallera.personalcenter.fragment.NewPersonInfoFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FootPrintActivityTest {

    private FootPrintActivity screen;
    private FootProductFragment products;
    private FootSalerFragment suppliers;

    /** Assistant 1001 taps 足迹 on the Me tab: the products and the suppliers viewed lately. */
    @Before
    public void openFootprints() {
        StandIn.start();
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        FragmentHost me = FragmentHost.show(new NewPersonInfoFragment());
        me.findViewById(R.id.linear_rooted).performClick();
        screen = Robolectric.buildActivity(FootPrintActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        products = Lists.fragment(screen, FootProductFragment.class);
        suppliers = Lists.fragment(screen, FootSalerFragment.class);
        // Both fragments load at the same time, so the setup waits for both counts; tests may then
        // read either list without waiting again.
        MainLooper.until("the footprints", () -> products.mAdapter.getCount() == 4 && suppliers.mAdapter.getCount() == 3);
    }

    @Test
    public void viewedProductsOpenTheirDetailAndDeletedOnesAreGone() {
        assertEquals(Arrays.asList("3004", "3006", "3102"), Rows.keys(products, "product_id"));
        // Outside edit mode, tapping row 1 opens the tour detail with that row's product id.
        Rows.tap(products, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3006", detail.getStringExtra("productId"));

        screen.findViewById(R.id.other_title).performClick();   // 编辑
        // In edit mode, taps select rows; rows 0 and 2 are selected and deleted, which leaves only
        // 3006.
        Rows.tap(products, 0);
        Rows.tap(products, 2);
        products.getView().findViewById(R.id.delTxt).performClick();
        MainLooper.until("the deletion", () -> "删除足迹成功！".equals(ShadowToast.getTextOfLatestToast()));
        MainLooper.until("the reloaded list", () -> Rows.keys(products, "product_id").equals(Arrays.asList("3006")));
        // Only one recent-product record of this assistant may remain in StandIn, the one that was
        // not deleted.
        assertEquals(1, StandIn.data().getJSONArray("recent_products").stream()
                .filter(r -> TestLogin.ID.equals(((com.alibaba.fastjson.JSONObject) r).getString("assistant_id"))).count());
    }

    @Test
    public void anErrorReplyWithoutDataEmptiesTheProductListInsteadOfCrashing() {
        // An error reply with status 0 and null data is passed straight to setAdapter; the product
        // list must end up empty with no exception.
        products.setAdapter("{\"status\":\"0\",\"msg\":\"管家不存在\",\"data\":null}", 1);
        assertTrue(Rows.keys(products, "product_id").isEmpty());
    }

    @Test
    public void visitedSuppliersOpenTheirShopAndDeletedOnesAreGone() {
        // Switching tabs is applied through the looper; after idle the product fragment is hidden.
        screen.findViewById(R.id.tab_foot_saler).performClick();
        MainLooper.idle();
        assertTrue(products.isHidden());
        assertEquals(Arrays.asList("云南彩云之南旅游", "樱花国际旅游"), Rows.keys(suppliers, "name"));
        Rows.tap(suppliers, 0);
        assertEquals(V22SupplierShopListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.other_title).performClick();
        // Pressing delete with nothing selected only gives a toast.
        suppliers.getView().findViewById(R.id.delTxt).performClick();
        assertEquals("请选择删除供应商", ShadowToast.getTextOfLatestToast());
        Rows.tap(suppliers, 1);
        suppliers.getView().findViewById(R.id.delTxt).performClick();
        MainLooper.until("the deletion", () -> "删除足迹成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted supplier's record is gone, while the other supplier keeps its record with id
        // 6101.
        assertNull(StandIn.find("recent_suppliers", "supplier_id", "204"));
        assertEquals("6101", StandIn.find("recent_suppliers", "supplier_id", "202").getString("id"));
    }
}
