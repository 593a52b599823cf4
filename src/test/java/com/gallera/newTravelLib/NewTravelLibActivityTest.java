/*
 * Covers pricing tours from the product list through the departure calendar and price screens, and
 * re-pricing one date of my own tour. The helpers drive the calendar: allDatesToPrices selects
 * every date, and clickFirstDeparture taps the first date with stock. The tests check the shelf
 * records that StandIn stores and the toasts shown for prices under the minimum. Static refresh
 * and finish flags that these flows set are cleared after each test.
 */
package com.gallera.newTravelLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.newTravelLib.entity.NewTravelLibInfo;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.widget.CalendarView.ICalendarDayInfo;
import com.gallera.tour.activity.calendar_activity.LibListView;
import com.gallera.tour.activity.calendar_activity.NewProductLibCalendarActivity;
import com.gallera.tour.activity.calendar_activity.NewSecondProductLibActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.weilv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewTravelLibActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /** The screens these flows return to keep their refresh requests in static flags. */
    @After
    public void tearDown() {
        // These static flags outlive each activity, so they are cleared to keep one test's flow
        // from triggering refreshes or finishes in the next.
        com.gallera.weilv.fragment.HomeTourFragment.is_refresh_tour = false;
        TourAndCruiseListActivity.is_refresh_tourandcruise = false;
        com.gallera.personalcenter.activity.ProductManagerAct.is_refresh_ptoduct = false;
        NewTravelLibActivity.is_finish = false;
        TravelProductLibActivity.is_finish = false;
    }

    /** Selects every departure date and goes on to the price screen; returns it once its rows show. */
    static NewSecondTravelLibActivity allDatesToPrices(Intent calendar) {
        // Waits for the months to render before tapping select-all, then builds the next screen
        // from the intent that commit started.
        NewTravelLibActivity dates = Robolectric.buildActivity(NewTravelLibActivity.class, calendar).setup().get();
        MainLooper.until("departure dates", () -> ((android.view.ViewGroup) dates.findViewById(R.id.monthList)).getChildCount() > 0);
        dates.findViewById(R.id.tv_select_all).performClick();
        dates.findViewById(R.id.bt_commit).performClick();
        Intent next = shadowOf(dates).getNextStartedActivity();
        NewSecondTravelLibActivity prices = Robolectric.buildActivity(NewSecondTravelLibActivity.class, next).setup().get();
        LibListView rows = (LibListView) prices.findViewById(R.id.lv_list);
        MainLooper.until("price rows", () -> !rows.getHolders().isEmpty());
        return prices;
    }

    @Test
    public void purchasingWithMyPriceSubmitsItForReview() {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), TourAndCruiseListActivity.class)
                .putExtra("route_type_name", "国内游").putExtra("route_type", "-11");
        TourAndCruiseListActivity products = Robolectric.buildActivity(TourAndCruiseListActivity.class, list).setup().get();
        ListView rows = (ListView) products.findViewById(R.id.load_list_view);
        // The list has five entries in all; index headers+2 is product 3005, which is not yet
        // bought.
        MainLooper.until("products", () -> rows.getAdapter().getCount() == 5);
        int row = rows.getHeaderViewsCount() + 2; // 3005, not yet bought
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.purchaseBtn).performClick();
        Intent calendar = shadowOf(products).getNextStartedActivity();
        assertEquals(NewTravelLibActivity.class.getName(), calendar.getComponent().getClassName());

        NewSecondTravelLibActivity prices = allDatesToPrices(calendar);
        LibListView.ViewHolder adult = ((LibListView) prices.findViewById(R.id.lv_list)).getHolders().get(0);
        adult.etSalePrice.setText("2888");
        prices.findViewById(R.id.bt_commit).performClick();
        MainLooper.until("submitted", () -> "提交审核成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prices.isFinishing());
        assertEquals(TourAndCruiseListActivity.class.getName(), shadowOf(prices).getNextStartedActivity().getComponent().getClassName());
        JSONObject shelf = StandIn.find("shelves", "product_id", "3005");
        assertEquals("1", shelf.getString("status"));
        // The adult price entered on the first row is stored under key "10" of the shelf prices,
        // and the shelf gets status "1".
        assertEquals(2888, shelf.getJSONObject("prices").getIntValue("10"));
    }

    @Test
    public void aDiscountedTourGetsMyPriceForOneDepartureDate() {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), TourAndCruiseListActivity.class)
                .putExtra("route_type_name", "周边游").putExtra("route_type", "-12");
        TourAndCruiseListActivity products = Robolectric.buildActivity(TourAndCruiseListActivity.class, list).setup().get();
        ListView rows = (ListView) products.findViewById(R.id.load_list_view);
        // Waits until exactly two products sit between the headers and footers; index headers+1 is
        // product 3007.
        MainLooper.until("products", () -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2);
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.purchaseBtn).performClick(); // 3007
        Intent whole = shadowOf(products).getNextStartedActivity();
        assertEquals(TravelProductLibActivity.class.getName(), whole.getComponent().getClassName());

        TravelProductLibActivity period = Robolectric.buildActivity(TravelProductLibActivity.class, whole).setup().get();
        LibListView periodRows = (LibListView) period.findViewById(R.id.lv_list);
        MainLooper.until("price rows", () -> periodRows.getHolders().size() == 2);
        periodRows.getHolders().get(0).etSalePrice.setText("500");
        period.findViewById(R.id.bt_commit).performClick();
        // 500 is under the adult minimum of 550, so commit only toasts; 588 then passes and brings
        // up the custom-price dialog.
        assertEquals("成人的管家定价不能低于550", ShadowToast.getTextOfLatestToast());
        periodRows.getHolders().get(0).etSalePrice.setText("588");
        period.findViewById(R.id.bt_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick(); // 是的，设置自定义价格
        Intent calendar = shadowOf(period).getNextStartedActivity();
        NewProductLibCalendarActivity days = Robolectric.buildActivity(NewProductLibCalendarActivity.class, calendar).setup().get();
        ViewGroup months = (ViewGroup) days.findViewById(R.id.monthList);
        MainLooper.until("departure dates", () -> months.getChildCount() > 0);
        clickFirstDeparture(months);

        Intent edit = shadowOf(days).getNextStartedActivity();
        NewSecondProductLibActivity day = Robolectric.buildActivity(NewSecondProductLibActivity.class, edit).setup().get();
        LibListView dayRows = (LibListView) day.findViewById(R.id.lv_list);
        MainLooper.until("day rows", () -> !dayRows.getHolders().isEmpty());
        dayRows.getHolders().get(0).etSalePrice.setText("599");
        day.findViewById(R.id.bt_commit).performClick();
        // Returns the day screen's result to the calendar, so the date's own price of 599 is part
        // of the final commit.
        shadowOf(days).receiveResult(edit, shadowOf(day).getResultCode(), shadowOf(day).getResultIntent());
        days.findViewById(R.id.bt_commit).performClick();
        MainLooper.until("submitted", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject shelf = StandIn.find("shelves", "product_id", "3007");
        assertEquals("1", shelf.getString("status"));
        // The period price sits under key "20", and the per-date prices carry 599.
        assertEquals(588, shelf.getJSONObject("prices").getIntValue("20"));
        assertTrue(shelf.getJSONObject("date_prices").toJSONString().contains("599"));
    }

    @Test
    public void rePricingOneDateOfMyTourKeepsToTheMinimumPrice() {
        Intent calendar = new Intent(RuntimeEnvironment.getApplication(), NewTravelLibActivity.class)
                .putExtra("productInfo", "{\"product_id\":\"3002\"}").putExtra("from", 2).putExtra("activityName", "newMyProductCard");
        NewTravelLibActivity dates = Robolectric.buildActivity(NewTravelLibActivity.class, calendar).setup().get();
        ViewGroup months = (ViewGroup) dates.findViewById(R.id.monthList);
        MainLooper.until("departure dates", () -> months.getChildCount() > 0);
        // Commit with no date selected toasts and starts nothing.
        dates.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择需要修改的班期", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(dates).getNextStartedActivity());

        clickFirstDeparture(months);
        dates.findViewById(R.id.bt_commit).performClick();
        Intent next = shadowOf(dates).getNextStartedActivity();
        // Coming from my product card with from 2, the price screen is opened with type 2.
        assertEquals(2, next.getIntExtra("type", 0));
        NewSecondTravelLibActivity prices = Robolectric.buildActivity(NewSecondTravelLibActivity.class, next).setup().get();
        LibListView.ViewHolder adult = ((LibListView) prices.findViewById(R.id.lv_list)).getHolders().get(0);
        adult.etSalePrice.setText("100");
        prices.findViewById(R.id.bt_commit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("的管家定价不能低于"));
        // A price under the minimum toasts and sends no shelf request; 4100 is then accepted and
        // the shelf gets status "5".
        assertTrue(StandIn.requests("/api/concept_travel/assistantUpshelves").isEmpty());

        adult.etSalePrice.setText("4100");
        prices.findViewById(R.id.bt_commit).performClick();
        MainLooper.until("re-priced", () -> "改价成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject shelf = StandIn.find("shelves", "product_id", "3002");
        assertEquals("5", shelf.getString("status"));
        assertTrue(shelf.getJSONObject("date_prices").toJSONString().contains("4100"));
    }

    /** Taps the first day of the calendar that has a departure. */
    public static void clickFirstDeparture(ViewGroup months) {
        // Checks both ICalendarDayInfo types the calendars use, and clicks a freshly bound view of
        // the first cell whose stock is above zero. It fails the test if no month has such a day.
        for (int m = 0; m < months.getChildCount(); m++) {
            GridView grid = find((ViewGroup) months.getChildAt(m));
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object info = grid.getAdapter().getItem(i);
                if (info instanceof ICalendarDayInfo && ((ICalendarDayInfo) info).getStock() > 0
                        || info instanceof com.gallera.newTravelLib.CalendarView.ICalendarDayInfo
                        && ((com.gallera.newTravelLib.CalendarView.ICalendarDayInfo) info).getStock() > 0) {
                    grid.getAdapter().getView(i, null, grid).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no departure date");
    }

    /**
     * Depth-first search for the first GridView. A nested match is searched twice, once to test it
     * and once to return it.
     */
    private static GridView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof GridView) return (GridView) v;
            if (v instanceof ViewGroup && find((ViewGroup) v) != null) return find((ViewGroup) v);
        }
        return null;
    }

    /** A date cell that the month's grid re-binds to a sold-out day no longer reports the last day's tap. */
    @Test
    public void aDateCellReboundToASoldOutDayTakesNoTap() {
        // The same cell is bound to a day with open places and then to one whose order_members
        // equals members. After the second bind a click must be refused and reach no callback.
        java.util.List<com.gallera.newTravelLib.CalendarView.ICalendarDayInfo> tapped = new java.util.ArrayList<>();
        com.gallera.newTravelLib.CalendarView.DayView cell = new com.gallera.newTravelLib.CalendarView.DayView(RuntimeEnvironment.getApplication());
        cell.setCallBack(tapped::add);
        cell.setInfo(new NewTravelLibInfo("{\"date_time\":\"2027-01-10\",\"min_sale_price\":\"1600\",\"members\":20,\"order_members\":0}"));
        cell.setInfo(new NewTravelLibInfo("{\"date_time\":\"2027-01-11\",\"min_sale_price\":\"1600\",\"members\":20,\"order_members\":20}"));
        assertFalse(cell.performClick());
        assertTrue(tapped.isEmpty());
    }
}
