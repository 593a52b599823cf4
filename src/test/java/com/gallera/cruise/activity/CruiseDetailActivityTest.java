/*
 * Robolectric test of the cruise detail page for product 3103. It checks the name, route and
 * action label filled in after loading, then follows the full-itinerary link and the first picture
 * to the screens they start. setUp resets StandIn and logs in before each test.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.imagepager.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CruiseDetailActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    static CruiseDetailActivity open(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CruiseDetailActivity.class)
                .putExtra("product_id", productId).putExtra("typeFrom", 0).putExtra("activityName", "TourAndCruise");
        CruiseDetailActivity activity = Robolectric.buildActivity(CruiseDetailActivity.class, intent).setup().get();
        // The name becoming non-empty is taken as the sign that the detail has loaded; reading
        // views earlier would find them empty.
        MainLooper.until("detail", () -> text(activity, R.id.cruise_detail_name).length() > 0);
        return activity;
    }

    private static String text(CruiseDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCruisesDetailShowsLineCabinsAndItsPictures() {
        CruiseDetailActivity activity = open("3103");
        assertEquals("丽星邮轮处女星号·香港-岘港-下龙湾6天5晚", text(activity, R.id.cruise_detail_name));
        assertTrue(text(activity, R.id.cruise_detail_line).contains("东南亚航线"));
        assertEquals("采购", text(activity, R.id.cruise_detail_action));
        // This checks only that some cabin rows were added, not how many.
        assertTrue(((ViewGroup) activity.findViewById(R.id.cruise_detail_cabin_lay)).getChildCount() > 0);

        activity.findViewById(R.id.cruise_detail_all_trip).performClick();
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(CruiseEntireItineraryActivity.class.getName(), trip.getComponent().getClassName());
        // Starting the itinerary screen from the passed intent checks only that it can be built
        // from those extras.
        Robolectric.buildActivity(CruiseEntireItineraryActivity.class, trip).setup();

        ViewGroup pictures = (ViewGroup) activity.findViewById(R.id.adv_pager);
        // Picture views reach the pager after loading, so the test waits for a first child before
        // clicking it.
        MainLooper.until("pictures", () -> pictures.getChildCount() > 0);
        pictures.getChildAt(0).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, images).setup().get();
        // 1/1 on the indicator means the detail passed exactly one picture and the pager opened on
        // the first.
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.image_indicator)).getText().toString());
    }
}
