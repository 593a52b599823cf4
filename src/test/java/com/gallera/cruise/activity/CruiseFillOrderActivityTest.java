package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CruiseFillOrderActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The booking form for cruise 3101 as its detail page (opened from my shop) starts it. */
    static CruiseFillOrderActivity openForm() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CruiseDetailActivity.class)
                .putExtra("product_id", "3101").putExtra("typeFrom", 1);
        CruiseDetailActivity detail = Robolectric.buildActivity(CruiseDetailActivity.class, i).setup().get();
        MainLooper.until("detail", () -> detail.findViewById(R.id.cruise_detail_bottom).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.cruise_detail_action).performClick();
        return next(detail, CruiseFillOrderActivity.class);
    }

    @Test
    public void cabinIsBookedAndGuestsAdded() {
        CruiseFillOrderActivity form = openForm();
        ViewGroup cabins = (ViewGroup) form.findViewById(R.id.fill_cabin_lay);
        System.out.println("CABINS " + cabins.getChildCount());
        View cabin = cabins.getChildAt(0);
        cabin.findViewById(R.id.fill_adult_plus).performClick();
        cabin.findViewById(R.id.fill_adult_plus).performClick();
        System.out.println("TOTAL " + ((android.widget.TextView) form.findViewById(R.id.fill_total_price)).getText());
        form.findViewById(R.id.fill_submit).performClick();
        MainLooper.until("submitted", form::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        CruisePayOrderActivity pay = next(form, CruisePayOrderActivity.class);
        java.util.List<JSONObject> orders = StandIn.list("orders");
        System.out.println("ORDER " + orders.get(orders.size() - 1));
    }
}
