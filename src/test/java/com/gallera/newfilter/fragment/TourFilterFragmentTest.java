/*
 * Tests the tour and cruise category boards, each hosted alone in a bare FragmentActivity. Once a
 * named category row has loaded, clicking the first tile of its grid must start the matching list
 * screen with the expected extras. The tests also check that the cruise board reloads after the
 * screen is re-created, and that an error reply with no "data" gives null from getJSONArray. The
 * helpers tapFirstChild and row find a row by its JSON "name", build that row's view and click
 * inside it.
 */
package com.gallera.newfilter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.gallera.base.BaseListRefreshFragment;
import com.gallera.cruise.activity.CruiseListActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The destination (tour) and line (cruise) boards of a channel: a tap opens the list of that destination or line. */
@RunWith(RobolectricTestRunner.class)
public class TourFilterFragmentTest {

    @Test
    public void destinationTappedOnTheTourBoardOpensItsTourList() {
        // With the tour board showing "海南", its first tile must open TourListActivity for "三亚"
        // with classify_id "111".
        Intent open = tapFirstChild(new TourFilterFragment("国内游", "1", "-11"), "海南");
        assertEquals(TourListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("三亚", open.getStringExtra("route_type_name"));
        assertEquals("111", open.getStringExtra("classify_id"));
    }

    @Test
    public void lineTappedOnTheCruiseBoardOpensItsCruiseList() {
        // For the cruise board, the first tile under "东南亚航线" must carry line "2" to
        // CruiseListActivity.
        Intent open = tapFirstChild(new CruiseFilterFragment("邮轮", "2", "-5"), "东南亚航线");
        assertEquals(CruiseListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("line"));
    }

    @Test
    public void theCruiseBoardComesBackWithItsTagWhenTheScreenIsRecreated() {
        StandIn.reset();
        TestLogin.login();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CruiseFilterFragment("邮轮", "2", "-5")).commit();
        // Running the commit at once puts the board in the fragment manager before recreate(), so
        // it is part of the state the re-creation saves.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // recreate() destroys and rebuilds the activity, and the fragment manager brings the board
        // back by the framework's no-argument path, not through the constructor used above.
        screen.recreate();
        BaseListRefreshFragment board = (BaseListRefreshFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The test passes only if the restored board loads its categories again, which needs the
        // constructor's values to survive the re-creation.
        MainLooper.until("the restored board's categories", () -> row(board, "东南亚航线") >= 0);
    }

    @Test
    public void anErrorReplyWithoutDataGivesNoRows() {
        String error = "{\"status\":\"0\",\"msg\":\"管家不存在\"}";
        // The error reply has no "data" key, so both boards must return null rather than throw or
        // return an empty array.
        assertNull(new TourFilterFragment("国内游", "1", "-11").getJSONArray(error));
        assertNull(new CruiseFilterFragment("邮轮", "2", "-5").getJSONArray(error));
    }

    /** Hosts the board, waits for the category named and taps the first entry of its grid. */
    private static Intent tapFirstChild(BaseListRefreshFragment board, String category) {
        StandIn.reset();
        TestLogin.login();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commit();
        // Without running the commit here, the board would have no view or adapter yet and the
        // polling below would read nothing.
        host.getSupportFragmentManager().executePendingTransactions();
        MainLooper.until("the board's categories", () -> row(board, category) >= 0);
        // The row's view is inflated fresh (convertView is null) at the index row() found, with
        // the board's list as parent, so its grid exists without scrolling.
        View card = board.mAdapter.getView(row(board, category), null, board.mListView);
        // Clicking position 0 of the grid fires its item listener, and the activity it starts is
        // recorded by Robolectric instead of being launched.
        shadowOf((GridView) card.findViewById(R.id.one_grid)).performItemClick(0);
        // The result is null if the tap started nothing, and the callers' assertions then fail on
        // getComponent() or getStringExtra().
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * row returns the index of the first adapter item that is a JSONObject whose "name" equals
     * category, or -1. Other item types are skipped, and optString gives "" for a missing name.
     * For example, items [header, {"name":"海南"}] give row(board, "海南") == 1.
     */
    private static int row(BaseListRefreshFragment board, String category) {
        for (int i = 0; i < board.mAdapter.getCount(); i++) {
            Object item = board.mAdapter.getItem(i);
            if (item instanceof JSONObject && category.equals(((JSONObject) item).optString("name"))) return i;
        }
        return -1;
    }
}
