package com.gallera.newrevision.activity.supplier;

import android.content.Intent;

import com.gallera.newrevision.fragment.SupplierShopFragment1;
import com.gallera.testsupport.Lists;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The header-less supplier list: cruise line supplier 203's cruises. */
@RunWith(RobolectricTestRunner.class)
public class SupplierShopActivity1Test {

    @Test
    public void cruiseSuppliersShopListsItsCruises() {
        StandIn.reset();
        TestLogin.login();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SupplierShopActivity1.class)
                .putExtra("supplierId", "203").putExtra("supplierCompany", "东方邮轮假期").putExtra("route_type", "-99");
        SupplierShopActivity1 shop = Robolectric.buildActivity(SupplierShopActivity1.class, in).setup().get();
        SupplierShopFragment1 list = Lists.fragment(shop, SupplierShopFragment1.class);
        MainLooper.until("the cruises", () -> Lists.names(list.mAdapter).equals(Arrays.asList("歌诗达赛琳娜号·上海-福冈-长崎5天4晚",
                "海洋量子号·上海-济州-上海4天3晚", "丽星邮轮处女星号·香港-岘港-下龙湾6天5晚")));
    }
}
