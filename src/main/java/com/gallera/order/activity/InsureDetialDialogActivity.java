/*
 * Shows the terms of one insurance product in a title-less dialog-style screen. initView binds
 * three text views and a close control that finishes the screen. initValue then reads the product
 * serial and trip length from the intent and posts them to the detail endpoint. A good reply fills
 * the name, the per-person price and the coverage text. Every failure path writes its message into
 * the content text only, so the name and price views stay empty.
 */
package com.gallera.order.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import org.json.JSONObject;

/**
 * Dialog (an activity) with the terms of one insurance product (extras "insurance_sn",
 * "schedule_days"): name, price for the trip length and the coverage text.
 */
public class InsureDetialDialogActivity extends BaseActivity {

    public static final String URL = "https://www.travel.example/insurance/api/detail";

    private TextView nameTxt, priceTxt, contentTxt;
    private String insuranceSn;
    private String scheduleDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_insure_detial_dialog);
    }

    @Override
    protected void initView() {
        nameTxt = (TextView) findViewById(R.id.insure_detail_name);
        priceTxt = (TextView) findViewById(R.id.insure_detail_price);
        contentTxt = (TextView) findViewById(R.id.insure_detail_content);
        findViewById(R.id.insure_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initValue() {
        // initValue writes to contentTxt, so it relies on initView having bound the views first.
        insuranceSn = getIntent().getStringExtra("insurance_sn");
        scheduleDays = getIntent().getStringExtra("schedule_days");
        // Without a serial, no request is sent and the failure text is shown at once.
        if (!GeneralUtil.strNotNull(insuranceSn)) {
            contentTxt.setText("获取保险信息失败");
            return;
        }
        contentTxt.setText("正在加载...");
        NetHelper.bindLifecycel(this).post(URL).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("insurance_sn", insuranceSn);
                // A missing day count is sent as "1", so the price comes back for a one-day trip.
                parameters.put("schedule_days", scheduleDays == null ? "1" : scheduleDays);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String ret) {
                try {
                    JSONObject obj = new JSONObject(ret);
                    JSONObject data = obj.optJSONObject("data");
                    // Only status "1" together with a data object counts as success. A reply of
                    // status "0" with a msg shows that msg, and a status "1" reply without data
                    // also takes the else branch.
                    if ("1".equals(obj.optString("status")) && data != null) {
                        nameTxt.setText(data.optString("name"));
                        priceTxt.setText("¥" + data.optString("sel_money") + "/人");
                        String content = data.optString("content");
                        // optString returns "" for a missing key, so an absent or empty content
                        // falls back to detailname. Either text is rendered as HTML.
                        if (!GeneralUtil.strNotNull(content)) {
                            content = data.optString("detailname");
                        }
                        contentTxt.setText(Html.fromHtml(content));
                    } else {
                        contentTxt.setText(GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "获取保险信息失败");
                    }
                } catch (Exception e) {
                    // Reached when the reply is not valid JSON.
                    contentTxt.setText("获取保险信息失败");
                }
            }

            @Override
            public void onError(int errorType, String message) {
                // Any transport error gives the same network hint, whatever errorType says.
                contentTxt.setText("请检查网络！");
            }
        });
    }

    @Override
    protected void recycle() {
    }
}
