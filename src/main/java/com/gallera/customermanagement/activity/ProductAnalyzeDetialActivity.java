/*
 * Shows one product's statistics for one date: name, adult price, visitor count, paid amount and
 * pay rate. The date and product_id come from the launching intent. loadData sends them with the
 * assistant id to the statistics endpoint, and both click handlers pass them unchanged to the
 * visitor-list and payment-list screens. The loading dialog opened in onCreate is closed by either
 * callback before the reply is handled.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品分析
 */

public class ProductAnalyzeDetialActivity extends BaseActivity {
    private ImageView pro_top_back;
    private TextView pro_des;
    private TextView pro_price;
    private TextView fangkeshu_txt;
    private TextView pay2_txt;
    private TextView pay_txt;
    private TextView pro_yuwei;
    private LoadingDialog dialog;

    /**
     * These "" defaults are replaced by getStringExtra, which gives null when the launching intent
     * lacks the extra.
     */
    private String date = "";
    private String product_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_analyze_detial);

        // The request starts right after the layout is set, and its success callback writes into
        // the TextViews that initView looks up.
        dialog = LoadingDialog.createDialog(this);
        dialog.show();
        date = getIntent().getStringExtra("date");
        product_id = getIntent().getStringExtra("product_id");
        loadData();
    }

    @Override
    protected void initView() {
        pro_top_back = (ImageView) findViewById(R.id.pro_top_back);

        pro_des = (TextView) findViewById(R.id.pro_des);
        pro_price = (TextView) findViewById(R.id.pro_price);

        pro_yuwei = (TextView) findViewById(R.id.pro_yuwei);

        fangkeshu_txt = (TextView) findViewById(R.id.fangkeshu_txt);
        pay2_txt = (TextView) findViewById(R.id.pay2_txt);
        pay_txt = (TextView) findViewById(R.id.pay_txt);
    }

    @Override
    protected void initValue() {

        pro_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The visitor row and the payment row below each forward the same date and product_id to
        // their list screen.
        findViewById(R.id.fangke_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductAnalyzeDetialActivity.this,ProductVisitListActivity.class);
                intent.putExtra("date",date);
                intent.putExtra("product_id",product_id);
                startActivity(intent);
            }
        });
        findViewById(R.id.pay_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductAnalyzeDetialActivity.this,ProductPayListActivity.class);
                intent.putExtra("date",date);
                intent.putExtra("product_id",product_id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void recycle() {

    }

    private synchronized void loadData(){
        NetHelper.bindLifecycel(this).post("https://api.travel-host.example/v1/statistics/detail")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // The assistant id is read from UserInfoCache under the key "id".
                        parameters.put("assistant_id", UserInfoCache.getUserBaseInfo(ProductAnalyzeDetialActivity.this, "id"));
                        parameters.put("product_id", product_id);
                        parameters.put("date", date);
                        // The type is a fixed "6" on every request.
                        parameters.put("type", "6");
                        System.out.println("==result=parameters=https://api.travel-host.example/v1/statistics/product?"+parameters);
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        System.out.println("==result=产品结果分析="+result);
                        // The isShowing check means dismiss only runs while the dialog is still
                        // visible; the same check is in onError.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("status");
                            if ("succeed".equals(status)) {
                                // With a "succeed" status but no "data" object, getJSONObject
                                // throws a JSONException, which the catch below handles before
                                // any setText call runs.
                                JSONObject data = obj.getJSONObject("data");
                                pro_des.setText(data.optString("product_name"));
                                pro_price.setText(data.optString("adultPrice"));
                                // Units are appended to the raw strings. A missing key gives ""
                                // from optString, so an absent payRate shows just "%", while
                                // payRate "12.5" shows "12.5%".
                                fangkeshu_txt.setText(data.optString("uvInfo")+"个");
                                pay_txt.setText(data.optString("payInfo")+"元");
                                pay2_txt.setText(data.optString("payRate")+"%");

                            } else {
                                GeneralUtil.toastShowCenter(ProductAnalyzeDetialActivity.this,obj.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A parse failure only logs the stack trace: no toast is shown, and
                            // the text views keep their previous contents.
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(int errorType, String result) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // The error callback shows its result string directly as the toast text.
                        GeneralUtil.toastShowCenter(ProductAnalyzeDetialActivity.this,result);
                    }
                });
    }
}
