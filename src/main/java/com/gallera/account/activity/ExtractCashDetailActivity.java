/*
 * Shows one of three account lists, picked by the "journal" intent extra. The values "journal" and
 * "reward" load order rows from the journal endpoint into a RebatesAdapter. Any other value, null
 * included, loads withdrawals from the cash endpoint into CashAdapter. The extra must be read
 * before the layout is set, because BaseActivity runs initView() and initValue() from
 * onContentChanged(), and initValue() needs it. loadData() then sends one request whose callbacks
 * fill the adapter made by initValue() and toggle the empty view.
 */
package com.gallera.account.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.account.adapter.RebatesAdapter;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account details, chosen by the "journal" extra: "journal" lists my earnings (总收益), "reward" the
 * rewards still frozen (冻结资金), both as order rows (RebatesCard); without the extra it lists my
 * withdrawals (我的提现). The header shows the matching cached total.
 */
public class ExtractCashDetailActivity extends BaseActivity {

    private static final String JOURNAL_URL = "https://www.travel-app.example/api/assistant_account/journal_list";
    private static final String CASH_URL = "https://www.travel-app.example/api/assistant_account/cash_list";

    private TextView tvLabel;
    private TextView tvAmount;
    private TextView tvEmpty;
    private ListView listView;
    private String journal;
    private RebatesAdapter rebatesAdapter;
    private CashAdapter cashAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView(), because the base class calls initValue() from
        // onContentChanged(), and initValue() needs journal to pick the title and adapter.
        journal = getIntent().getStringExtra("journal");
        setContentView(R.layout.act_extract_cash_detail);
        // Runs after the layout is set, so the callbacks find tvEmpty and the adapter that
        // initValue() already created.
        loadData();
    }

    @Override
    protected void initView() {
        tvLabel = (TextView) findViewById(R.id.tv_cash_detail_label);
        tvAmount = (TextView) findViewById(R.id.tv_cash_detail_amount);
        tvEmpty = (TextView) findViewById(R.id.tv_cash_detail_empty);
        listView = (ListView) findViewById(R.id.lv_cash_detail);
    }

    @Override
    protected void initValue() {
        String title;
        String amountKey;
        // Example: the extra "reward" gives the title 冻结资金 and the cached "freeze" value; a
        // missing extra falls through to the withdrawal branch with the key "total".
        if ("journal".equals(journal)) {
            title = "总收益";
            amountKey = "journal_amount";
        } else if ("reward".equals(journal)) {
            title = "冻结资金";
            amountKey = "freeze";
        } else {
            title = "我的提现";
            amountKey = "total";
        }
        setTitle(title);
        tvLabel.setText(title + "(元)");
        // The header total comes from cached user info, not from the list reply, so it can differ
        // from the rows shown.
        tvAmount.setText(GeneralUtil.strPrice(UserInfoCache.getUserBaseInfo(this, amountKey, "0.00"), "0.00"));
        if (isCashList()) {
            cashAdapter = new CashAdapter();
            listView.setAdapter(cashAdapter);
        } else {
            rebatesAdapter = new RebatesAdapter(this);
            listView.setAdapter(rebatesAdapter);
        }
    }

    @Override
    protected void recycle() {
    }

    private boolean isCashList() {
        // Uses the same test as initValue(): anything but "journal" or "reward", including null,
        // means the withdrawal list.
        return !"journal".equals(journal) && !"reward".equals(journal);
    }

    private void loadData() {
        NetHelper.bindLifecycel(this).post(isCashList() ? CASH_URL : JOURNAL_URL)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        // Only the journal endpoint receives the type, which holds the extra's
                        // value, "journal" or "reward".
                        if (!isCashList()) {
                            parameters.put("type", journal);
                        }
                        // Only the first page of up to 50 rows is requested; nothing here asks for
                        // later pages.
                        parameters.put("page", "1");
                        parameters.put("page_size", "50");
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        // A reply whose status is not "1", or that is not JSON, shows the empty
                        // view and a toast with the reply's msg or the default text.
                        if (!MyBankCardActvity.isSuccess(result)) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            GeneralUtil.toastShowCenter(ExtractCashDetailActivity.this,
                                    MyBankCardActvity.errorMessage(result, "获取数据失败！"));
                            return;
                        }
                        JSONArray rows = null;
                        try {
                            rows = new JSONObject(result).optJSONArray("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A missing or unparsable data array becomes an empty one, so the list
                        // empties and the empty view shows.
                        if (rows == null) {
                            rows = new JSONArray();
                        }
                        if (isCashList()) {
                            // The withdrawal rows are replaced wholesale, and the rebate adapter
                            // is cleared first, so a reload never appends to the old rows.
                            cashAdapter.rows = rows;
                            cashAdapter.notifyDataSetChanged();
                        } else {
                            rebatesAdapter.clearDataList();
                            rebatesAdapter.addDataList(rows);
                            rebatesAdapter.notifyDataSetChanged();
                        }
                        tvEmpty.setVisibility(rows.length() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        GeneralUtil.toastShowCenter(ExtractCashDetailActivity.this,
                                errorType == -3 ? "请检查网络！" : "获取数据失败！");
                    }
                });
    }

    /**
     * One row per withdrawal: amount, target card, time and state (0 处理中, 1 已到账, 2 已驳回).
     */
    private class CashAdapter extends BaseAdapter {

        /**
         * Replaced by loadData() on each successful reply; it starts empty, so getCount() is 0
         * until a reply arrives.
         */
        JSONArray rows = new JSONArray();

        @Override
        public int getCount() {
            return rows.length();
        }

        @Override
        public Object getItem(int position) {
            return rows.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; a reused view skips this step and has every text
                // overwritten below.
                convertView = View.inflate(ExtractCashDetailActivity.this, R.layout.item_extract_cash, null);
            }
            JSONObject row = rows.optJSONObject(position);
            if (row == null) {
                // A non-object entry is shown as an empty object, so optString gives "" for each
                // field.
                row = new JSONObject();
            }
            ((TextView) convertView.findViewById(R.id.tv_cash_money))
                    .setText("¥" + GeneralUtil.strPrice(row.optString("money"), "0.00"));
            ((TextView) convertView.findViewById(R.id.tv_cash_bank))
                    .setText(row.optString("bank") + " " + row.optString("account"));
            ((TextView) convertView.findViewById(R.id.tv_cash_time)).setText(row.optString("create_time"));
            String status = row.optString("status");
            String state;
            // Example: status "1" shows 已到账, "2" shows 已驳回, and "0", "" or any other value shows
            // 处理中.
            if ("1".equals(status)) {
                state = "已到账";
            } else if ("2".equals(status)) {
                state = "已驳回";
            } else {
                state = "处理中";
            }
            ((TextView) convertView.findViewById(R.id.tv_cash_status)).setText(state);
            return convertView;
        }
    }
}
