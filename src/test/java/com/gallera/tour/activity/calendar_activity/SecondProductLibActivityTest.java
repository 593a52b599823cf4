/*
 * Tests SecondProductLibActivity, the per-date price editor that CustomProductLibCalendarActivity
 * opens for a result. A TravelLibInfo for 3001 is handed to the calendar, the first bookable day
 * is tapped using NewSecondProductLibActivityTest.bookableDays, and the editor is built from the
 * intent started for a result. Commits with an empty price and a price below the lowest are
 * refused; a valid price closes the editor and returns the adult price.
 */
package com.gallera.tour.activity.calendar_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The legacy per-date price editor, opened from the custom calendar when re-pricing 3001 (成人 min 2800). */
@RunWith(RobolectricTestRunner.class)
public class SecondProductLibActivityTest {

    @Test
    public void datePriceIsCheckedAgainstTheServersMinimumBeforeGoingBack() {
        StandIn.reset();
        TestLogin.login();
        TravelLibInfo lib = new TravelLibInfo();
        // setForm(2) is set as it stands, alongside the product and its adult and child prices.
        lib.setForm(2);
        lib.setProductId("3001");
        lib.setAdultPrice("3099");
        lib.setChildPrice("2099");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CustomProductLibCalendarActivity.class)
                .putExtra(CustomProductLibCalendarActivity.PRODUCTLIBINFO, lib);
        CustomProductLibCalendarActivity calendar = Robolectric.buildActivity(CustomProductLibCalendarActivity.class, in).setup().get();
        MainLooper.until("bookable days", () -> !NewSecondProductLibActivityTest.bookableDays(calendar).isEmpty());
        NewSecondProductLibActivityTest.bookableDays(calendar).get(0).performClick();

        ShadowActivity.IntentForResult open = shadowOf(calendar).getNextStartedActivityForResult();
        SecondProductLibActivity edit = Robolectric.buildActivity(SecondProductLibActivity.class, open.intent).setup().get();
        TextView lowest = (TextView) edit.findViewById(R.id.tv_adultLowPrice);
        // The date's prices load after the editor is built, so the test waits until the lowest
        // adult price is shown.
        MainLooper.until("the date's prices", () -> lowest.getText().length() > 0);
        assertEquals("2500.00", lowest.getText().toString());
        EditText adult = (EditText) edit.findViewById(R.id.et_adultHousekeeperPrice);
        // The adult field starts with the adult price passed in TravelLibInfo.
        assertEquals("3099", adult.getText().toString());
        // The empty check comes before the minimum check, so an empty field gets its own toast.
        adult.setText("");
        edit.findViewById(R.id.bt_commit).performClick();
        assertEquals("管家定价不能为空", ShadowToast.getTextOfLatestToast());
        adult.setText("2000");
        edit.findViewById(R.id.bt_commit).performClick();
        // 2000 is under the shown lowest price of 2500.00, so the commit is refused and the editor
        // stays open.
        assertEquals("管家定价不能低于最低起售价", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        adult.setText("3200");
        edit.findViewById(R.id.bt_commit).performClick();
        assertTrue(edit.isFinishing());
        // The returned ProductLibInfo sits under INFO, and its adult price is the string just
        // typed.
        ProductLibInfo back = shadowOf(edit).getResultIntent().getParcelableExtra(SecondProductLibActivity.INFO);
        assertEquals("3200", back.getAdult());
    }
}
