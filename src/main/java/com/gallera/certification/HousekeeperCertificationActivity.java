/*
 * Entry screen for an assistant's real-name verification: it shows the current state or a form to
 * start verifying. initValue checks the cached is_real_name value: "1" or "2" fetches the stored
 * details from the auth-info endpoint (type 0), and any other value shows a form pre-filled from
 * the cache. Submitting checks the ID number and then opens UploadCertImgAct for result 101, and a
 * RESULT_OK reply refetches. The type 0 response chooses among pending, passed and failed views.
 * The failed case chains a second request (type 1) that fetches the reason and switches to the
 * failure layout. A static flag lets onResume force a refetch.
 */
package com.gallera.certification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管家实名认证首页入口
 */
public class HousekeeperCertificationActivity extends BaseActivity {

    private TextView title;
    private ImageView back_img;
    private LoadingDialog dialog;
    /**
     * Read and cleared in onResume; being static, setting it once affects whichever instance
     * resumes next.
     */
    public static boolean is_refrash = false;
    private ImageView cert_top_img;
    private TextView top_txt1, top_txt2, shenhe_type;
    private EditText card_code;
    private TextView real_name;
    private LinearLayout input_lay;
    private TextView start_cert;
    private RelativeLayout shenhe_type_lay;
    private LinearLayout faild_lay;
    private TextView faild_txt1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeper_certification);
    }

    @Override
    protected void initView() {
        dialog = LoadingDialog.createDialog(this);
        title = findViewById(R.id.tv_title);
        back_img = findViewById(R.id.back_img);
        cert_top_img = findViewById(R.id.cert_top_img);
        top_txt1 = findViewById(R.id.top_txt1);
        top_txt2 = findViewById(R.id.top_txt2);
        input_lay = findViewById(R.id.input_lay);
        real_name = findViewById(R.id.real_name);
        card_code = findViewById(R.id.card_code);
        shenhe_type_lay = findViewById(R.id.shenhe_type_lay);
        shenhe_type = findViewById(R.id.shenhe_type);
        faild_lay = findViewById(R.id.faild_lay);
        start_cert = findViewById(R.id.start_cert);
        faild_txt1 = findViewById(R.id.faild_txt1);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initValue() {
        title.setText("实名认证");
        // Only "1" and "2" count as having submitted before, and each triggers a server lookup;
        // null, empty or any other value falls through to the blank form.
        String is_auth = UserInfoCache.getUserBaseInfo(HousekeeperCertificationActivity.this, "is_real_name");
        if ("2".equals(is_auth) || "1".equals(is_auth)) {
            getData("https://service.example/api/assistantAuth/getAppAuthInfo", 0);
        } else {
            // Unverified state: the form is editable and pre-filled from the cache, and the button
            // starts a new verification.
            input_lay.setVisibility(View.VISIBLE);
            faild_lay.setVisibility(View.GONE);
            start_cert.setVisibility(View.VISIBLE);
            card_code.setEnabled(true);
            real_name.setText(UserInfoCache.getUserBaseInfo(HousekeeperCertificationActivity.this,
                    "name"));
            card_code.setText(UserInfoCache.getUserBaseInfo(HousekeeperCertificationActivity.this,
                    "identity_number"));
            start_cert.setText("开始认证");
            cert_top_img.setImageResource(R.drawable.img_cert_no_check);
            top_txt1.setText(R.string.no_cert_txt);
            top_txt2.setVisibility(View.GONE);
        }

        start_cert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty input first, then format through
                // GeneralUtil.isIDCard. Only an ID that passes both leaves this screen.
                String card = card_code.getText().toString();
                if (!GeneralUtil.strNotNull(card)) {
                    GeneralUtil.toastShowCenter(HousekeeperCertificationActivity.this, "请输入您的证件号");
                } else if (!GeneralUtil.isIDCard(card)) {
                    GeneralUtil.toastShowCenter(HousekeeperCertificationActivity.this, "您输入的证件号有误");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HousekeeperCertificationActivity.this, UploadCertImgAct.class);
                    // The name shown and the typed ID number go to the upload screen under the
                    // same keys the cache uses.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", real_name.getText().toString());
                    bundle.putString("identity_number", card_code.getText().toString());
                    intent.putExtras(bundle);
                    // Request code 101 must match the check in onActivityResult, or the refresh
                    // after upload never happens.
                    startActivityForResult(intent, 101);
                }
            }
        });

    }

    @Override
    protected void recycle() {

    }

    /**
     * @param type 0:查询认证信息  1：查询失败原因
     *             status string y 状态 1：审核中 2：已通过
     */
    private void getData(final String url, final int type) {
        // Shown for each call, including the chained call made from inside onSucceed; every
        // callback path dismisses it.
        dialog.show();
        NetHelper.bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> params) {
                        params.put("assistant_id", UserInfoCache.getUserBaseInfo(HousekeeperCertificationActivity.this,
                                "id"));
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            dialog.dismiss();
                            JSONObject ob = new JSONObject(result);
                            // The outer status reports whether the request succeeded. The
                            // verification state itself is the inner data.status handled below.
                            if ("1".equals(ob.optString("status"))) {
                                JSONObject data = ob.optJSONObject("data");
                                // type 0 renders the stored application. Any other type renders
                                // the failure reason, which is how the chained call at the status
                                // "3" branch is handled.
                                if (type == 0) {
                                    real_name.setText(data.optString("name"));
                                    card_code.setText(data.optString("identity_number"));
                                    shenhe_type_lay.setVisibility(View.VISIBLE);
                                    start_cert.setVisibility(View.GONE);
                                    input_lay.setVisibility(View.VISIBLE);
                                    faild_lay.setVisibility(View.GONE);
                                    // Submitted details become read-only, and the start button is
                                    // hidden so the same application cannot be sent twice from
                                    // this view.
                                    card_code.setEnabled(false);
                                    // Inner status "1" shows pending and "2" shows passed. For
                                    // "3", the label is set and the rest of the header waits for
                                    // the chained request. Any other value leaves the header from
                                    // the previous state.
                                    if ("1".equals(data.optString("status"))) {
                                        cert_top_img.setImageResource(R.drawable.img_cert_tocheck);
                                        top_txt1.setText(R.string.certing_txt);
                                        top_txt2.setVisibility(View.GONE);
                                        shenhe_type.setText("待审核");
                                    } else if ("2".equals(data.optString("status"))) {
                                        cert_top_img.setImageResource(R.drawable.img_cert_checked);
                                        top_txt1.setText(R.string.certed_txt);
                                        top_txt2.setVisibility(View.GONE);
                                        shenhe_type.setText("已通过");
                                    } else if ("3".equals(data.optString("status"))) {
                                        shenhe_type.setText("审核失败");
                                        // Example: data.status "3" sets the label, then this call
                                        // runs with type 1. Its response takes the else branch,
                                        // which hides input_lay, shows faild_lay with check_info,
                                        // and relabels the button for a retry.
                                        getData("https://service.example/api/assistantAuth/getCheckStatusInfo", 1);
                                    }
                                } else {
                                    input_lay.setVisibility(View.GONE);
                                    faild_lay.setVisibility(View.VISIBLE);
                                    start_cert.setVisibility(View.VISIBLE);
                                    start_cert.setText("重新认证");
                                    cert_top_img.setImageResource(R.drawable.img_checked_failed);
                                    top_txt1.setText(R.string.not_certed_txt);
                                    top_txt2.setVisibility(View.VISIBLE);
                                    top_txt2.setText(R.string.cert_faild_txt);
                                    // Re-enabled because the type 0 branch above locked the field,
                                    // and a retry must allow editing the ID number.
                                    card_code.setEnabled(true);
                                    faild_txt1.setText(data.optString("check_info"));
                                }
                            } else {
                                // The server's msg text is shown as is. The layout keeps whatever
                                // state it had before this call.
                                GeneralUtil.toastShowCenter(HousekeeperCertificationActivity.this, ob.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged, and the screen stays in its
                            // previous state with the dialog already gone.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int type, String error) {
                        dialog.dismiss();
                        GeneralUtil.toastShowCenter(HousekeeperCertificationActivity.this, "获取认证信息失败，请重试！");
                        // Any transport error closes the screen, including an error on the chained
                        // failure-reason request.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached after UploadCertImgAct returns RESULT_OK for request 101. Refetching type 0
        // shows the application the server now holds.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            getData("https://service.example/api/assistantAuth/getAppAuthInfo", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so a single set causes one reload even if onResume
        // runs again while the request is in flight.
        if (is_refrash) {
            is_refrash = false;
            getData("https://service.example/api/assistantAuth/getAppAuthInfo", 0);
        }
    }


}
