/*
 * Pages through the order list endpoint, PAGE_SIZE rows at a time, into a LoadListView backed by
 * OrderListActivityAdapter. Start, tab clicks, pull-to-refresh, a search result, cancelling a
 * search and onRestart all call loadData(1), which clears and refills the list. Scrolling to the
 * end calls loadData(page + 1) unless noMore or requesting is set. orderS, orderT and keyword are
 * read while each request is built, so changing them and calling loadData is the whole filter
 * update. loads, page, noMore and requesting track paging and stale replies.
 */
package com.gallera.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.weight.LoadListView;
import com.gallera.order.adapter.OrderListActivityAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单管理: my orders, filtered by a status tab (extra "order_s": 0 全部, 1 待付款, 2 待确认,
 * 3 已完成, 4 退款/售后) and an order type tab (extra "order_t": 0 全部, 1 管家订单, 2 客户订单).
 * Rows are NewOrderListActivityCard cards; a row opens the order detail. "搜索" opens
 * OrderSearchActivity and narrows the list to the keyword it hands back (order number, contact,
 * phone or product). The list reloads when the screen comes back, since the row actions (delete,
 * refund, change price...) open other screens.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL = "https://www.travel-shop.example/api/orderApi/orderList";
    /**
     * Sent as page_size, and also used to spot the last page: a page with fewer rows sets noMore.
     */
    private static final int PAGE_SIZE = 10;
    private static final int REQUEST_SEARCH = 1;

    /**
     * The array index of each tab id is the value sent as order_s. The order must match the
     * numbering in the class comment; order_t maps the same way through TYPE_TAB_IDS.
     */
    private static final int[] STATUS_TAB_IDS = {R.id.order_tab_all, R.id.order_tab_topay,
            R.id.order_tab_confirm, R.id.order_tab_done, R.id.order_tab_refund};
    private static final int[] TYPE_TAB_IDS = {R.id.order_type_all, R.id.order_type_assistant,
            R.id.order_type_member};

    private LoadListView orderList;
    private TextView emptyTxt;
    private OrderListActivityAdapter adapter;
    private LoadingDialog loading;

    private int orderS;
    private int orderT;
    /** Keyword from the order search; null shows every order of the tabs. */
    private String keyword;
    /**
     * The last page loaded successfully. It only changes on success, so after a failed page 3 the
     * next scroll asks for page 3 again.
     */
    private int page = 1;
    private boolean noMore;
    private boolean requesting;
    /** Counts the loads sent; a reply or error of a load that a later one has replaced is dropped. */
    private int loads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_list);
    }

    @Override
    protected void initView() {
        orderList = (LoadListView) findViewById(R.id.order_list);
        emptyTxt = (TextView) findViewById(R.id.order_empty);
        for (int id : STATUS_TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : TYPE_TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        loading = LoadingDialog.createDialog(this);
        loading.setMessage("正在加载...");
    }

    @Override
    protected void initValue() {
        orderS = getIntent().getIntExtra("order_s", 0);
        orderT = getIntent().getIntExtra("order_t", 0);
        // An out-of-range extra, for example 7, becomes 0. Page 1 then loads with the first tab
        // highlighted rather than with no tab selected.
        if (orderS < 0 || orderS >= STATUS_TAB_IDS.length) {
            orderS = 0;
        }
        if (orderT < 0 || orderT >= TYPE_TAB_IDS.length) {
            orderT = 0;
        }
        adapter = new OrderListActivityAdapter(this);
        orderList.setAdapter(adapter);
        orderList.setInterface(new LoadListView.LoadListener() {
            @Override
            public void onLoad() {
                // loadComplete still has to run here, or the footer would stay in its loading
                // state.
                if (noMore || requesting) {
                    orderList.loadComplete();
                    return;
                }
                loadData(page + 1);
            }
        }, new LoadListView.ReflashListener() {
            @Override
            public void onReflash() {
                loadData(1);
            }
        });
        orderList.setOnLoadItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row without order data (not a JSONObject) opens nothing.
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof JSONObject)) {
                    return;
                }
                JSONObject order = (JSONObject) item;
                Intent intent = new Intent(OrderListActivity.this, OrderDetialActivity.class);
                // The detail screen gets the id, the category and toWhere "toMy".
                intent.putExtra("order_id", order.optString("order_id"));
                intent.putExtra("product_category", order.optString("product_category"));
                intent.putExtra("toWhere", "toMy");
                startActivity(intent);
            }
        });
        showTabs();
        showSearch();
        loadData(1);
    }

    /**
     * Switches the title and right-hand action between search and cancel. Cancel clears keyword,
     * redraws both and reloads page 1 without the keyword.
     */
    private void showSearch() {
        if (GeneralUtil.strNotNull(keyword)) {
            setTitle("搜索：" + keyword);
            setOtherTitle("取消搜索", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyword = null;
                    showSearch();
                    loadData(1);
                }
            });
        } else {
            setTitle("订单管理");
            setOtherTitle("搜索", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(OrderListActivity.this, OrderSearchActivity.class), REQUEST_SEARCH);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty keyword from the search screen starts a filtered load; backing out or
        // an empty entry leaves the list as it is.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null
                && GeneralUtil.strNotNull(data.getStringExtra("search"))) {
            keyword = data.getStringExtra("search");
            showSearch();
            loadData(1);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadData(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A clicked view is in only one of the two arrays, so the other filter keeps its value.
        // Both loops scan all ids, with no break.
        for (int i = 0; i < STATUS_TAB_IDS.length; i++) {
            if (STATUS_TAB_IDS[i] == id) {
                orderS = i;
            }
        }
        for (int i = 0; i < TYPE_TAB_IDS.length; i++) {
            if (TYPE_TAB_IDS[i] == id) {
                orderT = i;
            }
        }
        showTabs();
        loadData(1);
    }

    /**
     * Selected state and colour are redrawn for every tab from orderS and orderT, so exactly one
     * tab per row is highlighted.
     */
    private void showTabs() {
        for (int i = 0; i < STATUS_TAB_IDS.length; i++) {
            TextView tab = (TextView) findViewById(STATUS_TAB_IDS[i]);
            tab.setSelected(i == orderS);
            tab.setTextColor(getResources().getColor(i == orderS ? R.color.blue : R.color.black_word));
        }
        for (int i = 0; i < TYPE_TAB_IDS.length; i++) {
            TextView tab = (TextView) findViewById(TYPE_TAB_IDS[i]);
            tab.setSelected(i == orderT);
            tab.setTextColor(getResources().getColor(i == orderT ? R.color.blue : R.color.gray_word));
        }
    }

    private void loadData(final int toPage) {
        // Numbers this request. A reply is used only if no later loadData has run since; for
        // example, a tab click while page 1 is in flight moves loads from 1 to 2, and the reply
        // tagged 1 is dropped.
        final int sent = ++loads;
        requesting = true;
        // The dialog only shows for page 1, not for scroll loads, and is skipped while the
        // activity is finishing.
        if (toPage == 1 && !isFinishing()) {
            loading.show();
        }
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("branch_id", UserUtils.getSellerId());
                parameters.put("order_s", String.valueOf(orderS));
                parameters.put("order_t", String.valueOf(orderT));
                parameters.put("page", String.valueOf(toPage));
                parameters.put("page_size", String.valueOf(PAGE_SIZE));
                // The keyword is sent only when a search is active.
                if (GeneralUtil.strNotNull(keyword)) {
                    parameters.put("keyword", keyword);
                }
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                if (sent != loads) {
                    return;
                }
                // Runs before parsing, so the spinner and list headers reset even if parsing
                // fails. requesting stays true until the newest load answers.
                finishRequest();
                try {
                    JSONObject obj = new JSONObject(ret);
                    String status = obj.optString("status");
                    // Status "1" and "2" both carry rows. Any other status toasts and keeps the
                    // current rows.
                    if (!"1".equals(status) && !"2".equals(status)) {
                        GeneralUtil.toastShowCenter(OrderListActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "数据加载失败！");
                        showEmpty();
                        return;
                    }
                    JSONArray list = null;
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        list = data.optJSONArray("list");
                    }
                    // A missing data object or list is treated as an empty page.
                    if (list == null) {
                        list = new JSONArray();
                    }
                    // Page 1 replaces the rows; later pages append.
                    if (toPage == 1) {
                        adapter.clearDataList();
                    }
                    adapter.addDataList(list);
                    adapter.notifyDataSetChanged();
                    page = toPage;
                    // A full page of 10 rows leaves noMore false, and the next scroll asks for
                    // page + 1. A page of 7 sets it. When the last full page was exactly 10 rows,
                    // the next page returns 0 and the toast below appears.
                    noMore = list.length() < PAGE_SIZE;
                    if (toPage > 1 && list.length() == 0) {
                        GeneralUtil.toastShowCenter(OrderListActivity.this, "暂无更多数据");
                    }
                    showEmpty();
                } catch (Exception e) {
                    // On a parse failure the rows and paging state are left untouched.
                    e.printStackTrace();
                    GeneralUtil.toastShowCenter(OrderListActivity.this, "数据加载失败！");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                // Errors from replaced loads are dropped too, so they do not toast over a newer
                // result.
                if (sent != loads) {
                    return;
                }
                finishRequest();
                GeneralUtil.toastShowCenter(OrderListActivity.this, "服务器出去旅行了，请稍等片刻~");
                showEmpty();
            }
        });
    }

    /**
     * Ends both the load-more footer and the pull-to-refresh header, since either one may have
     * started the load.
     */
    private void finishRequest() {
        requesting = false;
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        orderList.loadComplete();
        orderList.reflashComplete();
    }

    private void showEmpty() {
        // The empty text shows whenever the adapter holds no rows after a load, including after a
        // failed first page.
        emptyTxt.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void recycle() {
        // Dismisses a dialog still showing when the screen is torn down mid-request.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
