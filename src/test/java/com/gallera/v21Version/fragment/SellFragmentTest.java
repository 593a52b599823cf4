package com.gallera.v21Version.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;
import com.gallera.testsupport.FragmentHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SellFragmentTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    @Test
    public void myShopTabListsProductsOnSale() {
        FragmentHost home = FragmentHost.show(new SellFragment());
        MainLooper.until("on-sale list", () -> {
            ListView lv = (ListView) home.findViewById(R.id.mViewPager).findViewById(R.id.listview);
            return lv.getAdapter().getCount() > 0;
        });
        ListView lv = (ListView) home.findViewById(R.id.mViewPager).findViewById(R.id.listview);
        System.out.println("COUNT " + lv.getAdapter().getCount());
    }
}
