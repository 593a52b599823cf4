/*
 * Shows a strip of product tabs loaded from the server above a ViewPager with one list fragment
 * per tab. loaddata posts the user's id, fills the static tabTitle list from the reply, then
 * initFragmentList builds one fragment per tag and initView builds the radio-button strip, the
 * indicator and the pager adapter. tabTitle, fragments and lins_with are parallel lists indexed by
 * tab position; pos and the static route_type_name, route_type and tag_type mirror the selected
 * tab. Swipes and taps drive each other: a page change clicks the matching radio button, whose
 * checked listener moves the indicator, switches the pager and scrolls the strip.
 */
package com.gallera.newrevision.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.gallera.newrevision.activity.NavigationbarActivity;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.newrevision.bean.ColumnItem;
import com.gallera.newrevision.widget.SyncHorizontalScrollView;
import com.gallera.v21Version.fragment.V21NewCruiseFragment;
import com.gallera.v21Version.fragment.V21NewTourFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.ProductSearchActivity;
import com.gallera.weilv.db.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page order, strip order and fragment order all follow tabTitle, so any change to how tabs are
 * built must keep the three in step.
 */
public class NewProductHomeFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance and survives view recreation; it is cleared and
     * refilled on each successful load and read by the adapter's getCount.
     */
    private static List<ColumnItem> tabTitle = new ArrayList<ColumnItem>();
    /**
     * Holds no value until something outside this class assigns one; nothing here reads or writes
     * it.
     */
    public static String supply_type = "";
    /**
     * These three mirror the selected tab's name, product type and tag type; they are rewritten on
     * every page change or tab check.
     */
    public static String route_type_name = "供应商";
    public static String route_type = "70";
    public static String tag_type = "6";
    /**
     * Read and cleared in onResume: is_refresh reloads all tabs, while is_refresh_ptoduct
     * refreshes only the current page.
     */
    public static boolean is_refresh = false;
    public static boolean is_refresh_ptoduct = false;  //刷新当前产品列表
    private RelativeLayout top_search_lay;
    /**
     * Index of the selected tab, used by onResume to find the page to refresh.
     */
    public int pos = 0;
    private View top_bar;
    private LinearLayout add_channel;
    private SyncHorizontalScrollView mHsv;     //标签栏
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;  //选中高亮
    private RelativeLayout rl_nav;
    /**
     * X position the indicator animation starts from; updated after each tab check so the next
     * animation begins where the last one ended.
     */
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    private LinearLayout nodata_back_iv_lay;
    private ImageView nodata_back_iv;
    private TextView wran_txt;
    private Button wran_load_again;
    /**
     * Indicator width for each tab, filled in initNavigationHSV in tab order and read by position
     * in both listeners.
     */
    private List<Integer> lins_with = new ArrayList<Integer>();
    private int indicatorWidth;

    @Override
    public int getLayoutId() {
        return R.layout.new_home_fragment;
    }

    List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void initViews(View root) {
        top_bar = root.findViewById(R.id.top_bar);
        // The top bar is hidden while ProductSearchActivity.is_act is set and shown otherwise.
        if (ProductSearchActivity.is_act) {
            top_bar.setVisibility(View.GONE);
        } else {
            top_bar.setVisibility(View.VISIBLE);
        }
        top_search_lay = (RelativeLayout) root.findViewById(R.id.top_search_lay);
        rl_nav = (RelativeLayout) root.findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) root.findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) root.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) root.findViewById(R.id.iv_nav_indicator);
        add_channel = (LinearLayout) root.findViewById(R.id.add_channel);

        mViewPager = (ViewPager) root.findViewById(R.id.mViewPager);
        nodata_back_iv_lay = (LinearLayout) root.findViewById(R.id.nodata_back_iv_lay);
        nodata_back_iv = (ImageView) root.findViewById(R.id.nodata_back_iv);
        wran_txt = (TextView) root.findViewById(R.id.wran_txt);
        wran_load_again = (Button) root.findViewById(R.id.wran_load_again);
        // The retry button on the error panel runs the same tag request as the first load.
        wran_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loaddata();
            }
        });
        loaddata();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before it is acted on, so a request runs once per resume.
        if (is_refresh) {
            is_refresh = false;
            loaddata();
        }
        if (is_refresh_ptoduct) {
            is_refresh_ptoduct = false;
            // The cast below must match the class initFragmentList picked for this position with
            // the same tag_type and new_page rules, or it throws ClassCastException.
            if (fragments != null && fragments.size() > 0) {
                if ("1".equals(tabTitle.get(pos).getTag_type()) || "3".equals(tabTitle.get(pos).getTag_type())) // 线路类产品
                {
                    if ("1".equals(tabTitle.get(pos).getNew_page())) {
                        V21NewTourFragment homeFragment = (V21NewTourFragment) fragments.get(pos);
                        homeFragment.onRefreshing();
                    } else {
                        HomeTourListFragment homeFragment = (HomeTourListFragment) fragments.get(pos);
                        homeFragment.onRefreshing();
                    }
                } else if ("2".equals(tabTitle.get(pos).getTag_type()) || "4".equals(tabTitle.get(pos).getTag_type()) || "5".equals(tabTitle.get(pos).getTag_type()))   // 邮轮类产品
                {
                    if ("1".equals(tabTitle.get(pos).getNew_page())) {
                        V21NewCruiseFragment homeFragment = (V21NewCruiseFragment) fragments.get(pos);
                        homeFragment.onRefreshing();
                    } else {
                        HomeCruiseLisrFragment homeFragment = (HomeCruiseLisrFragment) fragments.get(pos);
                        homeFragment.onRefreshing();
                    }
                } else {
                    HomeSupplierListFragment homeFragment = (HomeSupplierListFragment) fragments.get(pos);
                    homeFragment.onRefreshing();
                }
            }
        }
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width, less the value SyncHorizontalScrollView.dip2px returns for 50, split four
        // ways; initNavigationHSV later replaces this width with the first tab's own width.
        indicatorWidth = (dm.widthPixels - SyncHorizontalScrollView.dip2px(getActivity(), 50)) / 4;

        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, getActivity());
        mInflater = LayoutInflater.from(getActivity());
        initNavigationHSV();
        // A new adapter is built on every successful non-empty load, so the pager rebuilds its
        // pages from the fresh fragments list.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
        // ViewPager raises any limit below 1 to 1, so one neighbouring page on each side stays
        // alive.
        mViewPager.setOffscreenPageLimit(0);
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        add_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NavigationbarActivity.class);
                startActivity(intent);
            }

        });

        //ViewPager滑动监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The size check skips positions that have no radio button yet.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
                    cursor_Params.width = lins_with.get(position);// 重新设置滑动下标的宽
                    iv_nav_indicator.setLayoutParams(cursor_Params);

                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick(); //模仿点击事件
                    // The click above already runs the checked listener, which sets these same
                    // fields and calls setCurrentItem on the page that is already current, so the
                    // two listeners do not loop.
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
        //RadioGroup选中状态改变监听
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio button ids were set to their index in initNavigationHSV, so checkedId
                // is the tab position.
                pos = checkedId;
                route_type_name = tabTitle.get(pos).getTag_name();
                route_type = tabTitle.get(pos).getProduct_type();
                tag_type = tabTitle.get(pos).getTag_type();
                // checkedId就是这个RadioButton的ID，即其在标签栏中的序号
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(),
                            0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // setFillAfter keeps the indicator drawn at the end position, because the
                    // animation does not move the view's real layout.
                    animation.setFillAfter(true);

                    ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
                    cursor_Params.width = lins_with.get(checkedId);// 重新设置滑动下标的宽
                    iv_nav_indicator.setLayoutParams(cursor_Params);

                    //执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    // Passing false switches pages without a scroll animation.
                    mViewPager.setCurrentItem(checkedId, false); //ViewPager 跟随一起 切换

                    //记录当前 下标的距最左侧的 距离
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    if (rg_nav_content.getChildCount() > 2) {
                        // From the third tab on, the strip scrolls so the checked tab sits where
                        // the third tab starts: a tab at left 600 with the third tab at 300
                        // scrolls to 300. The first two tabs aim at a negative x, that is, toward
                        // the start of the strip.
                        mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                    }
                }
            }
        });

        top_search_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(getActivity(),
                        NewSearchActivity.class);
                // The intent type carries the "searchhome" marker string to NewSearchActivity.
                intent2.setType("searchhome");
                startActivity(intent2);
            }
        });

    }

    /**
     * 初始化标签导航条
     */
    private void initNavigationHSV() {
        // Clearing both first lets a reload replace the strip instead of adding to it.
        rg_nav_content.removeAllViews();
        lins_with.clear();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.main_top_item, null);
            // Id equals index; the checked listener depends on this.
            rb.setId(i);
            rb.setText(tabTitle.get(i).getTag_name());

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The width is the title measured with getTextPaint at size 19, passed through dip2px:
            // a 38-unit measurement at density 3 gives (int)(114 + 0.5) = 114.
            params.width = dip2px(getActivity(), getTextPaint().measureText(tabTitle.get(i).getTag_name()));
            lins_with.add(dip2px(getActivity(), getTextPaint().measureText(tabTitle.get(i).getTag_name())));
            // The 20 here goes through px2dip: at density 3 each margin is (int)(20 / 3 + 0.5) =
            // 7.
            params.rightMargin = px2dip(getActivity(), 20);
            params.leftMargin = px2dip(getActivity(), 20);

            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(params);
            rg_nav_content.addView(rb);
        }

        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        // Needs at least one tab, or get(0) throws; loaddata calls initView only when the reply
        // had entries.
        cursor_Params.width = lins_with.get(0);// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

    }

    /**
     * A new Paint is built on every call, twice per tab in initNavigationHSV.
     */
    public Paint getTextPaint() {
        /** 根据文本编写的笔 */
        Paint mTextPaint = new Paint();
        // 设置画笔颜色
        mTextPaint.setARGB(225, 75, 75, 75);
        // 设置画出的地方的风格：STROKE（描边）， FILL（填充）和FILL_AND_STROKE（描边加填充）
        Paint.Style style = mTextPaint.getStyle();
        // Sets the style to the one it already has, so the default style stays.
        mTextPaint.setStyle(style);
        mTextPaint.setTextSize(19);// 设置文字大小
        // This replaces the ARGB color set above; measureText does not depend on color.
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setFakeBoldText(true);
        // 设置抗锯齿效果
        mTextPaint.setAntiAlias(true);
        return mTextPaint;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole value for positive input: 20
        // px at density 2 gives (int)(10.5) = 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as px2dip: 10 at density 2 gives (int)(20.5) = 20.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 网络请求产品标签
     */
    private void loaddata() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        String url = "http://api.example/app/assistant_tag/find_tag_new";
        // The assistant id comes from the cached user info; show_dzy is always sent as "show".
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
        map.put("show_dzy", "show");
        NetHelper.bindLifecycel(this).post(url).setParameters(map).resultString(new StringCallback() {

            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only a flag of 1 counts as success; any other flag shows the error panel and
                    // leaves the current tabs, fragments and pager as they were.
                    if (1 == obj.optInt("flag")) {
                        nodata_back_iv_lay.setVisibility(View.GONE);

                        tabTitle.clear();
                        // A missing or non-array data field is treated as an empty list.
                        JSONArray arr = obj.optJSONArray("data");
                        if (arr == null) {
                            arr = new JSONArray();
                        }
                        for (int i = 0; i < arr.length(); i++) {
                            // getJSONObject throws for an entry that is not an object; the catch
                            // below then only logs it, with tabTitle cleared and holding just the
                            // entries read so far, while fragments and views are not rebuilt.
                            JSONObject o = arr.getJSONObject(i);
                            ColumnItem item = new ColumnItem();
                            // optString yields an empty string for an absent field, so a tag
                            // without tag_type falls through to the supplier page in
                            // initFragmentList.
                            item.setTag_id(o.optString("tag_id"));
                            item.setTag_name(o.optString("tag_name"));
                            item.setProduct_type(o.optString("product_type"));
                            item.setTag_type(o.optString("tag_type"));
                            item.setNew_page(o.optString("new_page"));
                            tabTitle.add(item);
                        }
                        // Fragments are rebuilt even for an empty list, leaving both lists empty.
                        // The strip is then emptied and the pager is notified.
                        initFragmentList();
                        if (arr.length() > 0) {
                            initView();
                        } else {
                            rg_nav_content.removeAllViews();
                            lins_with.clear();
                            // mAdapter is null if no non-empty load has happened yet; otherwise,
                            // with getCount now 0 and getItemPosition returning POSITION_NONE, the
                            // pager drops its pages.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        nodata_back_iv_lay.setVisibility(View.VISIBLE);
                        nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                        wran_txt.setText("获取标签失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                // Code -3 gets the no-network image and text; every other code, including -1 and
                // -2, gets the server-error image and the same text.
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
     * 对外公布的刷新方法
     */
    public void onRefresh() {
        // Reloads the tags and, on success, rebuilds fragments and the strip.
        loaddata();
    }

    /**
     * Builds a new fragment for every tab each time, so the pager never reuses earlier instances
     * after a reload.
     */
    protected void initFragmentList() {
        if (fragments != null) {
            fragments.clear();
        }
        for (int index = 0; index < tabTitle.size(); index++) {
            Fragment ft;
            // Tag types 1 and 3 get a tour page, 2, 4 and 5 a cruise page, and any other value a
            // supplier page; new_page equal to "1" picks the V21 version of a tour or cruise page.
            if ("1".equals(tabTitle.get(index).getTag_type()) || "3".equals(tabTitle.get(index).getTag_type())) // 线路类产品
            {
                if ("1".equals(tabTitle.get(index).getNew_page())) {
                    ft = new V21NewTourFragment(tabTitle.get(index).getTag_name(), tabTitle.get(index).getTag_type(), tabTitle.get(index).getProduct_type());
                } else {
                    ft = new HomeTourListFragment(tabTitle.get(index).getTag_name(), tabTitle.get(index).getTag_type(), tabTitle.get(index).getProduct_type());
                }

            } else if ("2".equals(tabTitle.get(index).getTag_type()) || "4".equals(tabTitle.get(index).getTag_type()) || "5".equals(tabTitle.get(index).getTag_type()))   // 邮轮类产品
            {
                if ("1".equals(tabTitle.get(index).getNew_page())) {
                    ft = new V21NewCruiseFragment(tabTitle.get(index).getTag_name(), tabTitle.get(index).getTag_type(), tabTitle.get(index).getProduct_type());
                } else {
                    ft = new HomeCruiseLisrFragment(tabTitle.get(index).getTag_name(), tabTitle.get(index).getTag_type(), tabTitle.get(index).getProduct_type());
                }
            } else {
                // Unlike the other branches, the supplier page is built without the tab's name or
                // types.
                ft = new HomeSupplierListFragment();
            }
            fragments.add(ft);
        }
    }

    /**
     * Inner, not static, because it reads the outer fragments and tabTitle lists directly.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            // This receives this fragment's child FragmentManager, as passed in initView.
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the fragment built by initFragmentList at this index; fragments must be
            // as long as tabTitle, which initFragmentList ensures after each load.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Defers to FragmentStatePagerAdapter, which takes the fragment from getItem or
            // restores it from saved state.
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Counts tabTitle rather than fragments; the two match after each load because
            // initFragmentList builds one fragment per entry.
            return tabTitle.size();
        }

        // 返回POSITION_NONE，数据刷新时重新创建各页
        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as gone on notifyDataSetChanged, so after a reload the pager
            // asks getItem again for every position it shows.
            return POSITION_NONE;
        }
    }
}
