/*
 * Covers adding a guest to a booked cruise cabin, from a paid order's detail screen through the
 * new-customer form, and parsing of the cabin list. The first test passes AddCustomActivity's
 * result back by hand to stand in for the return trip, then saves and reads the order from
 * StandIn. The second test feeds a literal reply to CruiseJsonUtils and checks how cabins without
 * a person array come out.
 */
package com.gallera.cruise.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.cruise.bean.AddLivePeopleBean;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.cusmanagement.AddCustomActivity;
import com.gallera.order.activity.OrderDetialActivity;
import com.gallera.testsupport.CustomerBook;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddLivePeopleActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        CustomerBook.fresh();
    }

    @Test
    public void newGuestIsSavedToBookedCabin() {
        // Order 5005 in category "-5" is a paid cruise order, so the detail screen shows the
        // add-people button once the order loads.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetialActivity.class)
                .putExtra("order_id", "5005").putExtra("product_category", "-5");
        OrderDetialActivity detail = Robolectric.buildActivity(OrderDetialActivity.class, i).setup().get();
        MainLooper.until("paid cruise order", () -> detail.findViewById(R.id.detail_add_people_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.detail_add_people_btn).performClick();
        AddLivePeopleActivity guests = CruiseFillOrderActivityTest.next(detail, AddLivePeopleActivity.class);
        ListView rooms = (ListView) guests.findViewById(R.id.live_people_list);
        // Waits until the order's single cabin is listed before tapping its add-new button.
        MainLooper.until("cabins", () -> rooms.getChildCount() == 1);
        rooms.getChildAt(0).findViewById(R.id.add_new_btn).performClick();
        Intent toNew = shadowOf(guests).getNextStartedActivity();
        AddCustomActivity add = Robolectric.buildActivity(AddCustomActivity.class, toNew).setup().get();
        ((EditText) add.findViewById(R.id.edt_name)).setText("孙丽");
        ((EditText) add.findViewById(R.id.edt_phone)).setText("13511112003");
        add.findViewById(R.id.submitBtn).performClick();
        // Hands the form's own result code and intent back to the guest screen, which is how the
        // new guest reaches the cabin.
        shadowOf(guests).receiveResult(toNew, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The title-bar button saves the cabins; the screen finishes only once the save has gone
        // through.
        guests.findViewById(R.id.other_title).performClick();
        MainLooper.until("saved", guests::isFinishing);
        // The first guest of the first cabin on StandIn's order 5005 must be the one entered in
        // the form.
        JSONObject room = StandIn.find("orders", "order_id", "5005").getJSONArray("rooms").getJSONObject(0);
        assertEquals("孙丽", room.getJSONArray("person").getJSONObject(0).getString("name"));
    }

    @Test
    public void aCabinWithoutGuestsYetIsListedWithTheOthers() {
        // The first cabin has no person key at all, and the second has one guest.
        List<AddLivePeopleBean> rooms = CruiseJsonUtils.parseAddLivePeopleJsonList("{\"state\":\"1\",\"data\":["
                + "{\"cabin_name\":\"海景房\",\"cabin_num\":\"1\",\"room_id\":\"71\"},"
                + "{\"cabin_name\":\"内舱房\",\"cabin_num\":\"2\",\"room_id\":\"72\",\"person\":[{\"name\":\"孙丽\",\"phone\":\"13511112003\"}]}]}");
        assertEquals(2, rooms.size());
        // A missing person array parses to an empty list, not null, and the cabin is still counted
        // among the two.
        assertEquals(0, rooms.get(0).getPersonList().size());
        assertEquals("孙丽", rooms.get(1).getPersonList().get(0).getName());
    }
}
