package com.gallera.i9smoke;

import android.app.Activity;
import android.content.Intent;

import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeI9Test {
    @Test
    public void smoke() throws Exception {
        StandIn.start();
        TestLogin.login();
        String[] names = {
            "com.gallera.personalcenter.activity.MyProductLibActivity",
            "com.gallera.personalcenter.activity.ProductLibActivity",
            "com.gallera.personalcenter.activity.MyLibProductAct",
            "com.gallera.personalcenter.activity.SetMyProductFiterAct",
            "com.gallera.tour.activity.calendar_activity.SecondProductLibActivity",
            "com.gallera.tour.activity.calendar_activity.NewSecondProductLibActivity",
            "com.gallera.newrevision.activity.SupplierShopActivity",
            "com.gallera.newrevision.SupplierShop.activity.NewSupplierShopActivity",
            "com.gallera.shop.activity.ShopCruiseActivity",
            "com.gallera.shop.activity.ShopTourListActivity",
            "com.gallera.v21Version.activity.V21SupplierShopListActivity",
            "com.gallera.newfilter.activity.FilterAct",
            "com.gallera.newfilter.activity.SelectFilterDataAct",
            "com.gallera.newrevision.activity.WeiYouHuiListActivity",
        };
        for (String n : names) {
            System.out.println("=== " + n);
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
                i.putExtra("supplier_id", "201");
                i.putExtra("cat_id", "-11");
                Activity a = Robolectric.buildActivity(c, i).setup().get();
                MainLooper.idleFor(1500);
                System.out.println("OK " + n + " finishing=" + a.isFinishing());
            } catch (Throwable t) {
                System.out.println("FAIL " + n);
                t.printStackTrace(System.out);
            }
        }
    }
}
