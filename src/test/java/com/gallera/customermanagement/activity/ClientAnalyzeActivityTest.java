package com.gallera.customermanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClientAnalyzeActivityTest {

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
    }

    /** L3: tab 2 → 客户分析 → 访客数 → 客户分布: provinces listed, one map marker per region. */
    @Test
    public void customerAnalysisOpensTheDistributionByListAndMap() {
        FragmentHost home = FragmentHost.show(new StatisticAnalysisFragment());
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        Intent next = shadowOf(home).getNextStartedActivity();
        final ClientAnalyzeActivity a = Robolectric.buildActivity(ClientAnalyzeActivity.class, next).setup().get();
        final ListView rows = (ListView) a.findViewById(R.id.lv);
        MainLooper.until("the visitor row", () -> frame() && rows.getChildCount() > 0);
        String date = StandIn.requests("/v1/statistics/customer").get(0).getJSONObject("params").getString("date");
        JSONObject uv = call("/v1/statistics/customer", date).getJSONObject("visitorAnalysisUv");
        assertEquals(uv.getString("nowUv"), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertEquals(uv.getString("newVisitor"), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_new_client_count)).getText().toString());

        rows.getChildAt(0).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(date, next.getStringExtra("date"));
        final ClientDistributeActivity d = Robolectric.buildActivity(ClientDistributeActivity.class, next).setup().get();
        JSONObject expect = call("/v1/statistics/distribution", date);
        JSONArray regions = expect.getJSONArray("lists");
        assertTrue(regions.size() > 1);
        MainLooper.until("the province list", () -> frame() && ((ListView) d.findViewById(R.id.lv)).getChildCount() == regions.size());
        View first = ((ListView) d.findViewById(R.id.lv)).getChildAt(0);
        assertEquals(regions.getJSONObject(0).getString("province"), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(regions.getJSONObject(0).getString("count") + "个", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());

        d.findViewById(R.id.tv_distribute_map).performClick();
        MainLooper.until("a marker per region", () -> {
            frame();
            return ((MapView) d.findViewById(R.id.mapView)).getOverlays().size() == regions.size();
        });
        MainLooper.idleFor(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(expect.getJSONArray("coordinate").size(), ((MapView) d.findViewById(R.id.mapView)).getOverlays().size());
    }

    /** Lets the next frame (layout, animations) come. */
    static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    static JSONObject call(String path, String date) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("assistant_id", TestLogin.ID);
        form.put("date", date);
        form.put("type", "6");
        return JSON.parseObject(StandIn.post(path, form)).getJSONObject("data");
    }
}
