/*
 * Loads and shows one assistant's profile. onCreate creates a loading dialog and calls
 * loadUserBaseInfo, which posts the assistant id taken from the launching intent's "id" extra.
 * When the server answers with status "1", initViewDate copies fields from the response's
 * base_info and seller_info objects into the text views, and collapses rows whose optional values
 * are empty. initView binds the view fields, and initValue wires the back arrow and copy-on-tap
 * for phone, WeChat and QQ. Every view field must be bound before the response arrives, because
 * initViewDate writes into them directly.
 */
package com.gallera.customermanagement.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.GlideCircleTransform;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.RoundImageView2;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantDetialActivity extends BaseActivity {

    //基本资料
    private RoundImageView2 head;
    /**
     * Profile text views, bound in initView and filled only by initViewDate.
     */
    private TextView ass_name;
    private TextView name1;
    private TextView name2;
    private TextView sex;
    private TextView cred_code;
    private TextView work_name;
    private TextView zhuanxiang;
    private TextView order_sever;
    private TextView city;
    private TextView phone;
    private TextView weixin;
    private TextView QQ;
    private TextView email;
    //隐藏布局
    private RelativeLayout sex_lay;
    /**
     * Row containers set to GONE when their value is empty; nothing in this class makes them
     * visible again.
     */
    private RelativeLayout cred_code_lay;
    private RelativeLayout weixin_lay;
    private RelativeLayout QQ_lay;
    private RelativeLayout email_lay;
    private RelativeLayout order_sever_lay;
    private RelativeLayout zhuanxiang_lay;

    private ImageView top_back;
    /**
     * Created in onCreate before loadUserBaseInfo runs, because that method calls isShowing() on
     * it at once and would fail on a null dialog.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_assisitant_detial);
        dialog = LoadingDialog.createDialog(this);
        loadUserBaseInfo();
    }

    @Override
    protected void initView() {
        top_back = (ImageView) findViewById(R.id.top_back);
        head = (RoundImageView2) findViewById(R.id.head);
        ass_name = (TextView) findViewById(R.id.ass_name);
        name1 = (TextView) findViewById(R.id.name1);
        name2 = (TextView) findViewById(R.id.name2);
        sex = (TextView) findViewById(R.id.sex);
        cred_code = (TextView) findViewById(R.id.cred_code);
        work_name = (TextView) findViewById(R.id.work_name);
        zhuanxiang = (TextView) findViewById(R.id.zhuanxiang);
        order_sever = (TextView) findViewById(R.id.order_sever);
        city = (TextView) findViewById(R.id.city);
        phone = (TextView) findViewById(R.id.phone);
        weixin = (TextView) findViewById(R.id.weixin);
        QQ = (TextView) findViewById(R.id.QQ);
        email = (TextView) findViewById(R.id.email);
        sex_lay = (RelativeLayout) findViewById(R.id.sex_lay);
        cred_code_lay = (RelativeLayout) findViewById(R.id.cred_code_lay);
        weixin_lay = (RelativeLayout) findViewById(R.id.weixin_lay);
        QQ_lay = (RelativeLayout) findViewById(R.id.QQ_lay);
        email_lay = (RelativeLayout) findViewById(R.id.email_lay);
        order_sever_lay = (RelativeLayout) findViewById(R.id.order_sever_lay);
        zhuanxiang_lay = (RelativeLayout) findViewById(R.id.zhuanxiang_lay);
    }

    @Override
    protected void initValue() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text is trimmed first, so padding around the shown value is not
                // copied.
                DeviceUtils.copyText(AssistantDetialActivity.this, phone.getText().toString().trim());
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.copyText(AssistantDetialActivity.this, weixin.getText().toString().trim());
            }
        });
        QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.copyText(AssistantDetialActivity.this, QQ.getText().toString().trim());
            }
        });
    }

    @Override
    protected void recycle() {

    }


    protected void loadUserBaseInfo() {
        // The dialog is shown only if it is not already up, so a repeated call does not show it
        // twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        NetHelper.bindLifecycel(this).post("https://portal.sample-travel.example/app/login/ginfo")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // getStringExtra gives null when the intent carries no "id" extra, and
                        // that null is put into the parameter map unchanged.
                        parameters.put("assistant_id", getIntent().getStringExtra("id"));
                        parameters.put("platform", "android");
                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                // The dialog is dismissed before parsing, so a malformed body still removes it.
                dialog.dismiss();
                try {
                    JSONObject robj = new JSONObject(result);
                    // org.json's getString turns a numeric status into text, so both "1" and 1
                    // take the success branch.
                    if (robj.has("status") && robj.getString("status").equals("1")) {
                        initViewDate(robj.optJSONObject("data"));
                    } else {
                        // getString throws when "msg" is absent, so the catch below swallows it
                        // and no toast appears.
                        GeneralUtil.toastShowCenter(AssistantDetialActivity.this, robj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String error) {
                dialog.dismiss();
                GeneralUtil.toastShowCenter(AssistantDetialActivity.this, "获取数据失败！");
            }
        });


    }

    private void initViewDate(JSONObject data) {
        // optJSONObject returns null for a missing or non-object key; only seller_info is checked
        // for that, near the end.
        JSONObject base_info = data.optJSONObject("base_info");
        JSONObject seller_info = data.optJSONObject("seller_info");
        //性别为空就隐藏
        String gender = base_info.optString("gender");
        // optString returns "" for a missing key, and strNotNull decides whether the sex row stays
        // visible.
        if (GeneralUtil.strNotNull(gender)) {
            sex.setText(GeneralUtil.getSexValue(gender));
        } else {
            sex_lay.setVisibility(View.GONE);
        }
        //根据性别选择默认头像
        int head_default_id = R.drawable.ass_default_men_head;
        // The avatar fallback depends on the text that getSexValue put in the view. When the sex
        // row was hidden, the view keeps its layout text and the male default is used.
        if ("女".equals(sex.getText().toString())) {
            head_default_id = R.drawable.ass_default_wemon_head;
        }
        // The avatar path is passed through getImgurl twice. The chosen default image serves both
        // as placeholder and as the image used on load failure.
        Glide.with(this).load(GeneralUtil.getImgurl(GeneralUtil.getImgurl(base_info.optString("avatar")))).placeholder(head_default_id).error(head_default_id).
                transform(new GlideCircleTransform(this)).into(head);
        // The same "name" value fills both ass_name and name2.
        ass_name.setText(base_info.optString("name"));
        name1.setText(base_info.optString("nickname"));
        name2.setText(base_info.optString("name"));
        if (GeneralUtil.strNotNull(base_info.optString("identity_number"))) {
            cred_code.setText(base_info.optString("identity_number"));
        } else {
            cred_code_lay.setVisibility(View.GONE);
        }
        // Region and mobile are always set, even to "", and their rows are never hidden.
        city.setText(base_info.optString("region"));
        phone.setText(base_info.optString("mobile"));
        if (GeneralUtil.strNotNull(base_info.optString("wechat"))) {
            weixin.setText(base_info.optString("wechat"));
        } else {
            weixin_lay.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull(base_info.optString("qq"))) {
            QQ.setText(base_info.optString("qq"));
        } else {
            QQ_lay.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull(base_info.optString("email"))) {
            email.setText(base_info.optString("email"));
        } else {
            email_lay.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull(base_info.optString("fwfx"))) {
            zhuanxiang.setText(base_info.optString("fwfx"));
        } else {
            zhuanxiang_lay.setVisibility(View.GONE);
        }
        // optString renders a numeric count as text, so 12 shows as "12".
        if (GeneralUtil.strNotNull(base_info.optString("finish_order_num"))) {
            order_sever.setText(base_info.optString("finish_order_num"));
        } else {
            order_sever_lay.setVisibility(View.GONE);
        }
        // Without seller_info, work_name keeps whatever text the layout gave it.
        if (seller_info != null) {
            work_name.setText(seller_info.optString("name"));
        }
    }
}
