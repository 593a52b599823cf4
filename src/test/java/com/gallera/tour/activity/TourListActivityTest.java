package com.gallera.tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gallera.base.BaseRefreshFragment;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TourListActivityTest {

    /**
     * Joins the rows' product_id values, e.g. "3001,3002,3005"; a row that is not an org.json
     * object or lacks the field throws, which until() treats as not loaded yet.
     */
    private static String ids(BaseRefreshFragment list) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.mAdapter.getCount(); i++) {
            out.append(i > 0 ? "," : "").append(((JSONObject) list.mAdapter.getItem(i)).getString("product_id"));
        }
        return out.toString();
    }

    @Test
    public void theOlderTourListSortsAndSearchesByKeyword() throws Exception {
        StandIn.reset();
        TestLogin.login();
        // The chosen sort is a static field, so it is cleared before the screen opens, keeping the
        // first load in its default order.
        TourHelpBean.sort = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourListActivity.class)
                .putExtra("supply_type", "").putExtra("route_type_name", "国内游").putExtra("route_type", "-11");
        TourListActivity activity = Robolectric.buildActivity(TourListActivity.class, intent).setup().get();
        BaseRefreshFragment list = (BaseRefreshFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        MainLooper.until("tours", () -> "3001,3002,3005".equals(ids(list)));

        activity.findViewById(R.id.sort_view).performClick();
        ListView sorts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sort_list);
        // Clicks the view the adapter builds for that row, so whatever click listener the row
        // carries runs; the list's item click is not used.
        sorts.getAdapter().getView(3, null, sorts).performClick(); // 价格
        MainLooper.until("by price", () -> "3005,3001,3002".equals(ids(list)));

        activity.findViewById(R.id.top_search_lay).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, in).setup().get();
        EditText field = (EditText) search.findViewById(R.id.search_text);
        field.setText("云南");
        shadowOf(search).setCurrentFocus(field);
        // 3 is the search editor action (EditorInfo.IME_ACTION_SEARCH).
        field.onEditorAction(3);
        // The two activities are built apart, so the search result is handed to the list by hand;
        // the list should then keep only 3005 and 3002.
        shadowOf(activity).receiveResult(in, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        MainLooper.until("云南 tours", () -> "3005,3002".equals(ids(list)));
    }
}
