/*
 * Tests the product tab hosted in FragmentHost. It covers the four channel tabs, the supplier
 * channel and a tour channel page with their taps, and the error panels for refused loads. It also
 * covers the notice for an assistant without a shop, the reload of channel pages after re-creation
 * and the parsing of an empty first page. setUp resets StandIn before each test; most tests log in
 * before showChannels, and one deliberately shows the tab logged out. Pages are read from
 * f.fragments by index, and index 0 is the supplier channel.
 */
package com.gallera.newrevision.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallera.base.BaseRefreshFragment;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.v21Version.fragment.V21NewCruiseFragment;
import com.gallera.v21Version.fragment.V21NewTourFragment;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.weilv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewProductHomeFragmentTest {

    @Before
    public void setUp() {
        // Resetting before every test keeps one test's recorded requests and replies from reaching
        // the next.
        StandIn.reset();
    }

    /** Shows the product tab and waits for its channel tabs. */
    static NewProductHomeFragment showChannels() {
        NewProductHomeFragment f = new NewProductHomeFragment();
        FragmentHost.show(f);
        final RadioGroup tabs = (RadioGroup) f.getView().findViewById(R.id.rg_nav_content);
        MainLooper.until("channel tabs", () -> tabs.getChildCount() == 4);
        return f;
    }

    @Test
    public void channelsShowAsTabsAndOpenSuppliersDestinationsAndProducts() {
        TestLogin.login();
        NewProductHomeFragment f = showChannels();
        RadioGroup tabs = (RadioGroup) f.getView().findViewById(R.id.rg_nav_content);
        assertEquals("供应商", ((RadioButton) tabs.getChildAt(0)).getText().toString());

        // the supplier channel: hot destinations, then the newest suppliers; a tap opens the shop
        final BaseRefreshFragment suppliers = (BaseRefreshFragment) f.fragments.get(0);
        // Six rows are expected: the hot destinations, then the newest suppliers.
        MainLooper.until("suppliers", () -> suppliers.mAdapter.getCount() == 6);
        // Clicking with a null view at position 2 (id 2) selects the row expected to hold
        // 云南彩云之南旅游, which opens its shop screen.
        suppliers.mListView.performItemClick(null, 2, 2);
        Intent shop = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(V22SupplierShopListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("云南彩云之南旅游", shop.getStringExtra("supplierCompany"));

        tabs.getChildAt(1).performClick();
        final BaseRefreshFragment page = (BaseRefreshFragment) f.fragments.get(1);
        // The page's adapter is null until the page creates it after its tab is clicked, hence the
        // null check before getCount().
        MainLooper.until("channel products", () -> page.mAdapter != null && page.mAdapter.getCount() == 6);
        ListView list = page.mListView;

        // row 0: the destination grid; a tile opens the product list of that destination
        GridView grid = (GridView) page.mAdapter.getView(0, null, list).findViewById(R.id.one_grid);
        // Clicking the grid's first tile directly, with a null view, is enough to fire its
        // listener.
        grid.performItemClick(null, 0, 0);
        Intent tile = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(TourAndCruiseListActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("海南", tile.getStringExtra("route_type_name"));
        assertEquals("11", tile.getStringExtra("classify_id"));
        // The intent carries the tile's classify_id "11" together with route_type "-11".
        assertEquals("-11", tile.getStringExtra("route_type"));

        // then the channel's products; a tap opens the tour's detail
        View row = page.mAdapter.getView(1, null, list);
        assertEquals("三亚5日游·亚龙湾海景酒店", ((TextView) row.findViewById(R.id.tour_title)).getText().toString().trim());
        // This product is expected to show 已采购 on its purchase button.
        assertEquals("已采购", ((TextView) row.findViewById(R.id.purchaseBtn)).getText().toString());
        // Row 1 is the first product, below the destination grid at row 0.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(TourDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("productId"));
    }

    @Test
    public void aRefusedSupplierReloadShowsTheError() {
        TestLogin.login();
        NewProductHomeFragment f = showChannels();
        final BaseRefreshFragment suppliers = (BaseRefreshFragment) f.fragments.get(0);
        MainLooper.until("suppliers", () -> suppliers.mAdapter.getCount() == 6);
        // After logout, the manual reload through onRefreshing() is refused, and the error text
        // must replace the loaded suppliers.
        TestLogin.logout();
        suppliers.onRefreshing();
        final TextView error = (TextView) suppliers.getView().findViewById(R.id.error_txt);
        MainLooper.until("the error panel", () -> "服务器出去旅行了，请稍等片刻~".equals(error.getText().toString()));
    }

    @Test
    public void tappingTheDestinationRowOfAChannelOpensNothing() {
        TestLogin.login();
        NewProductHomeFragment f = showChannels();
        ((RadioGroup) f.getView().findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
        final BaseRefreshFragment page = (BaseRefreshFragment) f.fragments.get(1);
        MainLooper.until("channel products", () -> page.mAdapter != null && page.mAdapter.getCount() == 6);
        page.mListView.performItemClick(null, 0, 0); // row 0 is the destination grid, not a product
        // null here means the grid row's click started no activity at all.
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }

    @Test
    public void aRefusedChannelListShowsTheErrorAndReloads() {
        // No login here, so the channel list is refused and the warning panel shows.
        NewProductHomeFragment f = new NewProductHomeFragment();
        FragmentHost.show(f);
        final TextView warn = (TextView) f.getView().findViewById(R.id.wran_txt);
        MainLooper.until("error panel", () -> "获取标签失败,请重试".equals(warn.getText().toString()));
        TestLogin.login();
        // After logging in, the retry button must load the channels again and hide the no-data
        // layout.
        f.getView().findViewById(R.id.wran_load_again).performClick();
        MainLooper.until("channels after reload", () -> f.getView().findViewById(R.id.nodata_back_iv_lay).getVisibility() == View.GONE);
        assertEquals(4, ((RadioGroup) f.getView().findViewById(R.id.rg_nav_content)).getChildCount());
    }

    @Test
    public void anAssistantWithoutAShopSeesNoPurchasePermission() {
        // The account without a shop still gets the four channel tabs.
        TestLogin.login(TestLogin.PHONE_NO_SHOP, TestLogin.PASSWORD_NO_SHOP);
        NewProductHomeFragment f = showChannels();
        // findViewById(1) looks up the tab whose view id is 1, not the child at index 1 that
        // getChildAt(1) would give.
        f.getView().findViewById(R.id.rg_nav_content).findViewById(1).performClick();
        final BaseRefreshFragment page = (BaseRefreshFragment) f.fragments.get(1);
        // The page shows a notice instead of products, with the permission text in error_txt.
        MainLooper.until("notice", () -> page.getView().findViewById(R.id.wran_lay).getVisibility() == View.VISIBLE);
        assertEquals("您暂时没有采购权限,如需开通权限请联系您所属的销售商",
                ((TextView) page.getView().findViewById(R.id.error_txt)).getText().toString());
    }

    @Test
    public void channelPagesComeBackWithTheirTagsWhenTheScreenIsRecreated() {
        TestLogin.login();
        // start() returns the controller so the screen can be re-created; shown() then returns the
        // restored fragment, not the one passed in.
        ActivityController<FragmentHost> screen = FragmentHost.start(new NewProductHomeFragment());
        NewProductHomeFragment f = (NewProductHomeFragment) screen.get().shown();
        MainLooper.until("channel tabs", () -> ((RadioGroup) f.getView().findViewById(R.id.rg_nav_content)).getChildCount() == 4);
        ((RadioGroup) f.getView().findViewById(R.id.rg_nav_content)).getChildAt(2).performClick();
        // Three tag_product requests are expected once the third tab is chosen, one from each tour
        // channel page.
        MainLooper.until("the tour channels' products", () -> StandIn.requests("/api/concept_travel_v5/tag_product").size() >= 3);

        StandIn.clearRequests();
        screen.recreate();
        // The restored pages must send the same number of requests again, and each must carry
        // params.tag_type.
        MainLooper.until("the restored pages' products", () -> StandIn.requests("/api/concept_travel_v5/tag_product").size() >= 3);
        for (JSONObject request : StandIn.requests("/api/concept_travel_v5/tag_product")) {
            assertNotNull(request.toString(), request.getJSONObject("params").getString("tag_type"));
        }
    }

    @Test
    public void aFirstPageWithoutCategoriesOrProductsListsNothing() throws Exception {
        // A success reply whose data object is empty must give an empty array, not null as an
        // error reply does.
        String reply = "{\"status\":\"1\",\"msg\":\"获取成功\",\"data\":{}}";
        assertEquals(0, new V21NewTourFragment("国内游", "1", "-11").getJSONArray(reply).length());
        assertEquals(0, new V21NewCruiseFragment("邮轮", "2", "-5").getJSONArray(reply).length());
    }
}
