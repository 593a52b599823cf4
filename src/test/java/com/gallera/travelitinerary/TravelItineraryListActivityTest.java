/*
 * Exercises the assistant's custom-trip list, its detail screen and its share screen under
 * Robolectric. setUp resets the StandIn data and ShareSDK, logs in, builds the list activity and
 * waits on the main looper until the list holds exactly two data rows, so every test starts from
 * that loaded state. Rows are read through row(), which offsets by the header count. Each test
 * follows the Intent the list started into the next screen by building that activity from it.
 */
package com.gallera.travelitinerary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

@RunWith(RobolectricTestRunner.class)
public class TravelItineraryListActivityTest {

    /**
     * Kept so a test can drive later lifecycle steps, such as the pause and resume that precede
     * the reload check.
     */
    private ActivityController<TravelItineraryListActivity> controller;
    private ListView list;

    @Before
    public void setUp() {
        StandIn.reset();
        ShareSDK.reset();
        TestLogin.login();
        controller = Robolectric.buildActivity(TravelItineraryListActivity.class).setup();
        list = (ListView) controller.get().findViewById(R.id.listview);
        // Counts data rows only: the adapter count minus header and footer views, so one header,
        // no footer and a count of 3 give the 2 waited for.
        MainLooper.until("itineraries", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
    }

    /**
     * Turns a data index into an adapter position by adding the header count, so row(0) is the
     * first trip; each call builds a fresh view, so checks read the adapter's current data.
     */
    private View row(int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void myCustomersTripsAreListedAndOpeningAnUnreadOneMarksItRead() {
        assertEquals("赵敏的云南定制游", text(row(0), R.id.travel_list_name)); // the other assistant's trip is not listed
        assertEquals("钱进的日本定制游", text(row(1), R.id.travel_list_name));
        // The no_look view marks an unread trip: visible on the first row, gone on the second.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.no_look).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.no_look).getVisibility());

        // Position 1 is an adapter position, not a data index; it lines up with row(0) only when
        // the list has one header.
        list.performItemClick(row(0), 1, 1);
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("9001", open.getStringExtra("custom_id"));
        // Building the detail activity from the started Intent runs its work; the test then waits
        // for the StandIn record with custom_id 9001 to hold is_read "1".
        Robolectric.buildActivity(TravelItineraryDetialActivity.class, open).setup();
        MainLooper.until("read", () -> "1".equals(StandIn.find("custom_trips", "custom_id", "9001").getString("is_read")));
        // The test relies on this pause and resume to reload the rows; the wait below then sees
        // the first row's unread marker gone.
        controller.pause().resume();
        MainLooper.until("reloaded", () -> row(0).findViewById(R.id.no_look).getVisibility() == View.GONE);
    }

    @Test
    public void detailShowsTheRequestAndDialsTheCustomer() {
        list.performItemClick(row(0), 1, 1);
        TravelItineraryDetialActivity detail = Robolectric.buildActivity(TravelItineraryDetialActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        // A non-empty telephone field is taken as the sign that the detail data has loaded, so the
        // other fields are read only after it.
        MainLooper.until("detail", () -> text(detail.getWindow().getDecorView(), R.id.telephone).length() > 0);
        View d = detail.getWindow().getDecorView();
        assertEquals("云南 丽江 大理", text(d, R.id.go_city));
        assertEquals("经济型", text(d, R.id.live)); // hotel-2
        assertEquals("飞机", text(d, R.id.jiaotong_type));
        assertEquals("6天", text(d, R.id.days));

        // The next button must start an ACTION_DIAL intent with a tel: URI of the customer's
        // number; dialling only opens the dialer and places no call.
        detail.findViewById(R.id.next).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13511112001", dial.getDataString());
    }

    @Test
    public void shareSendsMyCustomTripPageToThePickedPlatform() {
        // other_title opens the share screen, which is built from the started Intent as the detail
        // screen was.
        controller.get().findViewById(R.id.other_title).performClick();
        ShareCustomActivity share = Robolectric.buildActivity(ShareCustomActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.share_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 微信朋友圈
        // Runs pending main-looper work so the share triggered by the pick has finished before the
        // last record is read.
        MainLooper.idle();

        // The last record must carry the Moments platform and the title, text, image and page URL;
        // the URL ends with assistant_id=1001.
        ShareSDK.ShareRecord shared = ShareSDK.getLastShareRecord();
        assertEquals(WechatMoments.NAME, shared.getPlatform());
        assertEquals("您的专属管家李晓云", shared.getTitle());
        assertEquals("为您提供一对一量身定制服务，给您想要的旅行", shared.getText());
        assertEquals("http://static.travel-service.example/app/woyaodingzhi.png", shared.getImageUrl());
        assertEquals("https://www.travel-service.example/custom_trip/custom/index?assistant_id=1001", shared.getUrl());
    }
}
