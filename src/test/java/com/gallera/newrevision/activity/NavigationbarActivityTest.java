/*
 * A Robolectric test for the channel editor reached from the product home tab. It hosts
 * NewProductHomeFragment, waits until the first channel is selected and the channel strip has four
 * buttons, and presses the plus button to capture the intent for NavigationbarActivity. It then
 * builds that activity, checks its channel grid, and presses done, which must finish the activity
 * and set the static is_refresh flag.
 */
package com.gallera.newrevision.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationbarActivityTest {

    @Test
    public void plusOnTheChannelStripShowsTheChannelsAndDoneReloadsThem() {
        StandIn.reset();
        TestLogin.login();
        NewProductHomeFragment tab = new NewProductHomeFragment();
        FragmentHost host = FragmentHost.show(tab);
        // The strip is found only after loading, so the wait first checks that the view exists
        // before it counts its four children.
        MainLooper.until("channel tabs", () -> tab.pos == 0 && host.findViewById(R.id.rg_nav_content) != null
                && ((android.view.ViewGroup) host.findViewById(R.id.rg_nav_content)).getChildCount() == 4);
        host.findViewById(R.id.add_channel).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NavigationbarActivity.class.getName(), started.getComponent().getClassName());

        NavigationbarActivity channels = Robolectric.buildActivity(NavigationbarActivity.class, started).setup().get();
        GridView grid = (GridView) channels.findViewById(R.id.channel_grid);
        MainLooper.until("channels", () -> grid.getAdapter().getCount() == 4);
        // Builds a fresh grid cell for position 1 and reads its label.
        TextView second = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_txt);
        assertEquals("国内游", second.getText().toString());

        channels.findViewById(R.id.other_title).performClick();
        assertTrue(channels.isFinishing());
        // is_refresh is static, so the flag set here is seen by any NewProductHomeFragment that
        // reads it later.
        assertTrue(NewProductHomeFragment.is_refresh);
    }
}
