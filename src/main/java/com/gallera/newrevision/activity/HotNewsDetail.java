/*
 * Shows a title, an optional time and HTML content for one hot news item. initValue picks the
 * source. With a non-empty hot_id it shows a loading dialog and posts the id along with the
 * housekeeper id; the reply either fills the views through show or reports a message through
 * showError. Without an id it passes the intent's title and content straight to show, with no
 * time.
 */
package com.gallera.newrevision.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of a home-page hot news item (微热点). With a "hot_id" the article is loaded from the
 * server; with an empty one the title and content passed as "titlerw" / "contentrw" (the home
 * page's advertorial) are shown as they are. Content may be HTML.
 */
public class HotNewsDetail extends BaseActivity {

    private TextView titleTxt;
    private TextView timeTxt;
    private TextView contentTxt;
    private TextView errorTxt;
    private LoadingDialog dialog;
    private String hotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hot_news_detail);
    }

    @Override
    protected void initView() {
        titleTxt = (TextView) findViewById(R.id.hot_news_title);
        timeTxt = (TextView) findViewById(R.id.hot_news_time);
        contentTxt = (TextView) findViewById(R.id.hot_news_content);
        errorTxt = (TextView) findViewById(R.id.hot_news_error);
    }

    @Override
    protected void initValue() {
        setTitle("微热点");
        hotId = getIntent().getStringExtra("hot_id");
        if (GeneralUtil.strNotNull(hotId)) {
            // The dialog is created only on the network path, which is why recycle checks it for
            // null.
            dialog = LoadingDialog.createDialog(this);
            loadDetail();
        } else {
            show(getIntent().getStringExtra("titlerw"), null, getIntent().getStringExtra("contentrw"));
        }
    }

    private void loadDetail() {
        dialog.show();
        // Any earlier error line is hidden when a load starts.
        errorTxt.setVisibility(View.GONE);
        NetHelper.bindLifecycel(this)
                .post("https://www.travelhome.example/api/appHome/hotspotDetail")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("id", hotId);
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                    }
                }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.optJSONObject("data");
                    // Success needs status to be the string 1 and a data object. Any other reply
                    // shows the server's msg, or the default text when msg is empty.
                    if ("1".equals(obj.optString("status")) && data != null) {
                        show(data.optString("title"), data.optString("add_time"), data.optString("content"));
                    } else {
                        showError(GeneralUtil.strNotNull(obj.optString("msg")) ? obj.optString("msg") : "获取详情失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError("获取详情失败，请重试");
                }
            }

            @Override
            public void onError(int errorType, String error) {
                dialog.dismiss();
                // Error type -3 gets the no-network text and every other type gets the generic
                // one.
                showError(errorType == -3 ? "网络君已失联，请检查您的网络~" : "获取详情失败，请重试");
            }
        });
    }

    private void show(String title, String time, String content) {
        // Null or empty values become empty text, and the time row is hidden when empty, as on the
        // advertorial path, where the time is always null.
        titleTxt.setText(GeneralUtil.strNotNull(title) ? title : "");
        timeTxt.setText(GeneralUtil.strNotNull(time) ? time : "");
        timeTxt.setVisibility(GeneralUtil.strNotNull(time) ? View.VISIBLE : View.GONE);
        // Html.fromHtml turns tags into styled text; plain text passes through.
        contentTxt.setText(GeneralUtil.strNotNull(content) ? Html.fromHtml(content) : "");
    }

    private void showError(String msg) {
        // The message shows both inline and as a centred toast.
        errorTxt.setVisibility(View.VISIBLE);
        errorTxt.setText(msg);
        GeneralUtil.toastShowCenter(this, msg);
    }

    @Override
    protected void recycle() {
        // A dialog still showing when recycle runs is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
