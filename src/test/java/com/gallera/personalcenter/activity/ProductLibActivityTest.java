/*
 * Checks ProductLibActivity's two lists, tours in LibTourFragment and cruises in
 * CruiseLibFragment, first for the default scope and then after another scope is picked from the
 * title popup. The single test resets StandIn, logs in, builds the activity, waits for four tours
 * and two cruises, taps the title and clicks the popup's item at position 1. Both fragments then
 * reload, leaving one tour and the cruise fragment's no-data view.
 */
package com.gallera.personalcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.personalcenter.fragment.CruiseLibFragment;
import com.gallera.personalcenter.fragment.LibTourFragment;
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

/** 我的采购: what assistant 1001 bought (自采) and, switched in the title, what was bought for him (他采). */
@RunWith(RobolectricTestRunner.class)
public class ProductLibActivityTest {
    private ActivityController<ProductLibActivity> controller;

    @After
    public void tearDown() {
        // Uses controller without a null check, relying on the test to have built the activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void myPurchasesThenOtherPurchasesPickedInTheTitle() {
        StandIn.reset();
        TestLogin.login();
        controller = Robolectric.buildActivity(ProductLibActivity.class).setup();
        ProductLibActivity lib = controller.get();
        LibTourFragment tours = Lists.fragment(lib, LibTourFragment.class);
        ListView cruises = (ListView) Lists.fragment(lib, CruiseLibFragment.class).getView().findViewById(R.id.listView);
        MainLooper.until("my tours", () -> tours.mAdapter.getCount() == 4);
        // The cruise adapter may not be set yet when polling starts, so it is checked for null
        // before it is counted.
        MainLooper.until("my cruises", () -> Lists.adapter(cruises) != null && Lists.adapter(cruises).getCount() == 2);

        TextView title = (TextView) lib.findViewById(R.id.tv_title);
        title.performClick();
        // popupWindow is read straight off the activity once the title click has shown it.
        ListView scopes = (ListView) lib.popupWindow.getContentView().findViewById(R.id.dialogsimple_list);
        // Position 1 is the second scope; picking it replaces the title text with 其他采购.
        shadowOf(scopes).performItemClick(1);

        assertEquals("其他采购", title.getText().toString());
        MainLooper.until("tours bought for me", () -> Lists.names(tours.mAdapter).equals(Arrays.asList("周庄同里一日游·水乡古镇")));
        // With no cruise for this scope, the fragment shows nodata_back_iv_lay instead of rows.
        View none = Lists.fragment(lib, CruiseLibFragment.class).getView().findViewById(R.id.nodata_back_iv_lay);
        MainLooper.until("no cruise bought for me", () -> none.getVisibility() == View.VISIBLE);
    }
}
