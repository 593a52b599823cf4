/*
 * Fetches the order from the OrderDetialActivity detail endpoint to show its product and current
 * price. It then checks the typed price and posts it with the order id and category. initView must
 * run before initValue, which starts the load, and commit reads the EditText plus the orderId and
 * productCategory fields set there. A reply "status" of "1" means success; any other reply keeps
 * the screen open with a toast.
 */
package com.gallera.order.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 订单改价: shows an unpaid order (extras "order_id", "product_category") with its current price
 * and sends the new total the butler types. Success closes the screen with RESULT_OK.
 */
public class ChangeOrderPriceActivity extends BaseActivity {

    /**
     * Posted by commit with assistant_id, order_id, the optional product_category and the new
     * order_price.
     */
    public static final String URL = "https://www.travel-shop.example/api/orderApi/changeOrderPrice";

    private TextView productTxt, oldPriceTxt;
    private EditText newPriceEdt;
    private Button commitBtn;
    private LoadingDialog loading;
    private String orderId;
    /**
     * When the extra is absent, the category parameter is left out of both requests.
     */
    private String productCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_order_price);
    }

    @Override
    protected void initView() {
        productTxt = (TextView) findViewById(R.id.change_price_product);
        oldPriceTxt = (TextView) findViewById(R.id.change_price_old);
        newPriceEdt = (EditText) findViewById(R.id.change_price_new);
        commitBtn = (Button) findViewById(R.id.change_price_commit);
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
        setTitle("订单改价");
        orderId = getIntent().getStringExtra("order_id");
        productCategory = getIntent().getStringExtra("product_category");
        // Checked after both extras are read. With no order id the screen closes before any
        // request.
        if (!GeneralUtil.strNotNull(orderId)) {
            GeneralUtil.toastShowCenter(this, "订单不存在");
            finish();
            return;
        }
        loadOrder();
    }

    private void loadOrder() {
        // Reuses the detail endpoint only to show product_name and order_price. No loading dialog
        // is shown for this read.
        NetHelper.bindLifecycel(this).post(OrderDetialActivity.URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderId);
                if (productCategory != null) {
                    parameters.put("product_category", productCategory);
                }
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                try {
                    JSONObject obj = new JSONObject(ret);
                    JSONObject data = obj.optJSONObject("data");
                    // On another status, a missing data object, bad JSON or a network error, the
                    // two text views keep their layout text and nothing is toasted.
                    if ("1".equals(obj.optString("status")) && data != null) {
                        productTxt.setText(data.optString("product_name"));
                        oldPriceTxt.setText("当前价格：¥" + data.optString("order_price"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String message) {
            }
        });
    }

    private void commit() {
        // The trimmed text is what gets sent, so "  12.5 " goes out as "12.5".
        final String price = newPriceEdt.getText().toString().trim();
        if (!GeneralUtil.strNotNull(price)) {
            GeneralUtil.toastShowCenter(this, "请输入修改后的价格");
            return;
        }
        double value;
        try {
            // Parsed only to check the value. The string, not the double, becomes order_price.
            value = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            // An unparsable entry such as "abc" is mapped to -1, so the range check below rejects
            // it the same way as zero.
            value = -1;
        }
        // Only strictly positive prices pass. "0" and "-3" are refused, "0.01" is accepted.
        if (value <= 0) {
            GeneralUtil.toastShowCenter(this, "请输入正确的价格");
            return;
        }
        loading.setMessage("正在提交...");
        loading.show();
        // The button stays disabled until a reply arrives, so a double tap cannot post the change
        // twice.
        commitBtn.setEnabled(false);
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderId);
                if (productCategory != null) {
                    parameters.put("product_category", productCategory);
                }
                parameters.put("order_price", price);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(ret);
                    if ("1".equals(obj.optString("status"))) {
                        GeneralUtil.toastShowCenter(ChangeOrderPriceActivity.this, "改价成功");
                        // RESULT_OK lets the caller know the price changed.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A refusal toasts the server's msg when it has one, else the fixed text.
                        // The typed price stays for another try.
                        GeneralUtil.toastShowCenter(ChangeOrderPriceActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "改价失败");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastShowCenter(ChangeOrderPriceActivity.this, "改价失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                GeneralUtil.toastShowCenter(ChangeOrderPriceActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    @Override
    protected void recycle() {
        // Dismissed here in case the screen closes while a request is pending.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
