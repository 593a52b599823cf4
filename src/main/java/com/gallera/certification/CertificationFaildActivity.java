/*
 * Shows why a real-name verification was rejected and offers a way to start it again. After the
 * views are bound, initValue posts the current assistant id to the check-status endpoint. A
 * success response switches the shared layout to its failure state and fills in the reason text.
 * The button opens HousekeeperCertificationActivity, and the screen asks for data again after a
 * result with request code 101 or when the static flag is set before it resumes. A network error
 * closes the screen.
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

import com.gallera.base.ActivitysManager;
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

public class CertificationFaildActivity extends BaseActivity {
    private TextView title;
    private ImageView back_img;
    private LoadingDialog dialog;
    /**
     * Public and static, so any code can ask every instance to reload on its next onResume;
     * onResume reads the flag and resets it.
     */
    public static boolean is_refrash=false;
    private ImageView cert_top_img;
    private TextView top_txt1, top_txt2, shenhe_type;
    private EditText card_code,bankcard_code;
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
        // Adds this instance to the ActivitysManager singleton; HousekeeperCertificationActivity
        // does not make this call.
        ActivitysManager.getInstance().addActivity(this);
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
        bankcard_code = findViewById(R.id.bankcard_code);
        shenhe_type_lay = findViewById(R.id.shenhe_type_lay);
        shenhe_type = findViewById(R.id.shenhe_type);
        faild_lay = findViewById(R.id.faild_lay);
        start_cert = findViewById(R.id.start_cert);
        faild_txt1 = findViewById(R.id.faild_txt1);
        // The button is shown and labelled for retrying here, whatever the response, because this
        // screen exists only for the failed state.
        start_cert.setVisibility(View.VISIBLE);
        start_cert.setText("重新认证");
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initValue() {
        // Runs after initView has bound title and start_cert; calling it earlier would dereference
        // null views.
        title.setText("实名认证");
        getData("https://service.example/api/assistantAuth/getCheckStatusInfo", 1);
        start_cert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the entry screen with plain startActivity and no request code, so no
                // result comes back to this activity through this call.
                Intent intent = new Intent();
                intent.setClass(CertificationFaildActivity.this, HousekeeperCertificationActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void recycle() {

    }

    // The result is always shown as the failure reason, whatever the type
    private void getData(final String url, final int type) {
        // Shown before the request; each path through onSucceed and onError dismisses it.
        dialog.show();
        NetHelper.bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> params) {
                        // The assistant id comes from the locally cached user info, so the server
                        // answers for whoever is logged in on this device.
                        params.put("assistant_id", UserInfoCache.getUserBaseInfo(CertificationFaildActivity.this,
                                "id"));
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            dialog.dismiss();
                            JSONObject ob = new JSONObject(result);
                            // Only an outer status of "1" counts as success; any other value shows
                            // the server's msg text and leaves the views unchanged.
                            if ("1".equals(ob.optString("status"))) {
                                JSONObject data = ob.optJSONObject("data");
                                input_lay.setVisibility(View.GONE);
                                faild_lay.setVisibility(View.VISIBLE);
                                cert_top_img.setImageResource(R.drawable.img_checked_failed);
                                top_txt1.setText(R.string.not_certed_txt);
                                top_txt2.setVisibility(View.VISIBLE);
                                top_txt2.setText(R.string.cert_faild_txt);
                                // Re-enables the ID and bank card fields that the verified or
                                // pending state may have locked, although input_lay is hidden
                                // here.
                                card_code.setEnabled(true);
                                bankcard_code.setEnabled(true);
                                // A blank check_info sets empty text, so an earlier reason is
                                // cleared rather than left on screen after a refresh.
                                if (GeneralUtil.strNotNull(data.optString("check_info"))){
                                    faild_txt1.setText(data.optString("check_info"));
                                }else{
                                    faild_txt1.setText("");
                                }
                            } else {
                                GeneralUtil.toastShowCenter(CertificationFaildActivity.this, ob.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged; the dialog was already dismissed as
                            // the first step of the try block.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int type, String error) {
                        dialog.dismiss();
                        GeneralUtil.toastShowCenter(CertificationFaildActivity.this, "获取认证信息失败，请重试！");
                        // Without data the screen has nothing to show, so it closes after the
                        // toast.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the child screen started with code 101 reports RESULT_OK; a cancelled
        // result leaves the screen as it is.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            getData("https://service.example/api/assistantAuth/getAppAuthInfo", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag before the request means one set triggers exactly one reload.
        if (is_refrash) {
            is_refrash = false;
            getData("https://service.example/api/assistantAuth/getAppAuthInfo", 0);
        }
    }
}
