package com.gallera.weilv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.gallera.weilv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Test
    public void myOrdersOpensOnItsOwnEmptyPageWithoutTitleBar() {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertNull(activity.findViewById(R.id.tv_title));
    }
}
