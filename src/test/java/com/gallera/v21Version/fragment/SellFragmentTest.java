/*
 * Tests the assistant's own shop, SellFragment, shown inside FragmentHost. Setup resets data, logs
 * in, shows the fragment and waits for the first page to list products. names reads the
 * product_name of each JSONObject row on the ViewPager's current page, and waitFor polls until
 * that list equals the expected one. The tests cover switching between on-sale and to-list,
 * sorting, filtering and category tabs, taking a picked product off the shelf, sharing from a
 * product's detail, and the shown page after recreation.
 */
package com.gallera.v21Version.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallera.newfilter.activity.FilterAct;
import com.gallera.testsupport.FragmentHost;
import com.gallera.testsupport.MainLooper;
import com.gallera.testsupport.StandIn;
import com.gallera.testsupport.TestLogin;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.BaseDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SellFragmentTest {

    private SellFragment shop;
    /**
     * The hosting activity; screens the fragment starts and the results they return go through it.
     */
    private FragmentHost host;

    @Before
    public void setUp() {
        StandIn.reset();
        TestLogin.login();
        shop = new SellFragment();
        host = FragmentHost.show(shop);
        MainLooper.until("first page", () -> names().size() > 0);
    }

    /** The list of the page shown. */
    private ListView list() {
        ViewPager pager = (ViewPager) shop.getView().findViewById(R.id.mViewPager);
        // Gives null while the pager has no adapter or the page has no view yet; names then
        // returns an empty list, so a wait just keeps polling.
        if (pager.getAdapter() == null) return null;
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listview);
    }

    /** The product names the shown page lists. */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        ListView lv = list();
        // lv is checked on every pass, so a null list yields no names instead of failing.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof JSONObject) out.add(((JSONObject) o).optString("product_name"));
        }
        return out;
    }

    private void waitFor(String what, List<String> expected) {
        MainLooper.until(what, () -> names().equals(expected));
    }

    @Test
    public void productsOnSaleAndToListAreShownSortedAndFiltered() {
        RadioGroup tabs = (RadioGroup) shop.getView().findViewById(R.id.rg_nav_content);
        // Four category tabs, the first labelled 国内游, and the first page lists one product.
        assertEquals(4, tabs.getChildCount());
        assertEquals("国内游", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("三亚5日游·亚龙湾海景酒店"), names());

        shop.getView().findViewById(R.id.sell_to_list_txt).performClick();
        waitFor("to-list page", Arrays.asList("丽江大理6日游·古城双飞", "西双版纳4日游·热带雨林"));
        shop.getView().findViewById(R.id.sell_sort_txt).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) sort.getContentView().findViewById(R.id.nlv_tourandcruise_pop)).performItemClick(null, 3, 3);
        // Position 3 of the sort popup orders by price, cheapest first, so the two to-list
        // products swap and the sort label becomes 价格.
        waitFor("cheapest first", Arrays.asList("西双版纳4日游·热带雨林", "丽江大理6日游·古城双飞"));
        assertEquals("价格", ((TextView) shop.getView().findViewById(R.id.sell_sort_txt)).getText().toString());

        shop.getView().findViewById(R.id.sell_filter_txt).performClick();
        // The filter screen is started from the host activity, so its intent and result go through
        // the host's shadow.
        Intent toFilter = shadowOf(host).getNextStartedActivity();
        assertEquals(FilterAct.class.getName(), toFilter.getComponent().getClassName());
        // Handing back FILTER_RESULT_OK with an f_city filter must narrow the list to one product.
        shadowOf(host).receiveResult(toFilter, FilterAct.FILTER_RESULT_OK, new Intent().putExtra("filters_json", "{\"f_city\":\"330100\"}"));
        waitFor("from Hangzhou", Arrays.asList("西双版纳4日游·热带雨林"));

        ((RadioButton) tabs.getChildAt(3)).setChecked(true);
        // After switching to the fourth tab, its on-sale product shows; the to-list button then
        // switches that tab to its own to-list product.
        waitFor("cruises on sale", Arrays.asList("歌诗达赛琳娜号·上海-福冈-长崎5天4晚"));
        shop.getView().findViewById(R.id.sell_to_list_txt).performClick();
        waitFor("cruises to list", Arrays.asList("海洋量子号·上海-济州-上海4天3晚"));
    }

    @Test
    public void pickedProductsAreTakenOffShelfTogether() {
        shop.getView().findViewById(R.id.sell_edit_txt).performClick();
        assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.select_linear).getVisibility());
        ListView lv = list();
        // Picking the first row in edit mode must enable the operate button.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertTrue(shop.getView().findViewById(R.id.sell_oper_btn).isEnabled());
        shop.getView().findViewById(R.id.sell_oper_btn).performClick();
        // The confirmation is the latest dialog, confirmed through its confirm_bt field.
        BaseDialog confirm = (BaseDialog) ShadowDialog.getLatestDialog();
        confirm.confirm_bt.performClick();
        MainLooper.until("taken off", () -> "下架成功！".equals(ShadowToast.getTextOfLatestToast()));
        // StandIn's shelves record for product 3001 must now hold status "2".
        assertEquals("2", StandIn.find("shelves", "product_id", "3001").getString("status"));
        waitFor("empty page", new ArrayList<String>());
        // Once the page is empty, the selection bar must be hidden again.
        assertEquals(View.GONE, shop.getView().findViewById(R.id.select_linear).getVisibility());
    }

    @Test
    public void productOnSaleIsSharedFromItsDetail() {
        // ShareSDK is reset first, so the last share record read below comes from this test.
        ShareSDK.reset();
        ListView lv = list();
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent toDetail = shadowOf(host).getNextStartedActivity();
        TourDetailsActivity detail = Robolectric.buildActivity(TourDetailsActivity.class, toDetail).setup().get();
        MainLooper.until("my product's detail", () -> ((TextView) detail.findViewById(R.id.tour_details_name)).length() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tour_details_share).getVisibility());
        detail.findViewById(R.id.tour_details_share).performClick();
        // Item 0 of the share chooser is the one expected to share to Wechat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        MainLooper.until("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        ShareSDK.ShareRecord shared = ShareSDK.getLastShareRecord();
        assertEquals(Wechat.NAME, shared.getPlatform());
        assertEquals("三亚5日游·亚龙湾海景酒店", shared.getTitle());
        assertTrue(shared.getUrl().endsWith("/mobile/travel/detail?product_id=3001&assistant_id=1001&channel=android"));
    }

    @Test
    public void theShownPageComesBackWithItsCategoryWhenTheScreenIsRecreated() {
        // A second host is started through a controller because recreate needs one; shop is read
        // from it again after recreate, since the restored fragment is a different object.
        ActivityController<FragmentHost> screen = FragmentHost.start(new SellFragment());
        shop = (SellFragment) screen.get().shown();
        waitFor("first page", Arrays.asList("三亚5日游·亚龙湾海景酒店"));

        // Clearing before recreate means only the requests of the restored page are checked.
        StandIn.clearRequests();
        screen.recreate();
        shop = (SellFragment) screen.get().shown();
        waitFor("the restored first page", Arrays.asList("三亚5日游·亚龙湾海景酒店"));
        for (com.alibaba.fastjson.JSONObject request : StandIn.requests("/api/concept_travel_v5/assistant_product_list")) {
            assertNotNull(request.toString(), request.getJSONObject("params").getString("cat_id"));
        }
    }
}
