/*
 * Robolectric test of the older cruise list. It loads four cruises, runs a keyword search through
 * NewSearchActivity, and opens the one match. The search screen's result is delivered by hand with
 * receiveResult, because two activities built separately do not pass results to each other.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CruiseListActivityTest {

    private static int rows(ListView list) {
        // Counts only data rows, and returns -1 while no adapter is set, so an until condition
        // keeps waiting instead of throwing.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theOlderCruiseListSearchesByKeywordAndOpensACruise() {
        StandIn.reset();
        TestLogin.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseListActivity.class)
                .putExtra("line_name", "邮轮").putExtra("product_type", "-5");
        CruiseListActivity activity = Robolectric.buildActivity(CruiseListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        MainLooper.until("cruises", () -> rows(list) == 4);

        activity.findViewById(R.id.top_search_lay).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, in).setup().get();
        EditText field = (EditText) search.findViewById(R.id.search_text);
        field.setText("东南亚");
        shadowOf(search).setCurrentFocus(field);
        // 3 is the value of EditorInfo.IME_ACTION_SEARCH.
        field.onEditorAction(3);
        // The search screen's result code and intent are sent to the list as the answer to the
        // request that opened it.
        shadowOf(activity).receiveResult(in, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        MainLooper.until("东南亚 cruises", () -> rows(list) == 1);

        // Positions include headers, so the first data row is at getHeaderViewsCount(); the one
        // 东南亚 match is product 3103.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CruiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3103", detail.getStringExtra("product_id"));
    }
}
