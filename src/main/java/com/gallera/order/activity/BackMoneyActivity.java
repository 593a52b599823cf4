/*
 * Loads the cashback details of one order, fills six text views with them, and posts a cashback
 * request when the confirm button is tapped. initView looks up the views and the LoadingDialog
 * that initValue, loadInfo and commit use, so it must run first. The paid or unpaid state lives in
 * the type field and in the button's visibility. It is first set from the intent and then replaced
 * by what the server reports. Both requests send the same assistant_id and order_id parameters and
 * treat a JSON "status" of "1" as success.
 */
package com.gallera.order.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 返现: cashback of a completed customer order (extra "order_id"; the intent type is "0" when no
 * cashback was made yet, "1" when it was). Shows the cashback amount; for type "0" the butler can
 * confirm it, which closes the screen with RESULT_OK.
 */
public class BackMoneyActivity extends BaseActivity {

    /**
     * INFO_URL is read once when the screen opens. URL is posted by commit.
     */
    public static final String INFO_URL = "https://www.travel-shop.example/api/orderApi/cashbackInfo";
    public static final String URL = "https://www.travel-shop.example/api/orderApi/cashback";

    private TextView productTxt, orderSnTxt, memberTxt, orderPriceTxt, moneyTxt, stateTxt;
    private Button commitBtn;
    private LoadingDialog loading;
    private String orderId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_back_money);
    }

    @Override
    protected void initView() {
        productTxt = (TextView) findViewById(R.id.back_money_product);
        orderSnTxt = (TextView) findViewById(R.id.back_money_order_sn);
        memberTxt = (TextView) findViewById(R.id.back_money_member);
        orderPriceTxt = (TextView) findViewById(R.id.back_money_order_price);
        moneyTxt = (TextView) findViewById(R.id.back_money_money);
        stateTxt = (TextView) findViewById(R.id.back_money_state);
        commitBtn = (Button) findViewById(R.id.back_money_commit);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        loading = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("返现");
        orderId = getIntent().getStringExtra("order_id");
        // The mode comes from the intent's MIME type slot, not from an extra. A caller that sets
        // no type gets "0", the unpaid view.
        type = getIntent().getType();
        if (type == null) {
            type = "0";
        }
        // The state is shown before the order check and before any reply, so for type "1" the
        // button is already hidden while loading; loadInfo may then overturn it.
        showState("1".equals(type));
        // Without an order id nothing can be loaded or sent, so the screen closes at once and no
        // request starts.
        if (!GeneralUtil.strNotNull(orderId)) {
            GeneralUtil.toastShowCenter(this, "订单不存在");
            finish();
            return;
        }
        loadInfo();
    }

    private void showState(boolean done) {
        // Only the unpaid state offers the confirm button. Once paid it is GONE, so commit cannot
        // be reached.
        stateTxt.setText(done ? "已返现" : "未返现");
        commitBtn.setVisibility(done ? View.GONE : View.VISIBLE);
    }

    private void loadInfo() {
        loading.setMessage("正在加载...");
        loading.show();
        // The loading dialog shown above is dismissed in both callbacks, whatever the reply.
        NetHelper.bindLifecycel(this).post(INFO_URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderId);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(ret);
                    JSONObject data = obj.optJSONObject("data");
                    // A reply counts only when status is "1" and a data object is present.
                    // Otherwise the server's msg, or a fixed text when msg is empty, is toasted
                    // and the views keep their layout text.
                    if ("1".equals(obj.optString("status")) && data != null) {
                        productTxt.setText(data.optString("product_name"));
                        orderSnTxt.setText("订单号：" + data.optString("order_sn"));
                        memberTxt.setText("客户：" + data.optString("member_name"));
                        orderPriceTxt.setText("订单金额：¥" + data.optString("order_price"));
                        moneyTxt.setText("返现金额：¥" + data.optString("cashback_money"));
                        // The server's cashback flag wins; when the key is missing, optString
                        // falls back to the intent type. For example, intent type "0" with
                        // cashback "1" shows 已返现 and hides the button.
                        boolean done = "1".equals(data.optString("cashback", type));
                        showState(done);
                        String time = data.optString("cashback_time");
                        // cashback_time is taken as seconds for DateUtil.SecondToDate. A
                        // non-numeric value such as "abc" is shown as is, giving "已返现  abc". The
                        // unpaid state gets no time.
                        if (done && GeneralUtil.strNotNull(time)) {
                            try {
                                stateTxt.setText("已返现  " + DateUtil.SecondToDate(Long.parseLong(time)));
                            } catch (NumberFormatException e) {
                                stateTxt.setText("已返现  " + time);
                            }
                        }
                    } else {
                        GeneralUtil.toastShowCenter(BackMoneyActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "获取返现信息失败");
                    }
                } catch (Exception e) {
                    // Reached when the body is not valid JSON; the screen stays as it was.
                    GeneralUtil.toastShowCenter(BackMoneyActivity.this, "获取返现信息失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                GeneralUtil.toastShowCenter(BackMoneyActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    private void commit() {
        loading.setMessage("正在提交...");
        loading.show();
        // Disabled so a second tap cannot post a second cashback while this one is pending. Both
        // callbacks enable it again.
        commitBtn.setEnabled(false);
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderId);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(ret);
                    if ("1".equals(obj.optString("status"))) {
                        GeneralUtil.toastShowCenter(BackMoneyActivity.this, "返现成功");
                        // RESULT_OK tells the caller that the cashback went through.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        GeneralUtil.toastShowCenter(BackMoneyActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "返现失败");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastShowCenter(BackMoneyActivity.this, "返现失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                GeneralUtil.toastShowCenter(BackMoneyActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    @Override
    protected void recycle() {
        // The dialog may still be up if the screen goes away while a request is pending.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
