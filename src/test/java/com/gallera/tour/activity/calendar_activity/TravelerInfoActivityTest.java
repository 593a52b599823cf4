/*
 * Tests the older traveller form, TravelerInfoActivity, sent an empty adult row. The test saves
 * the form again and again to show its checks in order: name, then id card, then phone. The last
 * save returns the traveller with result code 2, and the test finds that traveller in
 * CustomerBook's cache by phone.
 */
package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gallera.cusmanagement.db.Customer;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TravelerInfoActivityTest {

    /** G3 (older form): the checks in order, then a saved traveller comes back and is kept as customer. */
    @Test
    public void theOlderTravellerFormChecksThenReturnsTheTraveller() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        // CustomerBook starts fresh, so the only customer found later is the one this save adds.
        CustomerBook.fresh();
        // the empty adult row WriteOrderActivity's list starts with, as its row tap sends it
        TravelerInfo row = new TravelerInfo();
        row.setAdult(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelerInfoActivity.class).putExtra("TravelerInfo", row);
        TravelerInfoActivity t = Robolectric.buildActivity(TravelerInfoActivity.class, intent).setup().get();
        // other_title acts as the save button; with every field empty the name is checked first.
        t.findViewById(R.id.other_title).performClick();
        assertEquals("请填入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) t.findViewById(R.id.et_idCard)).setText("12345");
        t.findViewById(R.id.other_title).performClick();
        assertEquals("请正确填写身份证号码(18位数字)", ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_idCard)).setText("");
        ((EditText) t.findViewById(R.id.et_phone)).setText("1351234567");
        t.findViewById(R.id.other_title).performClick();
        assertEquals("请正确填写手机号码(11位数字)", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());

        ((EditText) t.findViewById(R.id.et_phone)).setText("13512345678");
        t.findViewById(R.id.other_title).performClick();
        // A valid save returns result code 2 with the traveller under "TravelerInfo".
        assertEquals(2, shadowOf(t).getResultCode());
        TravelerInfo back = shadowOf(t).getResultIntent().getParcelableExtra("TravelerInfo");
        assertEquals("赵六", back.getName());
        // The cache is searched by the saved phone with "id desc", so index 0 is the newest
        // customer with that number.
        List<Customer> kept = CustomerBook.cache().getRawScrollData(0, 0, "13512345678", null, "id desc");
        assertEquals("赵六", kept.get(0).realname);
    }
}
