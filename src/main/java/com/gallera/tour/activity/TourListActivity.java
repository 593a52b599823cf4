/*
 * Hosts a tour list fragment under a search bar, a filter entry and a sort entry, and keeps the
 * current query in fields first read from the launching intent. Clicks open the search screen, the
 * filter screen or a sort dialog. Both screens are started with request code 0, and their answers
 * come back through onActivityResult, which tells them apart by result code alone, updates the
 * matching fields and calls fragment.onSearch() to reload. A confirmed sort dialog, or a new
 * intent carrying isRefresh, also triggers onSearch(). recycle clears the static TourHelpBean
 * screen selections along with some of the query fields.
 */
package com.gallera.tour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallera.base.BaseActivity;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.tour.fragment.TourListFragment;
import com.gallera.tour.help.CustomDialog;
import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourListActivity extends BaseActivity implements View.OnClickListener{
    private View screenView;
    private View sortView;
    private ImageView back_imgs;
    private CusFntTextView search_text;
    private LinearLayout layout;
    private RelativeLayout top_search_lay;

    private TourListFragment fragment;
    /**
     * Public query fields, each read from the intent in onCreate and possibly replaced later by
     * search or filter results.
     */
    public String supply_type;
    public String route_type_name;
    public String route_type;
    public String keyword;
    public String classify_id;
    public String classify_level;
    public String filters_json;
    /**
     * The second filter payload. It starts as null, is set only by a filter result, and from then
     * on is sent back to the filter screen.
     */
    private String filters_jsonarr=null;
    public String tag_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supply_type=getIntent().getStringExtra("supply_type");
        route_type_name=getIntent().getStringExtra("route_type_name");
        route_type=getIntent().getStringExtra("route_type");
        keyword=getIntent().getStringExtra("search");
        classify_id=getIntent().getStringExtra("classify_id");
        classify_level=getIntent().getStringExtra("classify_level");
        tag_type=getIntent().getStringExtra("tag_type");
        setContentView(R.layout.tour_list_activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent triggers a reload only when it carries isRefresh set to true; its other
        // extras are ignored, so the query fields keep their values.
        if (intent!=null){
            boolean isRefresh=intent.getBooleanExtra("isRefresh",false);
            if (isRefresh){
                fragment.onSearch();
            }
        }
    }

    @Override
    protected void recycle() {
        // Clearing these static selections on recycle means values chosen while this list was open
        // are not left in the shared fields.
        TourHelpBean.timeScreen = null;
        TourHelpBean.sort = null;
        TourHelpBean.ctlxScreen = null;
        TourHelpBean.cpflScreen = null;
        TourHelpBean.proScreen = null;
        TourHelpBean.cityScreen = null;
        TourHelpBean.province = null;
        TourHelpBean.startprovince = null;
        TourHelpBean.startcityScreen = null;
        TourHelpBean.startproScreen = null;
        TourHelpBean.xctsScreen = null;

        // Only these four query fields are cleared; the classify, filter and tag fields keep their
        // contents.
        supply_type=null;
        route_type_name=null;
        route_type=null;
        keyword=null;
    }

    @Override
    protected void initView() {
        // The list fragment is declared in the layout, so it is found by id rather than added
        // here; every reload goes through this reference.
        fragment=(TourListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);


        screenView = (View) findViewById(R.id.screen_view);
        sortView = (View) findViewById(R.id.sort_view);
        back_imgs = (ImageView) findViewById(R.id.back_imgs);
        search_text = (CusFntTextView) findViewById(R.id.search_text);
        layout = (LinearLayout) findViewById(R.id.layout);
        top_search_lay = (RelativeLayout) findViewById(R.id.top_search_lay);

        top_search_lay.setOnClickListener(this);
        back_imgs.setOnClickListener(this);
        screenView.setOnClickListener(this);
        sortView.setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        search_text.setText(route_type_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_search_lay:
                Intent intent_s = new Intent(this, NewSearchActivity.class);
                // The route name is carried in the intent's type field, while the route type goes
                // in product_type.
                intent_s.setType(route_type_name);
                intent_s.putExtra("list","list");
                intent_s.putExtra("product_type",route_type);
                intent_s.putExtra("tag_type",tag_type);
                // Every launch here uses request code 0, so onActivityResult branches on the
                // result code only.
                startActivityForResult(intent_s,0);
                break;
            case R.id.back_imgs:
                finish();
                break;
            case R.id.screen_view:
                // The filter screen receives the route type, both classify values, both filter
                // payloads and the keyword.
                Intent intent = new Intent(this, FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", route_type);
                bundle.putString("flag", "2");
                bundle.putString("classify_id", classify_id);
                bundle.putString("classify_level", classify_level);
                bundle.putString("filters_json", filters_json);
                bundle.putString("filters_jsonarr", filters_jsonarr);
                bundle.putString("keyword",keyword);
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
                break;
            case R.id.sort_view:
                toastDialog(R.layout.sort_layout);
                break;
            default:
                break;
        }
    }

    private void toastDialog(int layoutID) {
        // The dialog is built with the route type, the supply type, a city list URL and the four
        // sort rows. Confirming it reloads the list through fragment.onSearch().
        CustomDialog.Builder build = new CustomDialog.Builder(this);
        build.setContentView(layoutID);
        build.setTab(route_type);
        build.setSupplyType(supply_type);
        build.setUrl("https://api.travel-app.example/api/concept_travel/app_supply_list_city");
        build.setSortCondition(setSortCondition());
        CustomDialog d = build.create();
        d.setCanceledOnTouchOutside(true);
        d.setConfirmClick(new CustomDialog.ConfirmClick() {

            @Override
            public void onConfirmClick() {
            	fragment.onSearch();
            }
        });
        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);
        d.show();
        // After show(), the window's attributes are read back, the width is set to scW, and the
        // attributes are reapplied with setAttributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = scW;// 设置宽度
        d.getWindow().setAttributes(lp);
    }

    /**
     * 设置弹窗排序的内容
     */
    private List<Map<String, Object>> setSortCondition() {
        // Each row is a map holding a label under sort and a drawable resource id under img. Rows
        // are added in the order overall, profit, sales, price.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> zh_row = new HashMap<String, Object>();
        zh_row.put("sort", "综合");
        zh_row.put("img", R.drawable.sort_zh_select);
        Map<String, Object> lr_row = new HashMap<String, Object>();
        lr_row.put("sort", "利润");
        lr_row.put("img", R.drawable.sort_lr_select);
        Map<String, Object> xl_row = new HashMap<String, Object>();
        xl_row.put("sort", "销量");
        xl_row.put("img", R.drawable.sort_xl_select);
        Map<String, Object> price_row = new HashMap<String, Object>();
        price_row.put("sort", "价格");
        price_row.put("img", R.drawable.sort_price_select);
        list.add(zh_row);
        list.add(lr_row);
        list.add(xl_row);
        list.add(price_row);
        return list;
    }
    public void start_Activity(Intent intent){
        // Starts an activity with request code 0, so its result goes through the same result-code
        // branches as the screens launched here.
        startActivityForResult(intent, 0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is the result from search: name, type and keyword are overwritten, even with
        // null, while classify values change only when non-empty.
        if (RESULT_OK==resultCode){
            // If data is null, the fields keep their values but the list still reloads.
            if (data != null) {
                route_type_name=data.getStringExtra("route_type_name");
                route_type=data.getStringExtra("route_type");
                keyword=data.getStringExtra("search");
                if (GeneralUtil.strNotNull(data.getStringExtra("classify_id"))) {
                    classify_id = data.getStringExtra("classify_id");
                }
                if (GeneralUtil.strNotNull(data.getStringExtra("classify_level"))) {
                    classify_level = data.getStringExtra("classify_level");
                }
                // The search bar shows the new route name, which may be null if the result did not
                // include one.
                search_text.setText(route_type_name);
            }
            fragment.onSearch();

        } else if (FilterAct.FILTER_RESULT_OK==resultCode){
            if (data != null) {
                // Whenever filter data is returned, both filter payloads are replaced, even with
                // null.
                filters_json = data.getStringExtra("filters_json");
                filters_jsonarr = data.getStringExtra("filters_jsonarr");
            }
            fragment.onSearch();

        } else if (1001 == resultCode && data != null) {// NewSearchActivity hands back the keyword
            keyword = data.getStringExtra("keyword");
            fragment.onSearch();
        }
    }
}
