/*
 * Shows a title-less confirm/cancel layout and, on confirm, posts the delete with assistant_id,
 * order_id and an optional cat_id. The order id is checked only when confirm is tapped, so the
 * dialog opens even without one and closes on the first confirm. The sending flag guards against
 * repeated taps: it is set before the post and cleared in both callbacks, and no view is disabled.
 */
package com.gallera.order.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;

import org.json.JSONObject;

/**
 * Confirmation dialog (an activity) for deleting a cancelled order (extras "order_id", "cat_id";
 * "toWhere" names the list that opened it). Confirm sends the delete and closes with RESULT_OK
 * once the server agrees; cancel just closes.
 */
public class DeleteOrderDialogActivity extends BaseActivity implements View.OnClickListener {

    public static final String URL = "https://www.travel-shop.example/api/orderApi/deleteOrder";

    private TextView confirmTxt;
    private String orderId;
    private String catId;
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_delete_order_dialog);
    }

    @Override
    protected void initView() {
        confirmTxt = (TextView) findViewById(R.id.delete_order_confirm);
        confirmTxt.setOnClickListener(this);
        findViewById(R.id.delete_order_cancel).setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        orderId = getIntent().getStringExtra("order_id");
        catId = getIntent().getStringExtra("cat_id");
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, told apart by view id.
        if (v.getId() == R.id.delete_order_cancel) {
            finish();
        } else if (v.getId() == R.id.delete_order_confirm) {
            delete();
        }
    }

    private void delete() {
        // Further confirm taps are ignored until the pending request answers.
        if (sending) {
            return;
        }
        if (!GeneralUtil.strNotNull(orderId)) {
            GeneralUtil.toastShowCenter(this, "订单不存在");
            finish();
            return;
        }
        sending = true;
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("order_id", orderId);
                // cat_id is sent only when the extra was given.
                if (catId != null) {
                    parameters.put("cat_id", catId);
                }
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                sending = false;
                try {
                    JSONObject obj = new JSONObject(ret);
                    // Only a status of "1" closes the dialog with RESULT_OK. Otherwise it stays
                    // open so the user can retry or cancel.
                    if ("1".equals(obj.optString("status"))) {
                        GeneralUtil.toastShowCenter(DeleteOrderDialogActivity.this, "删除成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        GeneralUtil.toastShowCenter(DeleteOrderDialogActivity.this,
                                GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "删除失败");
                    }
                } catch (Exception e) {
                    // Reached when the body is not valid JSON; the dialog stays open.
                    GeneralUtil.toastShowCenter(DeleteOrderDialogActivity.this, "删除失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                // Cleared here too, or a failed call would block every later confirm.
                sending = false;
                GeneralUtil.toastShowCenter(DeleteOrderDialogActivity.this, "服务器出去旅行了，请稍等片刻~");
            }
        });
    }

    @Override
    protected void recycle() {
    }
}
