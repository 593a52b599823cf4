package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gallera.base.BaseRefreshFragment;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TourHotListActivityTest {

    @Test
    public void aChannelsHotProductsListAndLeadToTheFullList() throws Exception {
        StandIn.reset();
        TestLogin.login();
        // as the channel's hot card ("查看全部") opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourHotListActivity.class)
                .putExtra("tag_type", "1").putExtra("product_type", "-11").putExtra("route_type_name", "国内游");
        TourHotListActivity activity = Robolectric.buildActivity(TourHotListActivity.class, intent).setup().get();
        assertEquals("国内游热门产品", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        BaseRefreshFragment list = (BaseRefreshFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("hot products", () -> list.mAdapter.getCount() == 2); // 3001 and 3002 are hot
        assertEquals("3001", ((JSONObject) list.mAdapter.getItem(0)).getString("product_id"));

        list.mListView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("productId"));

        activity.findViewById(R.id.other_img).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("-11", all.getStringExtra("route_type"));
    }
}
