/*
 * Shows the tour product list for one route category and drives its search conditions. Intent
 * extras give the category, supply type and keyword. Three bar controls change the sort or filter
 * state and then ask the embedded list fragment to search again. Sort choices come from a
 * drop-down popup whose item position maps to a sort field and direction. Filters come back from
 * FilterAct through onActivityResult, and the default option resets both. The popup is built in
 * initValue and used unguarded by listeners registered in initView, so it must exist before any of
 * those clicks arrive.
 */
package com.gallera.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.shop.bean.ShopTourHelpBean;
import com.gallera.shop.widget.ShopCustomDialog;
import com.gallera.shop.widget.ShopTourListFragment;
import com.gallera.v21Version.widget.TourAndCruiseFilterPopwid;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class ShopTourListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Static, so the list fragment can read the filter, sort key and sort direction when it
     * searches; recycle() clears them when this screen is destroyed.
     */
    public static String filter_json = null;    //筛选的条件
    /**
     * Null after a reset or recycle, an empty string after popup item 0, otherwise a field name
     * such as order_by_price, paired with sortValue "ASC" or "DESC".
     */
    public static String sortKey = null;    //排序字段
    public static String sortValue = null;//排序方向

    /**
     * Read from the launching intent in onCreate; each is null when the intent omits it.
     * MyShopCardTwo sends only route_type_name and route_type.
     */
    public String supply_type;    //供应类型
    public String route_type_name;    //线路分类名称
    /**
     * Sent to FilterAct as "cat_id" and to the sort dialog as its tab.
     */
    public String route_type;    //线路分类
    /**
     * Taken from the "search" extra.
     */
    public String keyword;    //关键字

    /**
     * Looked up from the layout by id; every sort or filter change ends in its onSearch() call.
     */
    private ShopTourListFragment fragment;

    private View screenView;
    private View sortView;

    private TextView defaultTxt;

    private LinearLayout productSortLinear;
    private LinearLayout filterSortLinear;

    private TextView productSort;
    private TextView filterSort;

    private ImageView productSortImg;
    private ImageView filterSortImg;
    public View ic_filter;

    private TourAndCruiseFilterPopwid tourAndCruiseFilterPopwid;
    /**
     * Holds the popup position 0 to 3 of the last sort pick, or 0 after a reset, and is passed to
     * setMlistPop to mark that item.
     */
    private int filterType = 0;    //用来标记下拉筛选控件颜色状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supply_type = getIntent().getStringExtra("supply_type");
        route_type_name = getIntent().getStringExtra("route_type_name");
        route_type = getIntent().getStringExtra("route_type");
        keyword = getIntent().getStringExtra("search");
        setContentView(R.layout.shop_tour_list_activity);
    }

    @Override
    protected void initView() {
        fragment = (ShopTourListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
        screenView = findViewById(R.id.screen_view);
        sortView = findViewById(R.id.sort_view);

        defaultTxt = (TextView) findViewById(R.id.defaultTxt);
        // The default option starts selected: blue and not clickable, so it can't be tapped until
        // another sort or filter is chosen.
        defaultTxt.setTextColor(getResources().getColor(R.color.blue));
        defaultTxt.setClickable(false);

        productSortLinear = (LinearLayout) findViewById(R.id.productSortLinear);
        filterSortLinear = (LinearLayout) findViewById(R.id.filterSortLinear);

        productSort = (TextView) findViewById(R.id.productSort);
        productSortImg = (ImageView) findViewById(R.id.productSortImg);
        filterSort = (TextView) findViewById(R.id.filterSort);
        filterSortImg = (ImageView) findViewById(R.id.filterSortImg);
        ic_filter = findViewById(R.id.ic_filter);

        screenView.setOnClickListener(this);
        sortView.setOnClickListener(this);

        defaultTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns to the unsorted, unfiltered state. It clears the sort pair, both filter
                // strings and filterType, greys the other two options, re-marks popup item 0, then
                // searches again.
                sortKey = null;
                sortValue = null;

                defaultTxt.setTextColor(getResources().getColor(R.color.blue));
                defaultTxt.setClickable(false);

                filterSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                filterSortImg.setImageResource(R.drawable.img_gray_filter);

                productSort.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                productSortImg.setImageResource(R.drawable.zh_norma);

                filter_json = null;
                filters_jsonarr = null;
                filterType = 0;

                // Keeps the popup's marked item in step with filterType, now 0.
                tourAndCruiseFilterPopwid.setMlistPop(filterType);

                fragment.onSearch();

            }
        });

        productSortLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening the popup already makes the default option clickable again, before any
                // item is picked; the sort itself changes only in onItemClickListener.
                defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
                defaultTxt.setClickable(true);

                tourAndCruiseFilterPopwid.showAsDropDown(ic_filter, 0, 0);

            }
        });

        filterSortLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uses request code 0, while screen_view uses 10; onActivityResult doesn't check
                // the code, so both are handled the same. Unlike screen_view, this path also
                // passes the current filter_json.
                Intent intentF = new Intent(ShopTourListActivity.this, FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", route_type);
                bundle.putString("flag", "3");
                bundle.putString("filters_json", filter_json);
                bundle.putString("filters_jsonarr", filters_jsonarr);

                intentF.putExtras(bundle);
                startActivityForResult(intentF, 0);

            }
        });

    }

    @Override
    protected void initValue() {
        setTitle(route_type_name);
        // Picks in the popup are reported to onItemClickListener.
        tourAndCruiseFilterPopwid = new TourAndCruiseFilterPopwid(this, onItemClickListener, 2);
    }

    @Override
    protected void recycle() {
        // Clears the static sort and filter state here and in ShopTourHelpBean, so a later
        // instance of this screen starts without it.
        ShopTourHelpBean.priceScreen = null;
        ShopTourHelpBean.sort = null;
        ShopTourHelpBean.daysScreen = null;
        ShopTourHelpBean.proScreen = null;
        ShopTourHelpBean.cityScreen = null;
        ShopTourHelpBean.province = null;
        filter_json = null;
        sortKey = null;
        sortValue = null;
        supply_type = null;
        route_type_name = null;
        route_type = null;
        keyword = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screen_view:
                //筛选
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", route_type);
                bundle.putString("flag", "3");
                bundle.putString("filters_jsonarr", filters_jsonarr);
                intent.putExtras(bundle);
                intent.setClass(this, FilterAct.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.sort_view:
                // Opens the bottom sort dialog; its confirm only triggers a search.
                toastDialog(R.layout.sort_layout);
                break;
        }
    }


    /**
     * Maps the popup position to the sort pair: 0 gives empty strings, 1 gives
     * order_by_sales/DESC, 2 gives order_by_price/ASC and 3 gives order_by_price/DESC. For
     * example, tapping position 2 sets the low-to-high icon and sorts price ascending.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

            switch (position) {
                case 0:
                    sortKey = "";
                    sortValue = "";
                    productSortImg.setImageResource(R.drawable.zh_select);
                    break;
                case 1:
                    sortKey = "order_by_sales";
                    sortValue = "DESC";
                    productSortImg.setImageResource(R.drawable.xl_select);
                    break;
                case 2:
                    sortKey = "order_by_price";
                    sortValue = "ASC";
                    productSortImg.setImageResource(R.drawable.tourandcruise_filter_low_bl);
                    break;
                case 3:
                    sortKey = "order_by_price";
                    sortValue = "DESC";
                    productSortImg.setImageResource(R.drawable.tourandcruise_filter_height_bl);
                    break;
            }

            // defaultTxt is not greyed here, since that already happened when the popup opened.
            productSort.setTextColor(getResources().getColor(R.color.blue));

            filterType = position;    //用来标记下拉筛选控件颜色状态

            // Marks the chosen item before dismissing, so the next drop-down shows it.
            tourAndCruiseFilterPopwid.setMlistPop(position);
            tourAndCruiseFilterPopwid.dismiss();

            fragment.onSearch();

        }
    };


    /**
     * Builds a ShopCustomDialog from the given layout with the route type and three sort rows,
     * anchored to the bottom and closable by an outside touch.
     */
    private void toastDialog(int resID) {
        ShopCustomDialog.Builder builder = new ShopCustomDialog.Builder(this);
        builder.setContentView(resID);
        builder.setTab(route_type);
        builder.setSortCondition(setSortCondition());

        ShopCustomDialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        d.setConfirmClick(new ShopCustomDialog.ConfirmClick() {

            @Override
            public void onConfirmClick() {
                fragment.onSearch();
            }
        });
        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);
        d.show();
        // The width is applied after show() by reading the window attributes, setting width to scW
        // and writing them back.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = scW;
        d.getWindow().setAttributes(lp);
    }

    /**
     * Returns rows in the order sales, price low to high, price high to low. Each map holds a
     * label under "sort" and a drawable id under "img".
     */
    private List<Map<String, Object>> setSortCondition() {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> xlMap = new HashMap<>();
        xlMap.put("sort", "销量");
        xlMap.put("img", R.drawable.sort_xl_select);
        Map<String, Object> zhMap = new HashMap<>();
        zhMap.put("sort", "价格由低到高");
        zhMap.put("img", R.drawable.sort_price_up);
        Map<String, Object> priceMap = new HashMap<>();
        priceMap.put("sort", "价格由高到低");
        priceMap.put("img", R.drawable.sort_price_down);
        list.add(xlMap);
        list.add(zhMap);
        list.add(priceMap);
        return list;
    }


    /**
     * The last filter selection returned by FilterAct, sent back to it so it can show that
     * selection again. The default option clears it; recycle does not.
     */
    private String filters_jsonarr = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only FilterAct.FILTER_RESULT_OK applies a filter, and with it data must carry the
        // extras; any other result leaves the current state as it is.
        if (resultCode == FilterAct.FILTER_RESULT_OK) {
            defaultTxt.setTextColor(getResources().getColor(R.color.blue_gray_textcolor));
            defaultTxt.setClickable(true);

            filterSort.setTextColor(getResources().getColor(R.color.blue));
            filterSortImg.setImageResource(R.drawable.img_blue_filter);

            // filters_jsonarr is replaced on every OK result, while a new search runs only when
            // the check below finds the filter string changed.
            String lfilter_json = data.getStringExtra("filters_json");
            filters_jsonarr = data.getStringExtra("filters_jsonarr");

            if (lfilter_json != filter_json) {
                filter_json = lfilter_json;

                fragment.onSearch();

            }
        }
        // super is called after the handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
