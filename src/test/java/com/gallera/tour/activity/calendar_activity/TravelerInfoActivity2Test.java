/*
 * Covers the traveller entry screen opened from the order form's first traveller row. Setup resets
 * server data, preferences, login and the local customer book, opens the form through
 * InsuranceMsgActivityTest.openForm, taps the list's first row and keeps the intent that tap
 * started. Each test builds the screen from that intent, usually through fill. The tests then
 * check saving back to the form, picking a customer, the birthday wheels, the certificate dialog
 * across recreation, and the order in which the field checks report.
 */
package com.gallera.tour.activity.calendar_activity;

import static com.gallera.tour.activity.calendar_activity.InsuranceMsgActivityTest.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.cusmanagement.db.Customer;
import com.gallera.testsupport.FreshProcess;
import com.gallera.testsupport.CustomerBook;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.weilv.wheel.WheelView;
import com.gallera.weilv.widget.CertTypeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TravelerInfoActivity2Test {

    /**
     * The order form that the traveller's result is handed back to.
     */
    private NewWriteOrderActivity form;
    /**
     * Taken from the form's first row in setup and reused by every test to build the traveller
     * screen.
     */
    private Intent toTraveller;

    @Before
    public void setUp() {
        StandIn.reset();
        FreshProcess.prefs();
        TestLogin.login();
        CustomerBook.fresh();
        form = openForm();
        ((ListView) form.findViewById(R.id.lv_visitorsList)).getChildAt(0).performClick();
        toTraveller = shadowOf(form).getNextStartedActivity();
    }

    /**
     * Builds a new screen from toTraveller on each call and types the three fields; an empty
     * argument leaves that field empty.
     */
    private TravelerInfoActivity2 fill(String name, String phone, String cert) {
        TravelerInfoActivity2 t = Robolectric.buildActivity(TravelerInfoActivity2.class, toTraveller).setup().get();
        ((EditText) t.findViewById(R.id.et_name)).setText(name);
        ((EditText) t.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) t.findViewById(R.id.et_certNumber)).setText(cert);
        return t;
    }

    @Test
    public void theOpenCertificatePickerSurvivesARotation() {
        // The controller is kept because recreate needs it; the activity itself is re-read from
        // c.get() afterwards.
        ActivityController<TravelerInfoActivity2> c = Robolectric.buildActivity(TravelerInfoActivity2.class, toTraveller).setup();
        c.get().findViewById(R.id.tv_cert).performClick();
        // Idling lets the certificate dialog actually show before the screen is recreated.
        MainLooper.idle();
        c.recreate();
        MainLooper.idle();
        // Finding the dialog fragment after recreate shows the fragment manager restored it, and
        // tv1 still selected shows its highlighted type came back too.
        CertTypeDialog picker = (CertTypeDialog) c.get().getSupportFragmentManager().findFragmentByTag("");
        assertTrue(picker.getDialog().findViewById(R.id.tv1).isSelected());
    }

    /** G3: a traveller entered on the form comes back to it and, having a phone, joins my local customers. */
    @Test
    public void aTravellerEnteredComesBackToTheFormAndIsKeptAsCustomer() {
        // An 18-character ID number and an 11-digit phone pass every check, so save finishes the
        // screen.
        TravelerInfoActivity2 t = fill("王小明", "13677778888", "310101199202023456");
        t.findViewById(R.id.save).performClick();
        assertTrue(t.isFinishing());
        assertEquals(2, shadowOf(t).getResultCode());
        // receiveResult hands the traveller's result intent to the form as the answer to
        // toTraveller, with the same code 2 that save set.
        shadowOf(form).receiveResult(toTraveller, 2, shadowOf(t).getResultIntent());
        ListView travellers = (ListView) form.findViewById(R.id.lv_visitorsList);
        // getView builds row 0 from the adapter with no recycled view, so the check reads the
        // adapter's data rather than an already laid-out row.
        TextView shown = (TextView) travellers.getAdapter().getView(0, null, travellers).findViewById(R.id.tv_showName);
        assertEquals("王小明", shown.getText().toString());
        // The phone is the lookup key; exactly one match in the freshly emptied book means the
        // save added one record.
        List<Customer> kept = CustomerBook.cache().getRawScrollData(0, 0, "13677778888", null, "id desc");
        assertEquals(1, kept.size());
        assertEquals("王小明", kept.get(0).realname);
    }

    /** A picked customer's papers replace the form's: a passport opens sex and birthday, none clears the number. */
    @Test
    public void aPickedCustomersPapersReplaceTheFormsPapers() {
        TravelerInfoActivity2 t = fill("王小明", "", "310101199202023456");
        t.findViewById(R.id.other_img).performClick();
        Intent pick = shadowOf(t).getNextStartedActivity();
        // The picker's answer carries the customer as a JSON string in "selist"; its extend entry
        // of type 3 must show up as 护照 and open the sex and birthday part.
        shadowOf(t).receiveResult(pick, Activity.RESULT_OK,
                picked("{\"id\":\"1\",\"realname\":\"李雷\",\"sex\":1,\"extend\":[{\"type\":3,\"number\":\"E12345678\"}]}"));
        assertEquals("护照", ((TextView) t.findViewById(R.id.tv_cert)).getText().toString());
        assertEquals(View.VISIBLE, t.findViewById(R.id.ll_sexAndBirthdayPart).getVisibility());
        // This second customer has no extend array, so the number typed earlier must be cleared,
        // not left in place.
        shadowOf(t).receiveResult(pick, Activity.RESULT_OK, picked("{\"id\":\"2\",\"realname\":\"韩梅\",\"sex\":2}"));
        assertEquals("", ((EditText) t.findViewById(R.id.et_certNumber)).getText().toString());
    }

    @Test
    public void aBirthdayOnTheThirtyFirstMovedToAShorterMonthTakesItsLastDay() {
        TravelerInfoActivity2 t = fill("王小明", "", "E12345678");
        TextView birthday = (TextView) t.findViewById(R.id.tv_birthday);
        birthday.performClick();
        // The latest popup window is the date picker that the birthday tap just opened.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) picker.getContentView().findViewById(R.id.day)).setCurrentItem(30);
        ((WheelView) picker.getContentView().findViewById(R.id.month)).setCurrentItem(3);
        // The wheels are zero-based: month item 0 with day item 30 picks the 31st, and month item
        // 3 then moves to the fourth month, which has 30 days. Closing must therefore write the
        // clamped day, so the text ends in -04-30.
        picker.getContentView().findViewById(R.id.closeBtn).performClick();
        assertTrue(birthday.getText().toString(), birthday.getText().toString().endsWith("-04-30"));
    }

    /**
     * Wraps one customer's JSON text in a one-element "selist" string list, the shape the form
     * reads back from the customer picker.
     */
    private static Intent picked(String customer) {
        return new Intent().putStringArrayListExtra("selist", new ArrayList<>(Collections.singletonList(customer)));
    }

    /** G3 checks, in the code's order: name, ID card of 18, other papers not empty, phone of 11. */
    @Test
    public void eachWrongFieldGivesItsToastAndKeepsTheScreen() {
        // An empty name with a valid ID number isolates the first check.
        TravelerInfoActivity2 t = fill("", "", "310101199202023456");
        t.findViewById(R.id.save).performClick();
        assertEquals("请填入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) t.findViewById(R.id.et_certNumber)).setText("31010119920202345");
        t.findViewById(R.id.save).performClick();
        // The 17-character number typed just above fails the 18-character ID card rule.
        assertEquals("请正确填写身份证号码(18位数字)", ShadowToast.getTextOfLatestToast());

        t.findViewById(R.id.tv_cert).performClick();
        MainLooper.idle();
        Dialog types = ShadowDialog.getLatestDialog();
        // Choosing tv3 switches the type to 护照, so the ID card length rule no longer applies to
        // the number.
        types.findViewById(R.id.tv3).performClick();
        assertEquals("护照", ((TextView) t.findViewById(R.id.tv_cert)).getText().toString());
        ((EditText) t.findViewById(R.id.et_certNumber)).setText("");
        t.findViewById(R.id.save).performClick();
        // An empty number now fails the rule for other papers.
        assertEquals("请正确填写证件号码", ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_certNumber)).setText("E12345678");
        ((EditText) t.findViewById(R.id.et_phone)).setText("1367777888");
        // With a valid passport number, the 10-digit phone typed above fails the last check.
        t.findViewById(R.id.save).performClick();
        assertEquals("请正确填写手机号码(11位数字)", ShadowToast.getTextOfLatestToast());
        // Four failed saves in a row must leave the screen open.
        assertFalse(t.isFinishing());
    }
}
