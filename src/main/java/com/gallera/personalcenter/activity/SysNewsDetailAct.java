/*
 * Shows the detail of one notice or system message. initValue picks a title, an id and one of two
 * endpoints from the launching intent's type and extras, then getDetial posts the request. When
 * the response status is "1", its data object is stored in obj and the handler receives a message
 * whose what equals the code passed in: code 1 fills intro, senddate and content, and code 2 fills
 * title, push_time and content. Content holding an img tag goes to the WebView, and other content
 * goes to the TextView with an indented first line. A network error shows a toast and closes the
 * screen, and back from an "inforcation" launch returns to the list screen.
 */
package com.gallera.personalcenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.LeadingMarginSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.newrevision.bean.NoticeListBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SysNewsDetailAct extends BaseActivity {

    private TextView introTxt;
    private TextView contextTxt;
    private TextView timeTxt;
    private WebView webview;
    private LoadingDialog loading;

    /**
     * Data object of the latest successful response; the network callback writes it and the
     * handler reads it, so each message must be sent after the assignment.
     */
    private JSONObject obj;

    /**
     * Sent as the id parameter; stays empty when no extra supplies it.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_news_detail);
    }

    @Override
    protected void initView() {
        introTxt = (TextView) findViewById(R.id.introTxt);
        contextTxt = (TextView) findViewById(R.id.contentTxt);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Single-column layout fits wide content to the view's width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    protected void initValue() {
        loading = LoadingDialog.createDialog(this);
        // Type inforcation takes the id straight from the extra and uses the push endpoint with
        // code 2.
        if (getIntent().getType() != null
                && "inforcation".equals(getIntent().getType())) {
            setTitle("活动公告详情");
            id = getIntent().getStringExtra("id");
            getDetial("https://www.travel-service.example/api/jpush/detail", 2);
        } else if (getIntent().getType() != null
                && "push".equals(getIntent().getType())) {
            setTitle("活动公告详情");
            NoticeListBean noticeListBean = (NoticeListBean) getIntent()
                    .getSerializableExtra("noticeListBean");
            // The bean's own type picks the endpoint: push uses code 2, and anything else uses the
            // announcement endpoint with code 1.
            if (noticeListBean != null) {
                id = noticeListBean.getId();
                if ("push".equals(noticeListBean.getType())) {
                    getDetial("https://www.travel-service.example/api/jpush/detail", 2);
                } else {
                    getDetial("https://www.travel-service.example/api/announce/detail", 1);
                }
            } else {
                // Without a bean, the id is read from the JSON string in the one extra; if parsing
                // throws JSONException, id keeps its empty default.
                String one = getIntent().getStringExtra("one");
                try {
                    JSONObject obj = new JSONObject(one);
                    id = obj.optString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getDetial("https://www.travel-service.example/api/jpush/detail", 2);
            }
        } else {
            // Any other type, or no type at all, is treated as a system message: its id is read
            // from the one extra and fetched with code 1.
            setTitle("系统消息详情");
            String one = getIntent().getStringExtra("one");
            try {
                JSONObject obj = new JSONObject(one);
                id = obj.optString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getDetial("https://www.travel-service.example/api/announce/detail", 1);
        }

    }

    @Override
    protected void recycle() {

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loading.dismiss();
                    try {
                        introTxt.setText(obj.getString("intro"));
                        timeTxt.setText(obj.getString("senddate"));

                        String t = "<img src=";
                        Matcher m = Pattern.compile(t).matcher(
                                obj.getString("content"));
                        // The pattern has no regex metacharacters, so this is a plain search for
                        // the literal text anywhere in content.
                        if (m.find()) {
                            webview.setVisibility(View.VISIBLE);
                            contextTxt.setVisibility(View.GONE);
                            String con = GeneralUtil.prosessHtml(obj
                                    .getString("content"));
                            webview.loadDataWithBaseURL(null, con, "text/html",
                                    "utf-8", null);
                            // Links tapped inside the page load in this same WebView instead of
                            // being handed to another app.
                            webview.setWebViewClient(new WebViewClient() {
                                // 重写shouldOverrideUrlLoading方法
                                @SuppressLint("NewApi")
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });
                        } else {
                            float textSize = contextTxt.getTextSize();
                            SpannableStringBuilder ssb = new SpannableStringBuilder(
                                    Html.fromHtml(obj.getString("content")));
                            // Indents the first line of each paragraph by twice the text size and
                            // leaves no margin on later lines; for example, 42px text gives an
                            // 84px indent.
                            ssb.setSpan(new LeadingMarginSpan.Standard(
                                            (int) (textSize * 2), 0), 0, ssb.length(),
                                    SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE
                            );
                            contextTxt.setText(ssb);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Push details skip the image check, so their content always goes to the TextView.
                case 2:
                    loading.dismiss();
                    try {
                        introTxt.setText(obj.getString("title"));
                        float textSize = contextTxt.getTextSize();
                        SpannableStringBuilder ssb = new SpannableStringBuilder(
                                Html.fromHtml(obj.getString("content")));
                        ssb.setSpan(
                                new LeadingMarginSpan.Standard(
                                        (int) (textSize * 2), 0), 0, ssb.length(),
                                SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE
                        );
                        contextTxt.setText(ssb);
                        timeTxt.setText(obj.getString("push_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // After an inforcation launch, CLEAR_TOP brings back the list screen and closes any
        // activities above it in the task, and then this screen finishes.
        if (getIntent().getType() != null
                && "inforcation".equals(getIntent().getType())) {
            Intent intent = new Intent(this, SysNewsListAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * code chooses both the extra parameter (1 adds group ASSISTANT, 2 adds platform android) and
     * the handler case that renders the result.
     */
    private void getDetial(String url, final int code) {
        if (loading != null && !loading.isShowing()) {
            loading.show();
        }
        NetHelper.bindLifecycel(this).post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("id", id);
                        parameters.put("user_id",
                                UserInfoCache.getUserBaseInfo(SysNewsDetailAct.this, "id"));
                        if (code == 1) {
                            parameters.put("group", "ASSISTANT");
                        } else {
                            parameters.put("platform", "android");
                        }
                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                loading.dismiss();
                try {
                    JSONObject objs = new JSONObject(result);
                    // Only status "1" counts as success; otherwise the server's msg is shown in a
                    // toast and the screen stays open.
                    if ("1".equals(objs.optString("status"))) {
                        obj = objs.optJSONObject("data");
                        // obj is assigned before the message is sent, so the handler reads this
                        // response.
                        handler.sendEmptyMessage(code);
                    } else {
                        GeneralUtil.toastShowCenter(SysNewsDetailAct.this,
                                objs.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String error) {
                // Any network error shows a retry toast and closes the screen.
                GeneralUtil.toastShowCenter(SysNewsDetailAct.this, "获取详情失败，请重试");
                loading.dismiss();
                SysNewsDetailAct.this.finish();
            }
        });
    }
}
