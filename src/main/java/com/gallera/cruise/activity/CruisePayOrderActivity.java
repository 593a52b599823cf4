/*
 * Shows a submitted order and lets the butler pay it. initValue fills the header from the order
 * bean, and loadPayTypes fills payTypes, which the list adapter displays; the selection is held in
 * each bean's is_check flag. Tapping a scancode row opens QRCollectionActivity instead of
 * selecting it, and the pay button can only pay by balance. A successful balance call, a 3000
 * result from the QR screen or a WeChat success broadcast all end in paid(), which either returns
 * a result or opens the result screen. The receiver registered in onCreate is unregistered in
 * recycle.
 */
package com.gallera.cruise.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.order.adapter.OrderPayTypeAdapter;
import com.gallera.order.bean.OrderPayTypeBean;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.ActivityManager;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付订单: pays a submitted order (extra "ordermsg", an OrderProductBean; "toWhere" "toOrder"
 * when opened from the order detail). Lists the payment ways the server offers: "scancode" opens
 * the QR collection screen, "blance" pays from the butler's balance. A paid order goes on to the
 * paid result screen, or back to the order detail with result 3000.
 */
public class CruisePayOrderActivity extends BaseActivity implements View.OnClickListener {

    public static final String PAY_TYPE_URL = "https://www.travel-shop.example/api/orderApi/payType";
    public static final String BALANCE_PAY_URL = "https://www.travel-shop.example/api/orderApi/balancePay";
    /**
     * Action the receiver listens for; the sending screen must use exactly this text.
     */
    public static final String WX_PAY_SUCCESS = "com.gallera.weilv.WXPaySucBroadcast";
    /**
     * Request code for QR collection; onActivityResult also requires result code 3000, the same
     * number paid() returns to the order detail.
     */
    private static final int REQUEST_QR = 3000;

    private TextView productTxt, orderSnTxt, priceTxt, emptyTxt;
    private ListView payTypeList;
    private Button payBtn;
    private LoadingDialog loading;
    private OrderProductBean orderproduct;
    /**
     * Shared with the adapter, so changes here show only after notifyDataSetChanged.
     */
    private final List<OrderPayTypeBean> payTypes = new ArrayList<OrderPayTypeBean>();
    private OrderPayTypeAdapter adapter;

    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // WXPayEntryActivity sends the code as the text "1".
            if ("1".equals(intent.getStringExtra("code"))) {
                paid();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        setContentView(R.layout.act_cruise_pay_order);
        // The WeChat result screen of this app sends the success broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the NOT_EXPORTED flag keeps broadcasts from other apps from
            // reaching this receiver.
            registerReceiver(wxPayReceiver, new IntentFilter(WX_PAY_SUCCESS), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxPayReceiver, new IntentFilter(WX_PAY_SUCCESS));
        }
    }

    @Override
    protected void initView() {
        productTxt = (TextView) findViewById(R.id.pay_order_product);
        orderSnTxt = (TextView) findViewById(R.id.pay_order_sn);
        priceTxt = (TextView) findViewById(R.id.pay_order_price);
        emptyTxt = (TextView) findViewById(R.id.pay_order_empty);
        payTypeList = (ListView) findViewById(R.id.pay_type_list);
        payBtn = (Button) findViewById(R.id.pay_order_btn);
        payBtn.setOnClickListener(this);
        loading = LoadingDialog.createDialog(this);
    }

    @Override
    protected void initValue() {
        setTitle("支付订单");
        orderproduct = (OrderProductBean) getIntent().getSerializableExtra("ordermsg");
        // The order id and number are needed by every request here, so the screen closes without
        // the bean.
        if (orderproduct == null) {
            GeneralUtil.toastShowCenter(this, "订单不存在");
            finish();
            return;
        }
        productTxt.setText(orderproduct.getProduct_name());
        orderSnTxt.setText("订单号：" + GeneralUtil.strNullBack(orderproduct.getOrder_sn()));
        priceTxt.setText("¥" + GeneralUtil.strNullBack(orderproduct.getOrder_price()));
        adapter = new OrderPayTypeAdapter(payTypes, this);
        payTypeList.setAdapter(adapter);
        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderPayTypeBean bean = payTypes.get(position);
                if ("scancode".equals(bean.getType())) {
                    toQRCollection(bean);
                    return;
                }
                for (OrderPayTypeBean b : payTypes) {
                    // Compared by identity, so the tapped row ends up as the only checked one.
                    // Scancode rows never get checked because of the return above.
                    b.setIs_check(b == bean);
                }
                adapter.notifyDataSetChanged();
            }
        });
        loadPayTypes();
    }

    private void loadPayTypes() {
        loading.setMessage("正在加载...");
        loading.show();
        NetHelper.bindLifecycel(this).post(PAY_TYPE_URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderproduct.getOrder_id());
                parameters.put("order_price", GeneralUtil.strNullBack(orderproduct.getOrder_price()));
            }
        }).setJsonStyle(new JsonStyle()).resultList(OrderPayTypeBean.class, new ListCallback<OrderPayTypeBean>() {
            @Override
            public void resultBeanList(List<OrderPayTypeBean> list) {
                loading.dismiss();
                // The list is replaced rather than appended to, so loading again doesn't duplicate
                // rows.
                payTypes.clear();
                if (list != null) {
                    payTypes.addAll(list);
                }
                // The first way that can be chosen starts selected.
                for (OrderPayTypeBean b : payTypes) {
                    // Scancode can't be selected, so it is skipped; if every row is scancode, none
                    // starts checked.
                    if (!"scancode".equals(b.getType())) {
                        b.setIs_check(true);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                emptyTxt.setVisibility(payTypes.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                emptyTxt.setVisibility(View.VISIBLE);
                // The server's message is shown only when errorType is -1 and a message exists;
                // otherwise a generic text is shown.
                GeneralUtil.toastShowCenter(CruisePayOrderActivity.this,
                        errorType == -1 && GeneralUtil.strNotNull(message) ? message : "获取支付方式失败");
            }
        });
    }

    private void toQRCollection(OrderPayTypeBean bean) {
        Intent intent = new Intent(this, QRCollectionActivity.class);
        intent.putExtra("ordermsg", orderproduct);
        intent.putExtra("member_id", UserUtils.getHousekeeperId());
        intent.putExtra("QRcode_url_head", bean.getScancode_url());
        intent.putExtra("shuakaUrl", bean.getBack_url());
        intent.putExtra("toWhere", getIntent().getStringExtra("toWhere"));
        // Started for a result so that a 3000 reply from the QR screen reaches paid(); toWhere is
        // passed on so that screen knows where the flow began.
        startActivityForResult(intent, REQUEST_QR);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.pay_order_btn) {
            return;
        }
        OrderPayTypeBean checked = null;
        // Keeps the last checked bean; item clicks and loadPayTypes leave at most one flag set.
        for (OrderPayTypeBean b : payTypes) {
            if (b.isIs_check()) {
                checked = b;
            }
        }
        if (checked == null) {
            GeneralUtil.toastShowCenter(this, "请选择支付方式");
            return;
        }
        // Only the balance way pays from here. A wxpay choice shows the install prompt when WeChat
        // is missing, and otherwise, like any other type, gets the unsupported toast.
        if ("blance".equals(checked.getType())) {
            // is_enough comes from the pay-type list, so the check uses the balance as it was at
            // load time.
            if (!checked.isIs_enough()) {
                GeneralUtil.toastShowCenter(this, "余额不足");
                return;
            }
            payByBalance();
        } else if ("wxpay".equals(checked.getType()) && !GeneralUtil.isWXAppInstalledAndSupported(this)) {
            GeneralUtil.toastShowCenter(this, "请先安装微信客户端");
        } else {
            GeneralUtil.toastShowCenter(this, "暂不支持该支付方式");
        }
    }

    private void payByBalance() {
        loading.setMessage("订单支付中...");
        loading.show();
        // Disabled during the request to stop a second charge; both callbacks enable it again.
        payBtn.setEnabled(false);
        NetHelper.bindLifecycel(this).post(BALANCE_PAY_URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("member_id", UserUtils.getHousekeeperId());
                parameters.put("wltoken", UserUtils.getToken());
                parameters.put("order_id", orderproduct.getOrder_id());
                parameters.put("order_sn", GeneralUtil.strNullBack(orderproduct.getOrder_sn()));
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                payBtn.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(ret);
                    // A state of "1" means paid. A reply that isn't JSON lands in the catch and
                    // shows the generic failure.
                    if ("1".equals(obj.optString("state"))) {
                        GeneralUtil.toastShowCenter(CruisePayOrderActivity.this, "订单支付成功");
                        paid();
                    } else {
                        GeneralUtil.toastShowCenter(CruisePayOrderActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "支付失败");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastShowCenter(CruisePayOrderActivity.this, "支付失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                payBtn.setEnabled(true);
                GeneralUtil.toastShowCenter(CruisePayOrderActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    /**
     * The order is paid: back to the order detail (result 3000) or on to the paid result screen.
     */
    private void paid() {
        if ("toOrder".equals(getIntent().getStringExtra("toWhere"))) {
            // Set before finish() so the order detail that started this screen receives 3000.
            setResult(3000);
        } else {
            Intent intent = new Intent(this, CruisePayOverActivity.class);
            intent.setType("1");
            intent.putExtra("ordermsg", orderproduct);
            // The extra is added only when this screen was opened with an Intent type, such as the
            // "to_order" type set by the fill-order screen.
            if (getIntent().getType() != null) {
                intent.putExtra("to_order", getIntent().getType());
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 3000 result counts as paid; any other result leaves this screen open so another
        // way can be tried.
        if (requestCode == REQUEST_QR && resultCode == 3000) {
            paid();
        }
    }

    @Override
    protected void recycle() {
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver
            // that isn't registered.
            unregisterReceiver(wxPayReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
