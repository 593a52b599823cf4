/*
 * Lists the bank cards bound to the logged-in assistant. onCreate sets the layout, which through
 * BaseActivity creates the adapter; loadCards() then posts the assistant id and hands the reply to
 * parseCards(). A null result means failure and shows the empty view with a toast, while a list,
 * even an empty one, replaces the adapter's contents. The static helpers isSuccess() and
 * errorMessage() read the same status and msg fields and are also used by
 * ExtractCashDetailActivity.
 */
package com.gallera.account.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.account.adapter.MyBindBankCardAdapter;
import com.gallera.account.bean.BankCardBean;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the bank cards bound to my account, shown as coloured cards.
 */
public class MyBankCardActvity extends BaseActivity {

    /**
     * Package-visible, so other classes in this package can use the same endpoint.
     */
    static final String BANK_LIST_URL = "https://www.travel-app.example/api/assistant_account/bank_list";

    private ListView listView;
    private TextView tvEmpty;
    private MyBindBankCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_bank_card);
        // Called after setContentView(), so the adapter exists before any reply can arrive.
        loadCards();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_bank_card);
        tvEmpty = (TextView) findViewById(R.id.tv_bank_card_empty);
    }

    @Override
    protected void initValue() {
        setTitle("我的银行卡");
        adapter = new MyBindBankCardAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void recycle() {
    }

    private void loadCards() {
        NetHelper.bindLifecycel(this).post(BANK_LIST_URL)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        List<BankCardBean> cards = parseCards(result);
                        if (cards == null) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            GeneralUtil.toastShowCenter(MyBankCardActvity.this, errorMessage(result, "获取银行卡失败！"));
                            return;
                        }
                        // replaceAll() clears the old cards before adding the new ones, so a
                        // reload never duplicates rows.
                        adapter.replaceAll(cards);
                        // A successful but empty list shows the empty view without a toast.
                        tvEmpty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        GeneralUtil.toastShowCenter(MyBankCardActvity.this,
                                errorType == -3 ? "请检查网络！" : "获取银行卡失败！");
                    }
                });
    }

    /**
     * The cards of a bank_list reply, or null when its status is not "1".
     */
    static List<BankCardBean> parseCards(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Status is compared as a string, so a reply holding the number 1 also passes, because
            // optString turns it into "1".
            if (!"1".equals(obj.optString("status"))) {
                return null;
            }
            JSONArray arr = obj.optJSONArray("data");
            List<BankCardBean> cards = new ArrayList<BankCardBean>();
            if (arr != null) {
                // fastjson maps each entry to a BankCardBean by field name; a missing data array
                // yields an empty list, not null.
                cards.addAll(JSON.parseArray(arr.toString(), BankCardBean.class));
            }
            return cards;
        } catch (Exception e) {
            // Invalid JSON and fastjson mapping errors are both treated like a failed status.
            return null;
        }
    }

    /**
     * Whether an old-API reply has status "1".
     */
    static boolean isSuccess(String result) {
        try {
            return "1".equals(new JSONObject(result).optString("status"));
        } catch (Exception e) {
            // A reply that is not a JSON object counts as a failure.
            return false;
        }
    }

    /**
     * The reply's msg, or the given default when there is none.
     */
    static String errorMessage(String result, String def) {
        try {
            String msg = new JSONObject(result).optString("msg");
            // optString gives "" for a missing msg, and strNotNull decides whether the text is
            // used; a reply that is not JSON also gets the default.
            return GeneralUtil.strNotNull(msg) ? msg : def;
        } catch (Exception e) {
            return def;
        }
    }
}
