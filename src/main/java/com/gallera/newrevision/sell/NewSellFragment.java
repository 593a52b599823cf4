/*
 * Hosts a row of category tabs above a ViewPager of product list fragments. loaddata posts the
 * user's assistant and branch ids and turns the returned tags into ColumnItem entries in the
 * static tabTitle list. It then builds one fragment per tab in fragments, and only after that
 * calls initView to lay out the radio buttons, the sliding indicator and the pager adapter. Tab
 * clicks and page swipes drive each other and keep pos and the static route fields on the selected
 * tab, which the filter button, the filter dialog and the refresh calls read. A failed request or
 * a non-success status shows the warning panel with a retry button.
 */
package com.gallera.newrevision.sell;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseFragment;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.bean.ColumnItem;
import com.gallera.newrevision.widget.SyncHorizontalScrollView;
import com.gallera.personalcenter.activity.MyLibProductAct;
import com.gallera.personalcenter.searchresult.MyProductLibFragment;
import com.gallera.tour.help.LibFilterCustomDialog;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSellFragment extends BaseFragment {

    private ImageView right_img;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private LinearLayout nodata_back_iv_lay;
    private ImageView nodata_back_iv;
    private TextView wran_txt;
    private Button wran_load_again;
    private ViewPager mViewPager;
    private LayoutInflater mInflater;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Static, so all instances share one tab list; it is cleared and refilled on each successful
     * load, and pos indexes both it and fragments.
     */
    private static List<ColumnItem> tabTitle = new ArrayList<ColumnItem>();
    public int pos = 0;
    public static boolean is_refresh_ptoduct = false;

    /**
     * Static state for the selected tab, rewritten on every tab change; the filter button passes
     * route_type and route_type_name to FilterAct as cat_id and title.
     */
    public static String supply_type = "";
    public static String route_type_name = "供应商";
    public static String route_type = "70";
    public static String tag_type = "6";

    /**
     * Width of one tab and of the indicator, a fifth of the screen width.
     */
    private int indicatorWidth;
    /**
     * Left edge the indicator last moved to, used as the start of the next slide animation.
     */
    private int currentIndicatorLeft = 0;

    @Override
    public int getLayoutId() {
        return R.layout.new_sell_fragment;
    }

    @Override
    public void initViews(View root) {
        right_img = (ImageView) root.findViewById(R.id.right_img);
        rl_nav = (RelativeLayout) root.findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) root.findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) root.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) root.findViewById(R.id.iv_nav_indicator);
        mViewPager = (ViewPager) root.findViewById(R.id.mViewPager);
        nodata_back_iv_lay = (LinearLayout) root.findViewById(R.id.nodata_back_iv_lay);
        nodata_back_iv = (ImageView) root.findViewById(R.id.nodata_back_iv);
        wran_txt = (TextView) root.findViewById(R.id.wran_txt);
        wran_load_again = (Button) root.findViewById(R.id.wran_load_again);
        wran_load_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loaddata();
            }
        });
        // Tabs and pages are built only once this request succeeds; the retry button above calls
        // it again.
        loaddata();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one request triggers a single reload; the cast
        // follows initFragmentList, where product type "-5" gets a SellCruiseFragment and any
        // other type a SellTourFragment.
        if (is_refresh_ptoduct) {
            is_refresh_ptoduct = false;
            if (fragments != null && fragments.size() > 0) {
                if ("-5".equals(tabTitle.get(pos).getProduct_type())&&fragments.size()>pos) {
                    SellCruiseFragment homeFragment = (SellCruiseFragment) fragments.get(pos);
                    homeFragment.onRefreshing();
                } else {
                    SellTourFragment homeFragment = (SellTourFragment) fragments.get(pos);
                    homeFragment.onRefreshing();
                }
            }
        }

    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide screen gives 216 px per tab, so five tabs fill the width and
        // any more make the bar scroll.
        indicatorWidth = dm.widthPixels / 5;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, getActivity());
        mInflater = LayoutInflater.from(getActivity());
        initNavigationHSV();
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        setListener();
        // Checking the first button fires onCheckedChanged, which sets pos and the static route
        // fields for tab 0.
        mViewPager.setCurrentItem(0);
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still kept alive.
        mViewPager.setOffscreenPageLimit(0);

    }

    private void setListener() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                TourHelpBean.timeScreen = null;
                TourHelpBean.ctlxScreen = null;
                TourHelpBean.cglxScreen = null;
                TourHelpBean.proScreen = null;
                TourHelpBean.cityScreen = null;
                TourHelpBean.sort = null;
                TourHelpBean.productlxScreen = null;
                TourHelpBean.cpflScreen = tabTitle.get(pos).getTag_name();
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                    pos = position;
                    route_type_name = tabTitle.get(pos).getTag_name();
                    route_type = tabTitle.get(pos).getProduct_type();
                    tag_type = tabTitle.get(pos).getTag_type();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TourHelpBean.timeScreen = null;
                TourHelpBean.ctlxScreen = null;
                TourHelpBean.cglxScreen = null;
                TourHelpBean.proScreen = null;
                TourHelpBean.cityScreen = null;
                TourHelpBean.sort = null;
                TourHelpBean.productlxScreen = null;

                // Button ids are their tab indices, set in initNavigationHSV, so checkedId works
                // directly as a list index and a pager index.
                pos = checkedId;
                TourHelpBean.cpflScreen = tabTitle.get(pos).getTag_name();
                route_type_name = tabTitle.get(pos).getTag_name();
                route_type = tabTitle.get(pos).getProduct_type();
                tag_type = tabTitle.get(pos).getTag_type();
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // The indicator slides from its last left edge to the checked button's left
                    // edge over 100 ms; setFillAfter keeps it there because the view itself is not
                    // moved.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    // Passing false switches pages without the swipe animation.
                    mViewPager.setCurrentItem(checkedId, false);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    if (rg_nav_content.getChildCount() > 2) {
                        // Scrolls so the checked tab sits where the third tab starts: with 216 px
                        // tabs, tab 4 gives 864 - 432 = 432, while tabs 0 and 1 give a negative
                        // target toward the start.
                        mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                    }
                }
            }
        });
        right_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the filter screen for the current tab using the static route fields.
                Intent intent = new Intent();
                intent.setClass(getActivity(), FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "1");
                bundle.putString("cat_id", route_type);
                bundle.putString("title", route_type_name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initNavigationHSV() {
        // Old buttons are removed first because this runs again after every successful load.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            // Inflated without a parent; the explicit layout params give each button the indicator
            // width and full height.
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.main_top_item, null);
            rb.setId(i);
            rb.setText(tabTitle.get(i).getTag_name());
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    private void loaddata() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        String url = "https://www.travel-app.example/api/concept_travel/app_my_travel_list_tag";
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(getActivity(), "id"));
        NetHelper.bindLifecycel(this).post(url).setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only status 1 rebuilds the tabs; any other status shows the no-data panel
                    // and leaves tabTitle as it was.
                    if (1 == obj.optInt("status")) {
                        nodata_back_iv_lay.setVisibility(View.GONE);
                        tabTitle.clear();
                        JSONArray arr = obj.optJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            ColumnItem item = new ColumnItem();
                            item.setTag_name(o.optString("name"));
                            item.setProduct_type(o.optString("route_type"));
                            tabTitle.add(item);
                        }
                        initFragmentList();
                        // With an empty tag list, the fragments are cleared but initView is
                        // skipped, so the old tab views are not rebuilt.
                        if (arr.length() > 0)
                            initView();
                    } else {
                        nodata_back_iv_lay.setVisibility(View.VISIBLE);
                        nodata_back_iv.setImageResource(R.drawable.no_data_img);
                        wran_txt.setText("没有找到你要的结果");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                // Error type -3 shows the no-network image and text; every other error type shows
                // the server-error image and text.
                if (errorType == -3) {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.no_net_img);
                    wran_txt.setText("网络君已失联，请检查您的网络~");
                } else if (errorType == -1) {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                } else if (errorType == -2) {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                } else {
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                }
            }
        });
    }

    /**
     * Pages in tab order: entry i matches tabTitle entry i and radio button id i.
     */
    List<Fragment> fragments = new ArrayList<>();//一个tab页面对应的fragment

    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the prebuilt fragment instead of creating one.
            return fragments.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return tabTitle.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page when the data set changes,
            // so a rebuilt tab list replaces the old fragments.
            return POSITION_NONE;
        }

    }

    protected void initFragmentList() {
        // Rebuilds one fragment per tab, and each kind receives this fragment plus the tab's name
        // and product type.
        if (fragments != null)
            fragments.clear();
        for (int i = 0; i < tabTitle.size(); i++) {
            Fragment ft;
            if (tabTitle.get(i).getProduct_type().equals("-5")) {
                ft = new SellCruiseFragment(this, tabTitle.get(i).getTag_name(),tabTitle.get(i).getProduct_type());
            } else {
                ft = new SellTourFragment(this, tabTitle.get(i).getTag_name(),tabTitle.get(i).getProduct_type());
            }
            fragments.add(ft);
        }
    }

    public void onRefresh() {
        loaddata();
    }

    /**
     * Reloads only the selected tab's page, choosing the cast by the same "-5" rule as
     * initFragmentList.
     */
    public void onRefreshFragment() {
        if (fragments != null && fragments.size() > 0) {
            if ("-5".equals(tabTitle.get(pos).getProduct_type())) {
                SellCruiseFragment homeFragment = (SellCruiseFragment) fragments.get(pos);
                homeFragment.onRefreshing();
            } else {
                SellTourFragment homeFragment = (SellTourFragment) fragments.get(pos);
                homeFragment.onRefreshing();
            }
        }
    }

    /**
     * Shows a city filter dialog for the current tab's product type at the bottom of the screen.
     * When isSkip is true, confirming sets MyProductLibFragment.pre_mode to 1 and opens
     * MyLibProductAct in tour mode with the tab name as title.
     */
    public void toastDialog(int resID, final boolean isSkip) {
        LibFilterCustomDialog.Builder builder = new LibFilterCustomDialog.Builder(getActivity());
        builder.setContentView(resID);
        builder.setUrl("https://www.travel-app.example/api/concept_travel/app_my_travel_list_city");
        builder.setTab(tabTitle.get(pos).getProduct_type());
        final LibFilterCustomDialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        d.setConfirmClick(new LibFilterCustomDialog.ConfirmClick() {
            @Override
            public void onConfirmClick() {
                if (isSkip) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", "tour");
                    MyProductLibFragment.pre_mode = 1;
                    intent.putExtras(bundle);
                    intent.setClass(NewSellFragment.this.getActivity(), MyLibProductAct.class);
                    intent.putExtra("title", tabTitle.get(pos).getTag_name());
                    startActivity(intent);
                }
            }
        });
        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);
        d.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度占屏幕
        lp.width = DeviceUtils.getScreenWidth(getActivity());
        // The attributes are written back after show so the window takes the new width.
        d.getWindow().setAttributes(lp);
    }

    /**
     * Shows or hides the filter button.
     */
    public void visableRightImg(boolean flag) {
        if (flag) {
            right_img.setVisibility(View.VISIBLE);
        } else {
            right_img.setVisibility(View.GONE);
        }
    }
}
