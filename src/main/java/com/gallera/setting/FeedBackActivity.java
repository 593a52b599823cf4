/*
 * Collects feedback text and an optional contact, checks that text is present and the network is
 * reachable, then posts both with the user's assistant id and platform "android". A loading dialog
 * covers the request. A reply with status "1" shows a thank-you toast and closes the screen. Any
 * other reply, unreadable reply or network error shows the server's msg or a generic failure toast
 * and leaves the input for another try. initValue wires the button to views that initView looks
 * up, so initView has to run first.
 */
package com.gallera.setting;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 意见反馈: sends my opinion (and an optional contact) to the service team.
 */
public class FeedBackActivity extends BaseActivity {

    private static final String FEEDBACK_URL = "https://app.tripdesk.example/api/feedback/add";

    private EditText contentEdt;
    private EditText contactEdt;
    private Button submitBtn;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_feedback);
    }

    @Override
    protected void initView() {
        contentEdt = (EditText) findViewById(R.id.edt_feedback_content);
        contactEdt = (EditText) findViewById(R.id.edt_feedback_contact);
        submitBtn = (Button) findViewById(R.id.btn_feedback_submit);
    }

    @Override
    protected void initValue() {
        setTitle("意见反馈");
        loadingDialog = LoadingDialog.createDialog(this);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void recycle() {
    }

    private void submit() {
        // Trimmed, so input made only of spaces counts as empty and is rejected below.
        final String content = contentEdt.getText().toString().trim();
        final String contact = contactEdt.getText().toString().trim();
        if (content.length() == 0) {
            GeneralUtil.toastShowCenter(this, "请输入反馈内容");
            return;
        }
        // Checked before the dialog is shown, so an offline submit only toasts and starts neither
        // dialog nor request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastShowCenter(this, "请检查网络！");
            return;
        }
        // Every callback below dismisses this dialog, so each outcome clears it.
        loadingDialog.show();
        NetHelper.bindLifecycel(this).post(FEEDBACK_URL)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("content", content);
                        // contact goes out even when empty; only content is required.
                        parameters.put("contact", contact);
                        parameters.put("platform", "android");
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        loadingDialog.dismiss();
                        // Default kept when the reply cannot be parsed or has no msg. For example,
                        // {"status":"0"} toasts 提交失败！.
                        String msg = "提交失败！";
                        try {
                            JSONObject obj = new JSONObject(result);
                            if ("1".equals(obj.optString("status"))) {
                                GeneralUtil.toastShowCenter(FeedBackActivity.this, "提交成功，感谢您的反馈！");
                                // The return after finish() skips the failure toast below.
                                finish();
                                return;
                            }
                            if (GeneralUtil.strNotNull(obj.optString("msg"))) {
                                msg = obj.optString("msg");
                            }
                        } catch (Exception e) {
                            // Parse errors fall through to the toast with the default text.
                            e.printStackTrace();
                        }
                        GeneralUtil.toastShowCenter(FeedBackActivity.this, msg);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        loadingDialog.dismiss();
                        GeneralUtil.toastShowCenter(FeedBackActivity.this, "提交失败！");
                    }
                });
    }
}
