/*
 * Fetches the orders between the signed-in assistant and the member given by the "id" extra, and
 * lists them with product, order number, price, time and state. loadData replaces the shared
 * orders array with the parsed reply and tells DealAdapter to redraw. The adapter reads orders on
 * every call, so it keeps no copy of its own. Without a network, no request is sent and only the
 * empty hint and a toast appear.
 */
package com.gallera.customermanagement.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录: the orders a member (extra "id", the member's uid) has placed with me, newest first as
 * the server sends them: product, order number, amount, time and state.
 */
public class CustomDealActivity extends BaseActivity {

    private static final String url = "https://www.travel-app.example/v1/customer_v1/deal_list";

    private ListView listView;
    private TextView tvEmpty;
    private String id;
    /**
     * Starts as an empty array, so getCount is 0 until the reply arrives; loadData replaces it
     * rather than editing it.
     */
    private JSONArray orders = new JSONArray();
    private DealAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_custom_deal);
        // Needs tvEmpty and adapter from initView and initValue, because loadData and its
        // callbacks use both.
        loadData();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_custom_deal);
        tvEmpty = (TextView) findViewById(R.id.tv_custom_deal_empty);
    }

    @Override
    protected void initValue() {
        setTitle("交易记录");
        adapter = new DealAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void recycle() {
    }

    private void loadData() {
        // Checked first, so when offline the request is never sent and the list stays empty with
        // the hint shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastShowCenter(this, "请检查网络！");
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        JsonStyle jsonStyle = new JsonStyle("succeed");
        jsonStyle.messageKey = "message";
        NetHelper.bindLifecycel(this).post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("id", id);
                    }
                }).setJsonStyle(jsonStyle).resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // A blank body and one that is not an array both end as an empty
                            // array. For example, "{}" throws JSONException and leads to the empty
                            // hint instead of a crash.
                            orders = GeneralUtil.strNotNull(result) ? new JSONArray(result) : new JSONArray();
                        } catch (JSONException e) {
                            orders = new JSONArray();
                        }
                        // Needed after orders is replaced, so the ListView calls getCount and
                        // getView again on the new array.
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(orders.length() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        // The reply's own message is shown only when errorType is -1 and the text
                        // is non-blank; anything else gets the generic failure text.
                        GeneralUtil.toastShowCenter(CustomDealActivity.this,
                                errorType == -1 && GeneralUtil.strNotNull(error) ? error : "获取交易记录失败");
                    }
                });
    }

    /**
     * One row per order of the reply.
     */
    private class DealAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.length();
        }

        @Override
        public Object getItem(int position) {
            // optJSONObject gives null instead of throwing for an index out of range or an element
            // that is not an object.
            return orders.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, so each text below is set on every call and no recycled row
                // keeps an older order's values.
                convertView = View.inflate(CustomDealActivity.this, R.layout.item_custom_deal, null);
            }
            JSONObject order = orders.optJSONObject(position);
            // An element that is not an object falls back to an empty one, so each optString below
            // yields an empty string.
            if (order == null) {
                order = new JSONObject();
            }
            ((TextView) convertView.findViewById(R.id.tv_deal_product)).setText(order.optString("product_name"));
            ((TextView) convertView.findViewById(R.id.tv_deal_sn)).setText("订单号：" + order.optString("order_sn"));
            ((TextView) convertView.findViewById(R.id.tv_deal_price)).setText("¥" + order.optString("order_price"));
            ((TextView) convertView.findViewById(R.id.tv_deal_time)).setText(order.optString("create_time"));
            String state = "";
            try {
                // A missing pay_status is passed as "-1". If the helper throws
                // NumberFormatException, the row shows 未知 instead of crashing.
                state = GeneralUtil.getOrderStates(order.optString("pay_status", "-1"), order.optString("order_status"));
            } catch (NumberFormatException e) {
                state = "未知";
            }
            ((TextView) convertView.findViewById(R.id.tv_deal_state)).setText(state);
            return convertView;
        }
    }
}
