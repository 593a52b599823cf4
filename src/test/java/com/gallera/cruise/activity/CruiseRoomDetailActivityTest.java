/*
 * Robolectric test of a path that starts on the detail page of cruise 3101, opened with typeFrom
 * 1. It goes to one cabin's detail, on to the booking form, and into the shore excursion list and
 * one tour's detail. It reuses open() and text() from CruiseEntireItineraryActivityTest and passes
 * results back with receiveResult. The chosen excursion returns with result code 201 and its list
 * index, and the form then shows that excursion's name.
 */
package com.gallera.cruise.activity;

import static com.gallera.cruise.activity.CruiseEntireItineraryActivityTest.open;
import static com.gallera.cruise.activity.CruiseEntireItineraryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CruiseRoomDetailActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
    }

    /** G8: a cabin's detail (opened to book) goes on to the form; its shore excursions are chosen there. */
    @Test
    public void aCabinsDetailLeadsToTheFormAndItsShoreExcursions() {
        CruiseDetailActivity detail = open(1);
        ViewGroup cabins = (ViewGroup) detail.findViewById(R.id.cruise_detail_cabin_lay).findViewById(R.id.ll_context);
        // 3101 shows two cabin rows; the first one is the room checked below.
        assertEquals(2, cabins.getChildCount());
        cabins.getChildAt(0).findViewById(R.id.tv_leftClick).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The first row's left button sends type as the string "0", not as an int extra.
        assertEquals("0", intent.getStringExtra("type"));
        CruiseRoomDetailActivity room = Robolectric.buildActivity(CruiseRoomDetailActivity.class, intent).setup().get();
        assertEquals("内舱双人房", text(room.findViewById(R.id.title)));
        assertEquals("14㎡", text(room.findViewById(R.id.area)));
        assertEquals("1-4人", text(room.findViewById(R.id.stay)));
        assertEquals("无窗", text(room.findViewById(R.id.window)));

        room.findViewById(R.id.bottom_btn).performClick();
        Intent toForm = shadowOf(room).getNextStartedActivity();
        assertEquals(CruiseFillOrderActivity.class.getName(), toForm.getComponent().getClassName());
        // The room's bottom button starts the form with key given as the string "1".
        assertEquals("1", toForm.getStringExtra("key"));
        CruiseFillOrderActivity form = Robolectric.buildActivity(CruiseFillOrderActivity.class, toForm).setup().get();
        form.findViewById(R.id.fill_tour_lay).performClick();
        Intent toTours = shadowOf(form).getNextStartedActivity();
        CruiseTourListActivity tours = Robolectric.buildActivity(CruiseTourListActivity.class, toTours).setup().get();
        ListView list = (ListView) tours.findViewById(R.id.lv_preference);
        // Exactly two excursions; row 1 is the one priced at 299 per person.
        assertEquals(2, list.getAdapter().getCount());
        // The same built row view is used for the item click and later for its radio button.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("299/人", text(second.findViewById(R.id.tv_tourline_include)));

        // The item click opens the tour's detail; choosing the tour happens later through the
        // radio button.
        list.performItemClick(second, 1, 1);
        CruiseTourListRoomDetailActivity tour = Robolectric.buildActivity(CruiseTourListRoomDetailActivity.class,
                shadowOf(tours).getNextStartedActivity()).setup().get();
        assertEquals("299/人", text(tour.findViewById(R.id.tv_jiage)));
        assertEquals("自理", text(tour.findViewById(R.id.tv_lunch)));
        assertEquals("和平公园、哥拉巴园", text(tour.findViewById(R.id.tv_details)));

        second.findViewById(R.id.rb_tourlines).performClick();
        tours.findViewById(R.id.other_title).performClick();
        // After the radio button and other_title clicks, the list has set result 201 with
        // selectBean 1, the index of the picked row.
        assertEquals(201, shadowOf(tours).getResultCode());
        assertEquals(1, shadowOf(tours).getResultIntent().getIntExtra("selectBean", -1));
        // Sending that result to the form is what makes it show the picked excursion's name.
        shadowOf(form).receiveResult(toTours, 201, shadowOf(tours).getResultIntent());
        assertEquals("岸上观光：长崎和平公园半日游", text(form.findViewById(R.id.fill_tour_txt)));
    }
}
