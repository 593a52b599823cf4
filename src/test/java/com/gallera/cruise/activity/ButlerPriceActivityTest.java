/*
 * Robolectric tests of the butler pricing screen. One test enters it from the cruise list's
 * purchase button, checks that prices below cost are refused, and ends with a purchase whose
 * prices are stored in StandIn's shelves. The other checks the line total that shows while a price
 * is typed. Both tests start with StandIn.reset() and TestLogin.login(), so each one begins from
 * the same data as a logged-in user.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ButlerPriceActivityTest {

    /** The butler-price field of the cabin's price line (row 0 is the cabin header). */
    private static EditText line(ListView list, int row) {
        // Each call builds a new row view from the adapter instead of looking up a child on
        // screen, so it works even before the list is laid out.
        return (EditText) list.getAdapter().getView(row, null, list).findViewById(R.id.et_butlerprice);
    }

    @Test
    public void aCruiseIsPurchasedWithMyCabinPricesNeverBelowCost() {
        StandIn.reset();
        TestLogin.login();
        Intent cruises = new Intent(RuntimeEnvironment.getApplication(), TourAndCruiseListActivity.class)
                .putExtra("route_type_name", "邮轮").putExtra("route_type", "-5");
        TourAndCruiseListActivity products = Robolectric.buildActivity(TourAndCruiseListActivity.class, cruises).setup().get();
        ListView rows = (ListView) products.findViewById(R.id.load_list_view);
        // Waits until the adapter holds its header and footer rows plus four products; index
        // headers + 3 is the fourth product, which the trailing note gives as 3104.
        MainLooper.until("cruises", () -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 4);
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 3, null, rows).findViewById(R.id.purchaseBtn).performClick(); // 3104
        // getNextStartedActivity returns the intent queued by the purchase click, and that same
        // intent then starts the pricing screen with the list's extras.
        Intent pricing = shadowOf(products).getNextStartedActivity();
        assertEquals(ButlerPriceActivity.class.getName(), pricing.getComponent().getClassName());

        ButlerPriceActivity activity = Robolectric.buildActivity(ButlerPriceActivity.class, pricing).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.butler_price_list);
        // Four rows: the cabin header at 0 and three price lines at 1, 2 and 3.
        MainLooper.until("cabin prices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        EditText first = line(list, 1);
        first.setText("2000"); // cost 2200
        // The editor action alone, with 2000 against a cost of 2200, must already show the
        // below-cost toast, before any commit.
        first.onEditorAction(EditorInfo.IME_ACTION_DONE);
        line(list, 1);
        assertEquals("管家定价不得低于成本价", ShadowToast.getTextOfLatestToast());
        line(list, 2).setText("1100");
        line(list, 3).setText("900");
        // Row 1 still holds 2000, so the commit is refused with the same toast even though rows 2
        // and 3 have valid values.
        activity.findViewById(R.id.butler_price_commit).performClick();
        assertEquals("管家定价不得低于成本价", ShadowToast.getTextOfLatestToast());
        // No request on the set-price path confirms that the refused commit sent nothing.
        assertTrue(StandIn.requests("/api/concept_cruise_v5/assistant_set_price").isEmpty());

        // 2500 is above the 2200 cost; rows 2 and 3 keep the 1100 and 900 typed earlier.
        line(list, 1).setText("2500");
        activity.findViewById(R.id.butler_price_commit).performClick();
        // The activity finishing marks the end of the purchase; the toast and RESULT_OK are
        // checked only after it.
        MainLooper.until("bought", () -> activity.isFinishing());
        assertEquals("采购成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject shelf = StandIn.find("shelves", "product_id", "3104");
        // The stored array under cabin key 31041 follows row order, so [2500,1100,900] shows that
        // rows 1 to 3 were sent in sequence.
        assertEquals("[2500,1100,900]", shelf.getJSONObject("cabin_prices").getJSONArray("31041").toJSONString());
    }

    @Test
    public void aOneLineCabinShowsTheDoubledTotalWhileTyping() {
        StandIn.reset();
        TestLogin.login();
        // Starting the pricing screen straight from an intent with only product_id 3103 skips the
        // list; this product gives two rows, the header and one price line.
        Intent pricing = new Intent(RuntimeEnvironment.getApplication(), ButlerPriceActivity.class).putExtra("product_id", "3103");
        ButlerPriceActivity activity = Robolectric.buildActivity(ButlerPriceActivity.class, pricing).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.butler_price_list);
        MainLooper.until("cabin price", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(1, null, list);
        ((EditText) row.findViewById(R.id.et_butlerprice)).setText("4000");
        // Typing 4000 must update the total label at once to 8000, twice the price, with no editor
        // action and no commit.
        assertEquals("管家定价合计：¥8000", ((android.widget.TextView) row.findViewById(R.id.tv_butlerprice)).getText().toString());
    }
}
