/*
 * One screen with two layouts: an apply form with a reason field and commit button, and an info
 * panel filled from the refund-info endpoint. initValue picks the layout from the intent's type
 * field and fills the product header from extras. onClick routes both buttons into send, which
 * posts to the apply or cancel endpoint with the same parameters, plus the reason when there is
 * one. The protected fields and screenTitle let a subclass reuse the flow and change only the
 * title. initView must run before initValue, which writes to the views.
 */
package com.gallera.order.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
 * 申请退款 for a paid order (every category but cruise, which uses DrawBackActivity). The intent
 * type is "0" to apply (the butler gives a reason) or "1" to follow a refund already asked for
 * (state and amount; "cancel_refund" "1" lets the request be withdrawn). Extras: order_id,
 * pic_url, p_name, o_sn, produce_id, cat_id, toWhere. A sent request closes with RESULT_OK.
 */
public class DrawBackActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * APPLY_URL and CANCEL_URL go through send. INFO_URL is read only in detail mode.
     */
    public static final String APPLY_URL = "https://www.travel-shop.example/api/orderApi/applyRefund";
    public static final String INFO_URL = "https://www.travel-shop.example/api/orderApi/refundInfo";
    public static final String CANCEL_URL = "https://www.travel-shop.example/api/orderApi/cancelRefund";

    private ImageView productImg;
    private TextView productTxt, orderSnTxt, stateTxt, moneyTxt, reasonTxt;
    private EditText reasonEdt;
    private Button commitBtn, cancelBtn;
    private View applyLay, infoLay;
    private LoadingDialog loading;

    /**
     * Protected so subclasses can read the ids taken from the intent.
     */
    protected String orderId;
    protected String productId;
    protected String catId;
    private String type;
    private String cancelRefund;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_draw_back);
    }

    @Override
    protected void initView() {
        productImg = (ImageView) findViewById(R.id.draw_back_img);
        productTxt = (TextView) findViewById(R.id.draw_back_product);
        orderSnTxt = (TextView) findViewById(R.id.draw_back_order_sn);
        applyLay = findViewById(R.id.draw_back_apply_lay);
        infoLay = findViewById(R.id.draw_back_info_lay);
        reasonEdt = (EditText) findViewById(R.id.draw_back_reason_edt);
        stateTxt = (TextView) findViewById(R.id.draw_back_state);
        moneyTxt = (TextView) findViewById(R.id.draw_back_money);
        reasonTxt = (TextView) findViewById(R.id.draw_back_reason);
        commitBtn = (Button) findViewById(R.id.draw_back_commit);
        cancelBtn = (Button) findViewById(R.id.draw_back_cancel);
        commitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        loading = LoadingDialog.createDialog(this);
    }

    /**
     * Title of the screen; the cruise variant names its own.
     */
    protected String screenTitle() {
        return "申请退款";
    }

    @Override
    protected void initValue() {
        type = getIntent().getType();
        if (type == null) {
            type = "0";
        }
        orderId = getIntent().getStringExtra("order_id");
        // The extra is named produce_id, but send posts it as product_id.
        productId = getIntent().getStringExtra("produce_id");
        catId = getIntent().getStringExtra("cat_id");
        cancelRefund = getIntent().getStringExtra("cancel_refund");
        // Header fields come from the extras, not the server. They are filled before the order-id
        // check, so they are set even when the screen closes.
        productTxt.setText(getIntent().getStringExtra("p_name"));
        orderSnTxt.setText("订单号：" + GeneralUtil.strNullBack(getIntent().getStringExtra("o_sn")));
        String pic = getIntent().getStringExtra("pic_url");
        // With no pic_url the image view keeps its layout image. A failed load shows
        // default_image_s.
        if (GeneralUtil.strNotNull(pic)) {
            Glide.with(this).load(GeneralUtil.getImgurl(pic)).error(R.drawable.default_image_s).into(productImg);
        }
        if (!GeneralUtil.strNotNull(orderId)) {
            GeneralUtil.toastShowCenter(this, "订单不存在");
            finish();
            return;
        }
        // In detail mode the cancel button starts hidden and loadInfo decides whether to show it.
        // Any other type, including a missing one, shows the apply form under screenTitle().
        if ("1".equals(type)) {
            setTitle("退款详情");
            applyLay.setVisibility(View.GONE);
            infoLay.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            loadInfo();
        } else {
            setTitle(screenTitle());
            applyLay.setVisibility(View.VISIBLE);
            infoLay.setVisibility(View.GONE);
        }
    }

    private void loadInfo() {
        loading.setMessage("正在加载...");
        loading.show();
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
                    if ("1".equals(obj.optString("status")) && data != null) {
                        String status = data.optString("refund_status");
                        // Only refund_status "7" is shown as 已退款. Every other value, including an
                        // empty one, reads 退款中.
                        boolean refunded = "7".equals(status);
                        String time = data.optString("apply_time");
                        String when = "";
                        // apply_time is taken as seconds for DateUtil.SecondToDate. A non-numeric
                        // value is appended as is, and an empty one adds nothing: for example,
                        // status "2" with no time shows just "退款中".
                        if (GeneralUtil.strNotNull(time)) {
                            try {
                                when = "  " + DateUtil.SecondToDate(Long.parseLong(time));
                            } catch (NumberFormatException e) {
                                when = "  " + time;
                            }
                        }
                        stateTxt.setText((refunded ? "已退款" : "退款中") + when);
                        moneyTxt.setText("退款金额：¥" + data.optString("refund_money"));
                        reasonTxt.setText("退款原因：" + data.optString("reason"));
                        // For example, refund_status "3" with cancel_refund "1" shows the withdraw
                        // button. Status "7" hides it whatever the extra says.
                        cancelBtn.setVisibility(!refunded && "1".equals(cancelRefund) ? View.VISIBLE : View.GONE);
                    } else {
                        // A reply counts only with status "1" and a data object. Otherwise the
                        // info panel keeps its layout text and the server's msg, or a fixed text,
                        // is toasted.
                        GeneralUtil.toastShowCenter(DrawBackActivity2.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "获取退款信息失败");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastShowCenter(DrawBackActivity2.this, "获取退款信息失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                GeneralUtil.toastShowCenter(DrawBackActivity2.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.draw_back_commit) {
            // Trimmed before the check, so the sent reason carries no surrounding spaces.
            final String reason = reasonEdt.getText().toString().trim();
            if (!GeneralUtil.strNotNull(reason)) {
                GeneralUtil.toastShowCenter(this, "请填写退款原因");
                return;
            }
            send(APPLY_URL, reason, "退款申请已提交", "退款申请失败");
        } else if (v.getId() == R.id.draw_back_cancel) {
            // Withdrawing passes no reason, so send leaves that parameter out.
            send(CANCEL_URL, null, "已撤销退款申请", "撤销失败");
        }
    }

    /**
     * Shared by apply and withdraw. okMsg is toasted on status "1" before the screen closes with
     * RESULT_OK. failMsg is toasted when the server refuses without a msg or when the body is not
     * JSON.
     */
    private void send(String url, final String reason, final String okMsg, final String failMsg) {
        loading.setMessage("正在提交...");
        loading.show();
        // Both buttons are disabled so no request can be sent twice, or both at once, while one is
        // pending. Every callback path enables them again.
        commitBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderId);
                // product_id and cat_id are sent only when their extras were given.
                if (productId != null) {
                    parameters.put("product_id", productId);
                }
                if (catId != null) {
                    parameters.put("cat_id", catId);
                }
                if (reason != null) {
                    parameters.put("reason", reason);
                }
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(ret);
                    if ("1".equals(obj.optString("status"))) {
                        GeneralUtil.toastShowCenter(DrawBackActivity2.this, okMsg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        GeneralUtil.toastShowCenter(DrawBackActivity2.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : failMsg);
                    }
                } catch (Exception e) {
                    GeneralUtil.toastShowCenter(DrawBackActivity2.this, failMsg);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                loading.dismiss();
                commitBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                GeneralUtil.toastShowCenter(DrawBackActivity2.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    @Override
    protected void recycle() {
        // Closes the loading dialog if the screen goes while a request is pending.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
