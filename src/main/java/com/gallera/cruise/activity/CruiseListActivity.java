/*
 * Shows a paged list of cruise products loaded from a server, with pull-to-refresh, load-more, a
 * four-option sort dropdown, and links to the filter, search and detail screens. onCreate reads
 * the intent extras, builds the loading dialog and the sort state, wires the listeners and sends
 * the first request. Every request goes through requestData, whose type argument picks replace (0)
 * or append (1). It builds its parameters from the shared fields page, sort, dir, keyword,
 * filters_json and line_id. The filter, search and detail screens all start with request code 1,
 * and onActivityResult tells their answers apart by result code.
 */
package com.gallera.cruise.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.cruise.adapter.CruiseListScreenAdapter;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.newfilter.activity.FilterAct;
import com.gallera.newfilter.adapter.NewCruiseListAdapter;
import com.gallera.newfilter.bean.NewCruiseListBean;
import com.gallera.newrevision.activity.NewSearchActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮轮列表页
 */
public class CruiseListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView nodata_back_iv;
    private View wran_load_again;
    private TextView wran_txt;
    private View nodata_back_iv_lay;
    /**
     * Holds four flags, one per sort option in the order 综合, 利润, 销量, 价格. Exactly one is true;
     * setData starts it with the first option selected, and the sort dropdown rebuilds it on each
     * pick.
     */
    private List<Boolean> screenSelected; //筛选框选中列表
    private LoadListView listView;
    private LoadingDialog loadingDialog;
    /**
     * Holds the 1-based page number sent to the server. onLoad increments it before an append
     * request, onError takes it back on a failed append, and a type 0 request resets it to 1.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * Holds the server-reported total of matching products. onLoad compares it with page and
     * page_size to decide whether another page exists.
     */
    private int totalItemsNum = 0;
    private NewCruiseListAdapter adapter;
    private List<NewCruiseListBean.CruiseListItemBean> mList;
    private Animation animation;
    private View ll_zonghe, ll_sort;
    private LinearLayout ll_bottmLayout;
    private View ll_topLayout;
    private LinearLayout ll_bottom;
    private RelativeLayout top_search_lay;
    /**
     * sort is used as the name of the request parameter and dir as its value. An empty sort means
     * the default 综合 order, and no ordering parameter is sent.
     */
    private String sort, dir;
    private String filters_json;
    private String filters_jsonarr = null;
    private CusFntTextView search_text;
    private String line_name, line_id, tag_type;
    public String keyword;
    public String classify_level, classify_id;

    /**
     * Passed to the filter screen as cat_id. It is compared with line_id's "-5", which means no
     * line is selected.
     */
    private String product_type = "-5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_cruise_list_change);
        // Must run before setData, because setData picks the title from line_name.
        getIntentData();
        // Creates loadingDialog, which requestData shows right away, so it has to come before the
        // first request.
        setData();
        setEventMethord();
        // Type 0 loads page 1 and replaces the list contents.
        requestData(0);
    }

    @Override
    protected void initView() {
        nodata_back_iv = (ImageView) findViewById(R.id.nodata_back_iv);
        wran_load_again = findViewById(R.id.wran_load_again);
        wran_txt = (TextView) findViewById(R.id.wran_txt);
        nodata_back_iv_lay = findViewById(R.id.nodata_back_iv_lay);
        listView = (LoadListView) findViewById(R.id.listView);
        ll_zonghe = findViewById(R.id.ll_zonghe);
        ll_sort = findViewById(R.id.ll_sort);
        ll_bottmLayout = (LinearLayout) findViewById(R.id.ll_bottmLayout);
        ll_topLayout = findViewById(R.id.ll_topLayout);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        search_text = (CusFntTextView) findViewById(R.id.search_text);
        top_search_lay = (RelativeLayout) this.findViewById(R.id.top_search_lay);
        top_search_lay.setOnClickListener(this);


    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void recycle() {

    }

    /**
     * 事件处理
     */
    private void setEventMethord() {
        listView.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // Worked example with totalItemsNum 25 and page_size 10, where integer division
                // gives 2. Page 1 passes and requests page 2, and page 2 passes and requests page
                // 3. Page 3 fails and shows the end-of-list toast. A total of 20 also allows a
                // request for page 3, and that request returns no rows and ends in the
                // empty-append branch of resultBean.
                if (page <= totalItemsNum / page_size) {
                    CruiseListActivity.this.page++;
                    requestData(1);
                } else {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(),
                            "已经到底啦！");
                    // No request is made in this branch, so loadComplete must still be called to
                    // end the load-more state.
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                }
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                page = 1;
                requestData(0);

            }
        });
        // Tapping the dim top area closes the sort dropdown without changing the sort.
        ll_topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation = AnimationUtils.loadAnimation(CruiseListActivity.this, R.anim.scale_bottom_out);
                ll_bottmLayout.setAnimation(animation);
                ll_topLayout.setVisibility(View.GONE);
            }
        });
        ll_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentF = new Intent(CruiseListActivity.this,
                        FilterAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("cat_id", product_type);
                bundle.putString("flag", "2");
                bundle.putString("classify_id", classify_id);
                bundle.putString("classify_level", classify_level);
                // "-5" is the no-line value, so in that case the filter screen gets no line_id at
                // all.
                if (!"-5".equals(line_id)) {
                    bundle.putString("line_id", line_id);
                }
                bundle.putString("filters_json", filters_json);
                // Returns the current filter state so the filter screen can reopen with it. The
                // chosen filters come back through onActivityResult as FILTER_RESULT_OK.
                bundle.putString("filters_jsonarr", filters_jsonarr);
                bundle.putString("keyword", keyword);
                intentF.putExtras(bundle);
                startActivityForResult(intentF, 1);
            }
        });
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dropdown list, so any old one is removed first to keep a
                // single child.
                if (ll_bottmLayout.getChildCount() > 0) {
                    ll_bottmLayout.removeAllViews();
                }

                ListView zhListView = new ListView(CruiseListActivity.this);
                Drawable drawable = getResources().getDrawable(R.drawable.cruise_list_screen_divider);
                zhListView.setDivider(drawable);
                // The adapter gets the same screenSelected list that the item click below clears
                // and refills. That is how the chosen row shows as selected the next time the
                // dropdown opens.
                CruiseListScreenAdapter scAdapter = new CruiseListScreenAdapter(CruiseListActivity.this, screenSelected, new String[]{"综合", "利润", "销量", "价格"}, 0);
                zhListView.setAdapter(scAdapter);
                zhListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        screenSelected.clear();
                        switch (position) {
                            case 0:
                                screenSelected.add(true);
                                screenSelected.add(false);
                                screenSelected.add(false);
                                screenSelected.add(false);
                                // dir keeps its previous value here, but getRequestParams ignores
                                // dir when sort is empty.
                                sort = "";
                                break;
                            case 1:
                                screenSelected.add(false);
                                screenSelected.add(true);
                                screenSelected.add(false);
                                screenSelected.add(false);
                                sort = "order_by_profit";
                                dir = "DESC";
                                break;
                            case 2:
                                screenSelected.add(false);
                                screenSelected.add(false);
                                screenSelected.add(true);
                                screenSelected.add(false);
                                sort = "order_by_sales";
                                dir = "DESC";
                                break;
                            case 3:
                                screenSelected.add(false);
                                screenSelected.add(false);
                                screenSelected.add(false);
                                screenSelected.add(true);
                                sort = "order_by_price";
                                dir = "ASC";
                                break;

                            default:
                                break;
                        }
                        page = 1;
                        // A new sort order starts again from the first page and replaces the
                        // current rows.
                        requestData(0);

                        if (ll_bottmLayout.getChildCount() > 0) {
                            ll_bottmLayout.removeAllViews();
                        }

                        animation = AnimationUtils.loadAnimation(CruiseListActivity.this, R.anim.scale_bottom_out);
                        ll_bottmLayout.setAnimation(animation);
                        ll_topLayout.setVisibility(View.GONE);
                    }
                });

                ll_bottmLayout.addView(zhListView);
                ll_topLayout.setVisibility(View.VISIBLE);


                animation = AnimationUtils.loadAnimation(CruiseListActivity.this, R.anim.scale_bottom_in);
                ll_bottmLayout.setAnimation(animation);
            }
        });

        listView.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one so that list position 1 maps to mList index 0.
                String pid = mList.get(position - 1).getProduct_id();
                Intent it = new Intent(CruiseListActivity.this, CruiseDetailActivity.class);
                it.putExtra("product_id", pid);
                it.putExtra("typeFrom", 0);
                // Uses request code 1, like the filter and search screens. onActivityResult only
                // acts on the result codes it knows.
                startActivityForResult(it, 1);
            }
        });

        wran_load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error or empty view always reloads the first page.
                requestData(0);
            }
        });
    }


    private ArrayMap<String, String> getRequestParams() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Branch and assistant ids come from the cached user info and are sent on every request.
        arrayMap.put("branch_id", UserInfoCache.getUserSellerInfo(this, "id"));
        arrayMap.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));
        arrayMap.put("page", String.valueOf(page));
        arrayMap.put("page_size", String.valueOf(page_size));

        if (GeneralUtil.strNotNull(keyword)) {
            arrayMap.put("keyword", keyword);
        }

        if (GeneralUtil.strNotNull(sort)) {
            // Example: after picking 价格, this puts order_by_price=ASC. Only one ordering key is
            // ever sent, because the map is rebuilt on every call.
            arrayMap.put(sort, dir);
        } else {
            arrayMap.remove("order_by_profit");
            arrayMap.remove("order_by_price");
            arrayMap.remove("order_by_sales");
        }

        if (GeneralUtil.strNotNull(filters_json)) {
            try {
                // Parses the filter string and serializes it again. If the string is not valid
                // JSON, the stack trace is printed and filters_json is left out of the request.
                arrayMap.put("filters_json", new JSONObject(filters_json).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            arrayMap.remove("filters_json");
        }

        // line_id is sent only when it is non-empty and is not the "-5" no-line value.
        if (!GeneralUtil.strNotNull(line_id) || "-5".equals(line_id)) {
            arrayMap.remove("line_id");
        } else {
            arrayMap.put("line_id", line_id);
        }

        return arrayMap;
    }


    /**
     * 网络请求
     */
    private void requestData(int type) {
        // Type 0 (first load, refresh, new sort, new filter or retry) always starts from page 1.
        // Type 1 keeps the page that onLoad already incremented.
        if (type == 0) page = 1;
        loadingDialog.show();

        NetHelper.bindLifecycel(this).post("https://www.travel-host.example/api/concept_cruise_v1/supplier_product_list")
                .setParameters(getRequestParams()).resultCustomBean(new CustomBeanCallback<NewCruiseListBean>() {
            @Override
            public NewCruiseListBean parseJson(String json) {
                return JSON.parseObject(json, NewCruiseListBean.class);
            }

            @Override
            public void resultBean(NewCruiseListBean bean) {
                // A replace request with rows resets the total, mList and a new adapter built from
                // the response, then ends the pull-to-refresh state.
                if (type == 0 && bean.getData().getProduct_list().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    //已找到的数据
                    nodata_back_iv_lay.setVisibility(View.GONE);
                    totalItemsNum = Integer.parseInt(bean.getData().getTotal());
                    mList = bean.getData().getProduct_list();
                    adapter = new NewCruiseListAdapter(CruiseListActivity.this, bean);
                    listView.setAdapter(adapter);
                    listView.reflashComplete();
                } else if (type == 1 && bean.getData().getProduct_list().size() > 0) {
                    // Appends the new page to the end of mList and then notifies the adapter.
                    mList.addAll(mList.size(), bean.getData().getProduct_list());
                    adapter.notifyDataSetChanged();
                    listView.loadComplete();
                } else if (type == 1 && bean.getData().getProduct_list().size() <= 0) {
                    //已经到底了！
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(),
                            "已经到底啦！");
                    listView.loadComplete();
                } else {
                    //没有找到您要的结果
                    nodata_back_iv.setImageResource(R.drawable.no_data_img);
                    listView.setVisibility(View.GONE);
                    nodata_back_iv_lay.setVisibility(View.VISIBLE);
                    wran_txt.setText("没有找到您要的结果");
                }

                // Dismissed on every success branch. onError dismisses it separately.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(int status, String msg) {
                GeneralUtil.logITagCls(this, status + msg);
                loadingDialog.dismiss();
                if (type == 1) {
                    // Undoes the increment made in onLoad, so the next load-more asks for the same
                    // page again.
                    page--;
                    listView.loadComplete();
                    return;
                }
                listView.reflashComplete();
                // Status -3 shows the no-network message. Any other status, including -1 and -2,
                // shows the server-busy image and text.
                if (status == -3) {
                    //网络连接异常
                    nodata_back_iv.setImageResource(R.drawable.no_net_img);
                    wran_txt.setText("网络君已失联，请检查您的网络~");

                } else if (status == -2 || status == -1) {
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                } else {
                    nodata_back_iv.setImageResource(R.drawable.server_wrang_img);
                    wran_txt.setText("服务器出去旅行了，请稍等片刻~");
                }
                listView.setVisibility(View.GONE);
                nodata_back_iv_lay.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 设置数据
     */
    private void setData() {

        if (GeneralUtil.strNotNull(line_name)) {
            search_text.setText(line_name);
        } else {
            search_text.setText("邮轮产品");
        }


        // Created here, not in the request, so every request reuses this one dialog.
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.setMessage("正在加载数据...");
        screenSelected = new ArrayList<>();
        screenSelected.add(true);
        screenSelected.add(false);
        screenSelected.add(false);
        screenSelected.add(false);
    }


    private void getIntentData() {
        line_name = getIntent().getStringExtra("line_name");
        // The line id arrives under the extra key "line" and the keyword under "search", the same
        // keys the search screen uses to return them.
        line_id = getIntent().getStringExtra("line");
        tag_type = getIntent().getStringExtra("tag_type");
        classify_id = getIntent().getStringExtra("classify_id");
        classify_level = getIntent().getStringExtra("classify_level");
        keyword = getIntent().getStringExtra("search");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers the detail, filter and search screens, so the result code decides
        // which fields to update. Each handled case reloads from page 1.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    line_name = data.getStringExtra("line_name");
                    line_id = data.getStringExtra("line");
                    tag_type = data.getStringExtra("tag_type");
                    keyword = data.getStringExtra("search");
                    if (GeneralUtil.strNotNull(line_name)) {
                        search_text.setText(line_name);
                    } else {
                        // The fallback title here is "邮轮", not the "邮轮产品" used by setData.
                        search_text.setText("邮轮");
                    }
                }
                requestData(0);

            } else if (FilterAct.FILTER_RESULT_OK == resultCode) {
                if (data != null) {
                    // If data is null, the previous filters stay in effect and the list is still
                    // reloaded.
                    filters_json = data.getStringExtra("filters_json");
                    filters_jsonarr = data.getStringExtra("filters_jsonarr");
                }
                requestData(0);
            } else if (1001 == resultCode && data != null) {// NewSearchActivity hands back the keyword
                keyword = data.getStringExtra("keyword");
                requestData(0);
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
        //搜索
        case R.id.top_search_lay:
            it = new Intent(this, NewSearchActivity.class);
            // Puts line_name into the intent's MIME type slot for the search screen, then sends
            // the current product type, tag type and line.
            it.setType(line_name);
            it.putExtra("list", "list");
            it.putExtra("product_type",
                    getIntent().getStringExtra("product_type"));
            it.putExtra("tag_type", tag_type);
            it.putExtra("line", line_id);
            // Its answer comes back through onActivityResult, either as RESULT_OK with line fields
            // or as result code 1001 with a keyword.
            startActivityForResult(it, 1);
            break;
        default:
            break;
        }
    }
}
