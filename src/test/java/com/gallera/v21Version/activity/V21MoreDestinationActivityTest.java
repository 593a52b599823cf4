/*
 * Checks the more-destinations screen as a channel's destination card opens it: the title comes
 * from the route type, the list fragment loads destination groups, and a tile in a group's grid
 * opens the product list for that place. The test reads the fragment's mAdapter and mListView
 * fields directly and waits on the main looper until the adapter holds three groups before
 * rendering any of them.
 */
package com.gallera.v21Version.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.fragment.V21MoreDestinationFragment;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class V21MoreDestinationActivityTest {

    @Test
    public void moreDestinationsListTheChannelsGroupsAndATileOpensItsProducts() {
        StandIn.reset();
        TestLogin.login();
        // as the channel's destination card ("更多") opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V21MoreDestinationActivity.class)
                .putExtra("route_type_name", "国内游").putExtra("tag_type", "1").putExtra("product_type", "-11");
        // The title shown is the domestic-destination title, not the route name passed in as
        // route_type_name.
        V21MoreDestinationActivity activity = Robolectric.buildActivity(V21MoreDestinationActivity.class, intent).setup().get();
        assertEquals("国内目的地", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        V21MoreDestinationFragment list = (V21MoreDestinationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("destination groups", () -> list.mAdapter.getCount() == 3);

        // The group at index 1 is rendered fresh through the adapter; its one_grid must hold two
        // destination tiles.
        View group = list.mAdapter.getView(1, null, list.mListView);
        assertEquals("云南", ((TextView) group.findViewById(R.id.title)).getText().toString());
        GridView grid = (GridView) group.findViewById(R.id.one_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping tile 0 must start TourAndCruiseListActivity with the place as route_type_name,
        // its classify_id 121 and the incoming product_type -11 carried over as route_type.
        grid.performItemClick(null, 0, 0);
        Intent products = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourAndCruiseListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("丽江", products.getStringExtra("route_type_name"));
        assertEquals("121", products.getStringExtra("classify_id"));
        assertEquals("-11", products.getStringExtra("route_type"));
    }
}
