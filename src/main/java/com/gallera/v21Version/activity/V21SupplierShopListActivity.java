/*
 * Shows one supplier's products in tabs, one tab per product type that the server returns.
 * loaddata posts the supplier and user ids and rebuilds tabTitle and fragments from
 * "route_type_custom". initViews then sizes the tab indicator and builds the radio buttons and the
 * pager, and setListener wires the sort, filter, reset and tab controls. The selected tab index
 * pos, sort key and order, filter JSON and route type live in fields, several of them static. Each
 * sort, filter or reset change refreshes only the fragment at pos, and switching tabs clears sort
 * and filter state.
 */
package com.gallera.v21Version.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.bean.ColumnItem;
import com.gallera.newrevision.widget.SyncHorizontalScrollView;
import com.gallera.v21Version.fragment.V21SupplierShopListFragment;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * V21供应商店铺商品列表
 */
public class V21SupplierShopListActivity extends BaseActivity {

    private ImageView backImg;
    private String supplierId;
    private String supplierName;
    private TextView tvShopName;
    private ImageView ivGoShopInfo;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private ViewPager mViewPager;
    private TextView defaultTxt;
    private LinearLayout productSortLinear;
    private LinearLayout filterSortLinear;
    private TextView productSort;
    private ImageView productSortImg;
    private TextView filterSort;
    private ImageView filterSortImg;
    private View ic_filter;
    private LinearLayout nodata_back_iv_lay;
    private ImageView nodata_back_iv;
    private TextView wran_txt;
    private Button wran_load_again;
    private LoadingDialog loading;

    private LayoutInflater mInflater;
    /**
     * Filter JSON returned by FilterAct. Being static, one value is shared across all instances of
     * this activity; a tab switch, a reset or a successful load sets it back to null.
     */
    public static String filters_json;

    /**
     * Name of the selected tab's type, set from tabTitle on each tab change.
     */
    public static String route_type_name = "";

    /**
     * Product type of the selected tab. It is set to tab 0's type after loading, and it is passed
     * to FilterAct as "cat_id".
     */
    public static String route_type = "";

    /**
     * Index of the current tab. It indexes both tabTitle and fragments, which loaddata fills in
     * step, so the same index matches in both.
     */
    public int pos = 0;

    private TourAndCruiseFilterPopwid tourAndCruiseFilterPopwid;

    /**
     * Tab data parallel to fragments. Both are static so the static adapter class can read them.
     */
    private static List<ColumnItem> tabTitle = new ArrayList<>();
    private TabFragmentPagerAdapter mAdapter;
    static List<Fragment> fragments = new ArrayList<>();
    /**
     * When true, onResume refreshes the current tab once and clears the flag. It is static, so it
     * can be set without a reference to this activity.
     */
    public static boolean is_refresh_ptoduct = false;

    private int indicatorWidth;
    private int currentIndicatorLeft = 0;

    /**
     * Sort parameters chosen in the dropdown. They are null after a reset or tab switch, and ""
     * after picking the first dropdown row.
     */
    public static String sortKey = null;
    public static String sortValue = null;
    /**
     * Row last picked in the sort popup, put back to 0 on reset and on tab switch.
     */
    private int filterType = 0;

    /**
     * Handles a pick in the sort popup, where the row index chooses key, order and icon. For
     * example, row 2 gives "order_by_sales" with "DESC", and row 3 gives "order_by_price" with
     * "ASC".
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    sortKey = "";
                    sortValue = "";
                    productSortImg.setImageResource(R.drawable.zh_select);
                    break;
                case 1:
                    sortKey = "order_by_profit";
                    sortValue = "DESC";
                    productSortImg.setImageResource(R.drawable.lr_select);
                    break;
                case 2:
                    sortKey = "order_by_sales";
                    sortValue = "DESC";
                    productSortImg.setImageResource(R.drawable.xl_select);
                    break;
                case 3:
                    sortKey = "order_by_price";
                    sortValue = "ASC";
                    productSortImg.setImageResource(R.drawable.price_select);
                    break;
            }
            // The sort label turns blue for every pick, including row 0.
            productSort.setTextColor(getResources().getColor(R.color.blue));

            filterType = position;
            // Keeps the popup's marked row in step with the pick before the popup closes.
            tourAndCruiseFilterPopwid.setMlistPop(position);
            tourAndCruiseFilterPopwid.dismiss();
            // Before the first successful load there are no fragments, so there is nothing to
            // refresh.
            if (fragments != null && fragments.size() > 0) {
                V21SupplierShopListFragment homeFragment = (V21SupplierShopListFragment) fragments.get(pos);
                homeFragment.onRefreshing();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v21_supplier_shoplist);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The supplier name is shown in the header and passed to FilterAct as its title.
        supplierName = intent.getStringExtra("supplierCompany");
        supplierId = intent.getStringExtra("supplierId");

        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvShopName = findViewById(R.id.tv_shop_Name);
        ivGoShopInfo = findViewById(R.id.iv_go_shop_info);
        rl_nav = findViewById(R.id.rl_nav);
        mHsv = findViewById(R.id.mHsv);
        rg_nav_content = findViewById(R.id.rg_nav_content);
        iv_nav_indicator = findViewById(R.id.iv_nav_indicator);
        mViewPager = findViewById(R.id.mViewPager);
        defaultTxt = findViewById(R.id.defaultTxt);
        // The reset label starts blue and unclickable because no sort or filter is active. It
        // becomes clickable once the sort popup opens or a filter is applied.
        defaultTxt.setTextColor(getResources().getColor(R.color.blue));
        defaultTxt.setClickable(false);
        productSortLinear = findViewById(R.id.productSortLinear);
        filterSortLinear = findViewById(R.id.filterSortLinear);
        productSort = findViewById(R.id.productSort);
        productSortImg = findViewById(R.id.productSortImg);
        filterSort = findViewById(R.id.filterSort);
        filterSortImg = findViewById(R.id.filterSortImg);
        ic_filter = findViewById(R.id.ic_filter);
        nodata_back_iv_lay = findViewById(R.id.nodata_back_iv_lay);
        nodata_back_iv = findViewById(R.id.nodata_back_iv);
        wran_txt = findViewById(R.id.wran_txt);
        wran_load_again = findViewById(R.id.wran_load_again);
        wran_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loaddata();
            }
        });
        // Tabs load on entry, and the retry button repeats the same request.
        loaddata();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (is_refresh_ptoduct) {
            // The flag is cleared first, so each setting causes a single refresh.
            is_refresh_ptoduct = false;
            if (fragments != null && fragments.size() > 0) {
                V21SupplierShopListFragment homeFragment = (V21SupplierShopListFragment) fragments.get(pos);
                homeFragment.onRefreshing();
            }
        }
    }

    @Override
    protected void initValue() {
        tvShopName.setText(supplierName);
        ivGoShopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goInfo = new Intent(V21SupplierShopListActivity.this, SupplierShopInfoActivity.class);
                goInfo.putExtra("supplier_id", supplierId);
                startActivity(goInfo);
            }
        });

        // The sort handler and the listeners from setListener call this popup, so it must exist
        // before any of them fires.
        tourAndCruiseFilterPopwid = new TourAndCruiseFilterPopwid(this, onItemClickListener, 0);
    }

    @Override
    protected void recycle() {
        // Replaces the static lists with new empty ones, so a later instance does not start with
        // old tabs and fragments.
        fragments = new ArrayList<>();
        tabTitle = new ArrayList<>();
    }

    /**
     * Runs after the tabs load. One tab gets half the screen width, two to four tabs share the
     * width equally, and five or more get a fifth each. For example, a 1080 px screen gives 360 px
     * with 3 tabs and 216 px with 7, and then the row scrolls.
     */
    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (tabTitle != null && tabTitle.size() > 0) {
            if (tabTitle.size() == 1) {
                indicatorWidth = dm.widthPixels / 2;
            } else if (tabTitle.size() >= 5) {
                indicatorWidth = dm.widthPixels / 5;
            } else {
                indicatorWidth = dm.widthPixels / tabTitle.size();
            }
        } else {
            indicatorWidth = dm.widthPixels / 5;
        }

        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        // The indicator is as wide as one tab button, because initNavigationHSV gives each button
        // this same width.
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, this);
        mInflater = LayoutInflater.from(this);
        initNavigationHSV();
        // The adapter reads the static lists, so loaddata must fill them before this line.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());// 设置适配器
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // setListener has not yet registered the change listener here, so this only marks the
        // first tab and does not trigger the tab-switch reset. loaddata already set route_type for
        // tab 0.
        if (rg_nav_content.getChildCount() > 0) {
            ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
        }
        setListener();
    }

    /**
     * Second filter string from FilterAct, kept per instance unlike filters_json. Both strings are
     * sent back to FilterAct so it can restore its state.
     */
    private String filters_jsonarr = null;

    private void setListener() {
        // Reset clears the sort and the filters, restores the default colours and icons, marks
        // popup row 0 and refreshes the current tab.
        defaultTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sortKey = null;
                sortValue = null;
                defaultTxt.setTextColor(getResources().getColor(R.color.blue));
                defaultTxt.setClickable(false);
                filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                filterSortImg.setImageResource(R.drawable.img_gray_filter);
                productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                productSortImg.setImageResource(R.drawable.zh_norma);

                filters_json = null;
                filters_jsonarr = null;

                filterType = 0;
                tourAndCruiseFilterPopwid.setMlistPop(0);

                if (fragments != null && fragments.size() > 0) {
                    V21SupplierShopListFragment homeFragment = (V21SupplierShopListFragment) fragments.get(pos);
                    homeFragment.onRefreshing();
                }
            }
        });

        productSortLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opening the popup makes the reset label active even before a row is picked,
                // because no sort is applied until a pick.
                defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                defaultTxt.setClickable(true);
                tourAndCruiseFilterPopwid.showAsDropDown(ic_filter, 0, 0);
            }
        });

        filterSortLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The current filters go to FilterAct so it starts from them. Its result comes
                // back through onActivityResult.
                Intent intentF = new Intent(V21SupplierShopListActivity.this, FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", supplierName);
                bundle.putString("flag", "4");
                bundle.putString("supplier_id", supplierId);
                bundle.putString("cat_id", route_type);
                bundle.putString("filters_json", filters_json);
                bundle.putString("filters_jsonarr", filters_jsonarr);
                intentF.putExtras(bundle);
                startActivityForResult(intentF, 0);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // A swipe clicks the matching radio button, which moves the indicator and the
                // scroll through onCheckedChanged. The reset below repeats the one there, so state
                // is cleared even if the button was already checked and the click causes no check
                // change.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                    pos = position;
                    route_type_name = tabTitle.get(pos).getTag_name();
                    route_type = tabTitle.get(pos).getProduct_type();
                    filterType = 0;
                    tourAndCruiseFilterPopwid.setMlistPop(0);

                    filters_json = null;
                    filters_jsonarr = null;
                    sortKey = null;
                    sortValue = null;
                    defaultTxt.setTextColor(getResources().getColor(R.color.blue));
                    defaultTxt.setClickable(false);
                    filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                    filterSortImg.setImageResource(R.drawable.img_gray_filter);
                    productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                    productSortImg.setImageResource(R.drawable.zh_norma);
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
                // checkedId equals the tab index because initNavigationHSV sets each button's id
                // to its position.
                pos = checkedId;
                route_type_name = tabTitle.get(pos).getTag_name();
                route_type = tabTitle.get(pos).getProduct_type();
                filterType = 0;
                tourAndCruiseFilterPopwid.setMlistPop(0);

                filters_json = null;
                filters_jsonarr = null;
                sortKey = null;
                sortValue = null;
                defaultTxt.setTextColor(getResources().getColor(R.color.blue));
                defaultTxt.setClickable(false);
                filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                filterSortImg.setImageResource(R.drawable.img_gray_filter);
                productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                productSortImg.setImageResource(R.drawable.zh_norma);

                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // Animates from the stored left edge to the new button's left edge. fillAfter
                    // keeps the indicator drawn at the end point, but its layout position does not
                    // change, so currentIndicatorLeft is saved as the next start.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId))
                                    .getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    // Without smooth scroll, and when the pager already shows that page (after a
                    // swipe), this does not select a new page, so the two listeners do not loop.
                    mViewPager.setCurrentItem(checkedId, false);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId))
                            .getLeft();
                    // Scroll example with 216 px tabs: choosing tab 4 (left 864) scrolls to 864 −
                    // 432 = 432, which keeps two tabs visible on its left. Tabs 0 and 1 give a
                    // target of 0 − 432, left of the row's start.
                    if (rg_nav_content.getChildCount() > 2) {
                        mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId))
                                .getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                    }
                }
            }
        });
    }

    /**
     * 设置ViewPager适配器
     *
     */
    public static class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the fragment stored at that index, so pages are built from the same objects that
         * the pos-based refresh calls use.
         */
        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // The page count follows tabTitle, so fragments must hold at least as many entries.
            return tabTitle.size();
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    // 加载店铺的产品分类标签
    private void loaddata() {
        // The dialog is created once and reused on retries.
        if (null == loading) {
            loading = LoadingDialog.createDialog(this);
            loading.setMessage("正在获取产品分类标签，请稍候...");
        }
        loading.show();
        ArrayMap<String, String> map = new ArrayMap<String, String>();

        String url = "https://www.shop.example/api/assistant_follow/get_supplier_detail";

        map.put("supplier_id", supplierId);
        // The user ids come from UserUtils, and source is always "app".
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("branch_id", UserUtils.getSellerId());
        map.put("source", "app");

        NetHelper.bindLifecycel(this).post(url).setParameters(map).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                // Both callback paths close the dialog before updating the screen.
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    // A status other than 1 shows the error layout and leaves the current tabs as
                    // they are.
                    if (1 == obj.optInt("status")) {
                        // The tab list is rebuilt from the response.
                        tabTitle.clear();

                        // A missing "data" object makes optJSONObject return null, and the next
                        // line then throws NullPointerException. Only JSONException is caught. A
                        // missing type list counts as an empty one.
                        JSONArray arr = obj.optJSONObject("data").optJSONArray("route_type_custom");
                        if (arr == null) arr = new JSONArray();

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            ColumnItem item = new ColumnItem();
                            item.setTag_name(o.optString("name"));
                            item.setProduct_type(o.optString("route_type"));
                            tabTitle.add(item);
                            // Each type gets one fragment built from its name, type and the
                            // supplier id, added in the same order as its tab entry.
                            Fragment ft = new V21SupplierShopListFragment(o.optString("name"), o.optString("route_type"), supplierId);
                            fragments.add(ft);
                        }
                        // Tab 0 is shown first, so its type is stored here directly rather than
                        // through onCheckedChanged.
                        if (arr.length() > 0) {
                            route_type = tabTitle.get(0).getProduct_type();
                        }
                        filters_json = null;
                        filters_jsonarr = null;
                        // Hides any earlier error layout before the tabs are built.
                        nodata_back_iv_lay.setVisibility(View.GONE);
                        initViews();
                    } else {
                        nodata_back_iv_lay.setVisibility(View.VISIBLE);
                        nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                        wran_txt.setText("获取标签失败,请重试");
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. The dialog is already closed, and the error
                    // layout stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String result) {
                loading.dismiss();
                // Code -3 shows the no-network image. Codes -1 and -2 and any other code show the
                // same server-error image and text.
                if (errorType == -3) {//网络异常
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    nodata_back_iv.setImageResource(R.drawable.no_net_img);
                    wran_txt.setText("网络君已失联，请检查您的网络~");
                } else if (errorType == -1) {//出错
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
     * Builds one radio button per tab with width indicatorWidth and id equal to its index.
     * removeAllViews keeps buttons from piling up when tabs are built again.
     */
    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();

        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(
                    R.layout.weiyouhui_top_item, null);
            rb.setId(i);
            rb.setText(tabTitle.get(i).getTag_name());
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, not requestCode. On success, the filter control is
        // highlighted and the reset label is enabled.
        if (FilterAct.FILTER_RESULT_OK == resultCode) {
            defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
            defaultTxt.setClickable(true);
            filterSort.setTextColor(getResources().getColor(R.color.blue));
            filterSortImg.setImageResource(R.drawable.img_blue_filter);
            // With no data, the previous filter strings stay in place, but the current tab is
            // still refreshed.
            if (null != data) {
                filters_json = data.getStringExtra("filters_json");
                filters_jsonarr = data.getStringExtra("filters_jsonarr");
            }

            if (fragments != null && fragments.size() > 0) {
                V21SupplierShopListFragment homeFragment = (V21SupplierShopListFragment) fragments.get(pos);
                homeFragment.onRefreshing();
            }
        }
    }
}
