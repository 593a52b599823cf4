/*
 * Checks that CertificationFaildActivity, opened for an account whose certification failed, shows
 * the loaded reason and that its retry button starts HousekeeperCertificationActivity.
 */
package com.gallera.certification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificationFaildActivityTest {

    @Test
    public void failedCertificationShowsTheReasonAndRetryOpensTheForm() {
        StandIn.reset();
        TestLogin.login(TestLogin.PHONE_2, TestLogin.PASSWORD_2);
        CertificationFaildActivity failed = Robolectric.buildActivity(CertificationFaildActivity.class).setup().get();
        TextView reason = (TextView) failed.findViewById(R.id.faild_txt1);
        // The reason arrives after the activity is set up, so the test waits for the text to
        // become non-empty before comparing it.
        MainLooper.until("reason", () -> reason.getText().length() > 0);

        assertEquals("身份证照片模糊，请重新拍摄上传", reason.getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.faild_lay).getVisibility());
        assertEquals("重新认证", ((TextView) failed.findViewById(R.id.start_cert)).getText().toString());
        // Only the start intent is checked; the form activity itself is not built.
        failed.findViewById(R.id.start_cert).performClick();
        assertEquals(HousekeeperCertificationActivity.class.getName(),
                shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }
}
