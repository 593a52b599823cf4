/*
 * Drives the all-suppliers screen through sorting, region filtering, reset, keyword search and
 * opening a shop. After each step it waits on the visible order of supplier IDs. The filter result
 * is delivered straight to the list screen with receiveResult. The search, by contrast, runs on a
 * real NewSearchActivity built from the captured intent, and that activity's own result is then
 * relayed back.
 */
package com.gallera.newrevision.activity.supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TotalSupplierListActivityTest {

    private static String names(ListView list) {
        // Collects getId() of SupplierListInfo items only, so rows of other types are skipped. A
        // null adapter yields "".
        ListAdapter a = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof SupplierListInfo) out.append(out.length() > 0 ? "," : "").append(((SupplierListInfo) item).getId());
        }
        return out.toString();
    }

    @Test
    public void allSuppliersSortByProductCountFilterSearchAndOpenAShop() {
        StandIn.reset();
        TestLogin.login();
        TotalSupplierListActivity activity = Robolectric.buildActivity(TotalSupplierListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        MainLooper.until("suppliers", () -> "201,202,203,204,205".equals(names(list)));

        activity.findViewById(R.id.ll_product_sort).performClick();
        // The sort menu is a PopupWindow, not a dialog, so it is fetched from the application's
        // shadow.
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sort.getContentView().findViewById(R.id.nlv_tourandcruise_pop)).performItemClick(null, 1, 1); // 数量从高到低
        MainLooper.until("most products first", () -> names(list).startsWith("205,"));

        activity.findViewById(R.id.ll_product_filter).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterAct.class.getName(), filter.getComponent().getClassName());
        // The list screen receives request code 1000 with a filters_json extra naming region 上海.
        // Afterwards only suppliers 203 and 204 remain.
        shadowOf(activity).receiveResult(filter, 1000, new Intent().putExtra("filters_json", "{\"region_name\":\"上海\"}"));
        MainLooper.until("suppliers in 上海", () -> "203,204".equals(names(list)));

        activity.findViewById(R.id.tv_default).performClick();
        // tv_default clears the sort and the filter together, returning the first load's order,
        // 201 to 205.
        MainLooper.until("all again", () -> "201,202,203,204,205".equals(names(list)));
        activity.findViewById(R.id.other_img).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, in).setup().get();
        EditText field = (EditText) search.findViewById(R.id.search_text);
        field.setText("云南");
        shadowOf(search).setCurrentFocus(field);
        // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key.
        field.onEditorAction(3);
        // The search screen's own result code and intent are relayed, so the extras it set decide
        // the 云南 filtering.
        shadowOf(activity).receiveResult(in, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        MainLooper.until("云南 suppliers", () -> "202".equals(names(list)));

        // The first data row sits after any header views, so its position is
        // getHeaderViewsCount(). The row opens 202, the only supplier left.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(V22SupplierShopListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("202", shop.getStringExtra("supplierId"));
    }
}
