/*
 * Shows browsing statistics for one day or a date range: visitor count, order count and paid-order
 * count, each with a change rate and an arrow, plus a keyword list fed to BrowseAnalysisAdapter.
 * The shared date string, in the form start-end, is what every request sends; onCreate seeds it,
 * and the OperateAnalysisPop callback rewrites it before reloading. loadDataPage checks
 * connectivity and switches between the loading, error and content views, then loadData posts the
 * request and its callbacks fill or hide those views. Pull-to-refresh and the error view's retry
 * both go back through loadDataPage, so every reload takes the same path.
 */
package com.gallera.customermanagement.operateanalysis.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.common.newNet.core.JsonStyle;
import com.gallera.customermanagement.adapter.BrowseAnalysisAdapter;
import com.gallera.customermanagement.bean.BrowseAnalysisBean;
import com.gallera.customermanagement.operateanalysis.OperateAnalysisPop;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusSwipeRefreshLayout;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ScrollView scroll;
    private TextView visitor;
    private TextView visitor_per;
    private ImageView visitor_img;
    private TextView browse_count;
    private ImageView browse_img;
    private TextView browse_per;
    private TextView tv_payline, tv_order_per;
    private ImageView iv_pay_img;
    private TextView tv_pay_per;
    private TextView tv_top;
    private NoScrollListView nlv_browse_analysis;

    private BrowseAnalysisAdapter browseAnalysisAdapter;

    /**
     * Range sent as the "date" request parameter, in the form start-end; the popup callback writes
     * both ends as whole seconds since the epoch.
     */
    private String date = "";

    private OperateAnalysisPop pop;
    private Dialog progressDialog;
    private LoadDataErrorView load_error;
    private CusSwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_browser_per;

    /**
     * format1 is the yyyy.MM.dd form shown in the title, and format2 parses the yyyy-MM-dd strings
     * the popup hands back; the callback converts from one to the other.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reused list for keyword rows; it is cleared before each refill so rows from an earlier range
     * never carry over.
     */
    private List<BrowseAnalysisBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse_analysis);

        // Both ends come from the same value, so the first request sends one value as both start
        // and end. loadDataPage also reads views bound in initView (progressDialog, load_error,
        // scroll), so those must already be set when it runs here or the calls on them fail.
        date = DateUtil.getDateToSecond(DateUtil.getFileName()) + "-" + DateUtil.getDateToSecond(DateUtil.getFileName());

        loadDataPage();
    }

    @Override
    protected void initView() {
        pop = new OperateAnalysisPop(this);

        title = (TextView) findViewById(R.id.title);
        scroll = (ScrollView) findViewById(R.id.scroll);
        visitor = (TextView) findViewById(R.id.visitor);
        visitor_per = (TextView) findViewById(R.id.visitor_per);
        visitor_img = (ImageView) findViewById(R.id.visitor_img);
        tv_browser_per = (TextView) findViewById(R.id.tv_browser_per);
        browse_count = (TextView) findViewById(R.id.browse_count);
        browse_img = (ImageView) findViewById(R.id.browse_img);
        browse_per = (TextView) findViewById(R.id.browse_per);
        tv_order_per = (TextView) findViewById(R.id.tv_order_per);
        tv_payline = (TextView) findViewById(R.id.tv_payline);
        iv_pay_img = (ImageView) findViewById(R.id.iv_pay_img);
        tv_pay_per = (TextView) findViewById(R.id.tv_pay_per);
        tv_top = (TextView) findViewById(R.id.tv_top);
        nlv_browse_analysis = (NoScrollListView) findViewById(R.id.nlv_browse_analysis);

        load_error = (LoadDataErrorView) findViewById(R.id.load_error);
        swipeRefreshLayout = (CusSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        progressDialog = GeneralUtil.createDialog(this, "正在加载中...");

        // The title starts on the current day with a down arrow; onClick flips the arrow up and
        // the dismiss listener flips it back, so the two must stay paired.
        title.setText(format1.format(new Date()));
        title.setCompoundDrawablePadding(DeviceUtils.dip2px(this, 5));
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);

        setListener();
    }

    private void setListener() {
        title.setOnClickListener(this);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            }
        });
        pop.setCallBack(new OperateAnalysisPop.CallBack() {
            @Override
            public void call(String startDate, String endDate) {
                try {
                    // An empty endDate means one day was picked, so that day is sent as both start
                    // and end. Dividing getTime() by 1000 turns milliseconds into seconds, e.g.
                    // 86,400,000 ms becomes 86400. Every parse runs before title or date is
                    // written in its branch, so a ParseException leaves both unchanged and skips
                    // the reload.
                    if (TextUtils.isEmpty(endDate)) {
                        title.setText(format1.format(format2.parse(startDate)));
                        date = format2.parse(startDate).getTime() / 1000 + "-" + format2.parse(startDate).getTime() / 1000;
                    } else {
                        String tl = format1.format(format2.parse(startDate)) + "-" + format1.format(format2.parse(endDate));
                        title.setText(tl);
                        date = format2.parse(startDate).getTime() / 1000 + "-" + format2.parse(endDate).getTime() / 1000;
                    }
                    loadDataPage();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // A pull reloads the current range; the spinner is stopped in both loadData callbacks.
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataPage();
            }
        });
    }

    @Override
    protected void initValue() {
        setTitle("浏览分析");
        browseAnalysisAdapter = new BrowseAnalysisAdapter();
        nlv_browse_analysis.setAdapter(browseAnalysisAdapter);
    }

    /**
     * Guarded entry for every load. With a network it shows the dialog and hides both the error
     * view and the content, which the loadData callbacks reveal again. Without one it shows the
     * error view with status -3, whose retry calls back into this method, and no request is sent.
     */
    private void loadDataPage(){
        if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {

            if (progressDialog != null) {
                progressDialog.show();
            }
            load_error.setVisibility(View.GONE);
            scroll.setVisibility(View.GONE);

            loadData();

        } else {

            scroll.setVisibility(View.GONE);
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDataPage();
                        }
                    });
            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "请检查网络！");
        }
    }

    private void loadData() {
        // Tells NetHelper which JSON keys hold status, data and message, with "succeed" as the
        // success status value; onSucceed then reads visitorAnalysisUv, visitorOrderToRate,
        // orderPayedToRate and keyword from the top level of the result string.
        JsonStyle jsonStyle = new JsonStyle("succeed");
        jsonStyle.statusKey = "status";
        jsonStyle.dataKey = "data";
        jsonStyle.messageKey = "message";
        NetHelper.bindLifecycel(this).post("https://www.app.example/v1/statistics/browser").addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> arg) {
                arg.put("assistant_id", UserUtils.getHousekeeperId());
                arg.put("date", date);
                arg.put("type", "6");
            }
        }).setJsonStyle(jsonStyle).resultString(new StringCallback() {

                    @Override
                    public void onSucceed(String result) {
                        // Both outcomes dismiss the dialog and stop the refresh spinner, because
                        // either loadDataPage or a pull gesture may have started the load.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        scroll.setVisibility(View.VISIBLE);

                        GeneralUtil.LogMsg("dev", result);

                        // optJSONObject returns null for a missing block and optString returns ""
                        // for a missing key, so a missing block throws NullPointerException and an
                        // empty rate makes parseFloat throw NumberFormatException. Both are
                        // caught, which leaves the views filled up to that point while the content
                        // stays visible.
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.optJSONObject("visitorAnalysisUv");

                            JSONObject data2 = json.optJSONObject("visitorOrderToRate");

                            JSONObject data3 = json.optJSONObject("orderPayedToRate");

                            JSONArray keyword = json.optJSONArray("keyword");

                            visitor.setText(data.optString("nowUv"));
                            // The rate is shown without its sign and the arrow gives the
                            // direction: "-12.5" shows 12.5% with the low arrow, "3" shows 3.0%
                            // with the high arrow, and "0" hides the arrow and shows --. The arrow
                            // is made visible first because an earlier zero result may have hidden
                            // it.
                            visitor_per.setText(Math.abs(Float.parseFloat(data.optString("uvRate"))) + "%");
                            visitor_img.setVisibility(View.VISIBLE);
                            if (Float.parseFloat(data.optString("uvRate")) < 0) {
                                visitor_img.setImageResource(R.drawable.pro_low_img);
                            } else if (Float.parseFloat(data.optString("uvRate")) > 0) {
                                visitor_img.setImageResource(R.drawable.pro_high_img);
                            } else {
                                visitor_img.setVisibility(View.GONE);
                                visitor_per.setText("--");
                            }

                            // Same sign rule as the visitor block, applied to OrderNumRate;
                            // browserToOrderRate is shown as received with a % appended.
                            tv_browser_per.setText(data2.optString("browserToOrderRate") + "%");
                            browse_count.setText(data2.optString("nowOrderNum"));
                            browse_per.setText(Math.abs(Float.parseFloat(data2.optString("OrderNumRate"))) + "%");
                            browse_img.setVisibility(View.VISIBLE);
                            if (Float.parseFloat(data2.optString("OrderNumRate")) < 0) {
                                browse_img.setImageResource(R.drawable.pro_low_img);
                            } else if (Float.parseFloat(data2.optString("OrderNumRate")) > 0) {
                                browse_img.setImageResource(R.drawable.pro_high_img);
                            } else {
                                browse_img.setVisibility(View.GONE);
                                browse_per.setText("--");
                            }

                            // Same sign rule again for PayedOrderRateN, with payedOrderRate shown
                            // as received.
                            tv_order_per.setText(data3.optString("payedOrderRate") + "%");
                            tv_payline.setText(data3.optString("nowPayedOrder"));
                            tv_pay_per.setText(Math.abs(Float.parseFloat(data3.optString("PayedOrderRateN"))) + "%");
                            iv_pay_img.setVisibility(View.VISIBLE);
                            if (Float.parseFloat(data3.optString("PayedOrderRateN")) < 0) {
                                iv_pay_img.setImageResource(R.drawable.pro_low_img);
                            } else if (Float.parseFloat(data3.optString("PayedOrderRateN")) > 0) {
                                iv_pay_img.setImageResource(R.drawable.pro_high_img);
                            } else {
                                iv_pay_img.setVisibility(View.GONE);
                                tv_pay_per.setText("--");
                            }

                            // Both branches clear datas and pass it to replaceAll, so an empty or
                            // missing keyword array empties the list and hides its header tv_top
                            // instead of leaving old rows.
                            if (GeneralUtil.strNotNull("" + keyword) && keyword.length() > 0) {
                                tv_top.setVisibility(View.VISIBLE);
                                datas.clear();
                                for (int i = 0; i < keyword.length(); i++) {
                                    BrowseAnalysisBean bean1 = new BrowseAnalysisBean();
                                    JSONObject jsonObject = keyword.optJSONObject(i);
                                    bean1.setName(jsonObject.optString("name"));
                                    bean1.setPv(jsonObject.optString("pv"));
                                    bean1.setCount(jsonObject.optString("count"));
                                    bean1.setPercent(jsonObject.optString("percent"));

                                    datas.add(bean1);
                                }
                                browseAnalysisAdapter.replaceAll(datas);
                            } else {
                                tv_top.setVisibility(View.GONE);
                                datas.clear();
                                browseAnalysisAdapter.replaceAll(datas);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errType, String errMsg) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "获取数据失败");
                        scroll.setVisibility(View.GONE);
                        load_error.setVisibility(View.VISIBLE);
                        load_error.setErrorStatus(errType, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadDataPage();
                                    }
                                });
                    }
                });
    }


    /**
     * Only the title is handled: it flips the arrow up and opens the date popup anchored to the
     * title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);
                pop.showPopupWindow(v);
                break;
        }

    }

    @Override
    protected void recycle() {

    }

}
