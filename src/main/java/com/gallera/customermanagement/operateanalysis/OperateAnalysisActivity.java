/*
 * Shows a business statistics screen for a chosen date range. Every fetch posts the shared
 * parameter map (assistant id, a "start-end" pair of epoch seconds, and a type) to the statistics
 * endpoint. On a "succeed" status it copies the data object's current values, comparison values
 * and change rates into text views, rate labels and three circular progress views. initValue
 * builds the map for today and fetches; picking a range in OperateAnalysisPop rewrites only the
 * date entry and fetches again, and pull-to-refresh resends whatever the map holds. Fetches use
 * the dialog, refresh layout and views created in initView, so initView must have run first.
 */
package com.gallera.customermanagement.operateanalysis;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.StringCallback;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CircleProgressView;
import com.gallera.weilv.widget.CusSwipeRefreshLayout;
import com.gallera.weilv.widget.LoadingDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 经营分析
 */

public class OperateAnalysisActivity extends BaseActivity implements View.OnClickListener {
    private View titleView;
    private CircleProgressView circle1;
    private CircleProgressView circle2;
    private CircleProgressView circle3;
    private TextView title;
    private TextView visitor;
    private TextView visitor_per;
    private TextView visitor_img;
    private TextView time;
    private TextView time_img;
    private TextView time_per;
    private TextView browse;
    private TextView browse_img;
    private TextView browse_per;
    private TextView decline;
    private TextView decline_img;
    private TextView decline_per;
    private TextView p_browse;
    private TextView p_browse_img;
    private TextView p_browse_per;
    private TextView order1;
    private TextView order2;
    private TextView money1;
    private TextView money2;
    private TextView conversion1;
    private TextView conversion2;
    private LoadingDialog dialog;
    private OperateAnalysisPop pop;
    /**
     * format1 is only for display in the title; format2 parses the yyyy-MM-dd strings the popup
     * returns and normalises today to midnight.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    private CusSwipeRefreshLayout refreshLayout;
    /**
     * Request parameters shared by every fetch. put overwrites by key, so a new range replaces the
     * old one while the other entries persist.
     */
    private ArrayMap<String,String> map=new ArrayMap<>();
    /**
     * One decimal place with no forced leading zero: 12.34 becomes "12.3" and 0.5 becomes ".5".
     */
    private DecimalFormat df=new DecimalFormat("#.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oprate_analysis);
    }

    @Override
    protected void initView() {
        dialog=LoadingDialog.createDialog(this);
        dialog.setMessage("正在获取经营分析数据");
        pop=new OperateAnalysisPop(this);
        refreshLayout = (CusSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        circle1= (CircleProgressView) findViewById(R.id.circle1);
        circle2= (CircleProgressView) findViewById(R.id.circle2);
        circle3= (CircleProgressView) findViewById(R.id.circle3);
        title = (TextView) findViewById(R.id.title);
        visitor = (TextView) findViewById(R.id.visitor);
        visitor_per= (TextView) findViewById(R.id.visitor_per);
        time = (TextView) findViewById(R.id.time);
        time_per= (TextView) findViewById(R.id.time_per);
        browse = (TextView) findViewById(R.id.browse);
        browse_per= (TextView) findViewById(R.id.browse_per);
        decline = (TextView) findViewById(R.id.decline);
        decline_per= (TextView) findViewById(R.id.decline_per);
        p_browse = (TextView) findViewById(R.id.p_browse);
        p_browse_per= (TextView) findViewById(R.id.p_browse_per);
        order1 = (TextView) findViewById(R.id.order1);
        order2 = (TextView) findViewById(R.id.order2);
        money1 = (TextView) findViewById(R.id.money1);
        money2= (TextView) findViewById(R.id.money2);
        conversion1 = (TextView) findViewById(R.id.conversion1);
        conversion2 = (TextView) findViewById(R.id.conversion2);
        visitor_img=(TextView)findViewById(R.id.visitor_img);
        browse_img=(TextView)findViewById(R.id.browse_img);
        decline_img=(TextView)findViewById(R.id.decline_img);
        p_browse_img=(TextView)findViewById(R.id.p_browse_img);
        time_img=(TextView)findViewById(R.id.time_img);
        titleView = findViewById(R.id.title_view);
        // The title starts as today's date with a down arrow; the arrow flips to up when the popup
        // opens and back on dismiss.
        title.setText(format1.format(new Date()));
        title.setCompoundDrawablePadding(DeviceUtils.dip2px(this,5));
        title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down,0);
        setListener();
    }

    /**
     * Colour and arrow image follow the sign of d while progress uses its magnitude, so -12.5 and
     * 12.5 both draw 12.5 with different styling. A value missing from the JSON arrives as NaN
     * from optDouble; it fails both comparisons and takes the last branch.
     */
    private void setCircle(double d,CircleProgressView circle){
        circle.setmTxtBottom("较上期");
        if(d<0){
            circle.setColor(getResources().getColor(R.color.color_a9a9cf));
            circle.setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.statis_down_img));
        }else if(d==0){
            circle.setColor(getResources().getColor(R.color.color_a9a9cf));
            circle.setProgress(0);
        }else{
            circle.setColor(getResources().getColor(R.color.color_73d5d5));
            circle.setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.statis_up_img));
        }
        circle.setProgress(Float.parseFloat(Math.abs(d)+""));
    }

    private void setListener() {
        titleView.setOnClickListener(this);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down,0);
            }
        });
        pop.setCallBack(new OperateAnalysisPop.CallBack() {
            @Override
            public void call(String start, String end) {
                try {
                    // An empty end means a single day was picked. end takes start's value, so the
                    // request range starts and ends at the same midnight, and the title shows one
                    // date instead of "start-end".
                    if (TextUtils.isEmpty(end)) {
                        end = start;
                        title.setText(format1.format(format2.parse(start)));
                    } else {
                        String tl = format1.format(format2.parse(start)) + "-" + format1.format(format2.parse(end));
                        title.setText(tl);
                    }
                    // getTime()/1000 turns milliseconds into seconds, and each end is midnight in
                    // the device time zone. If parsing fails the map is left as it was and no
                    // fetch happens, though the title may already have changed.
                    map.put("date",format2.parse(start).getTime()/1000+"-"+format2.parse(end).getTime()/1000);
                    getVisitorAnalysis();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVisitorAnalysis();
            }
        });
    }


    private void getVisitorAnalysis() {
        // Both callbacks dismiss the dialog and stop the refresh spinner, so neither stays up
        // after a response of either kind.
        dialog.show();
        NetHelper.bindLifecycel(this)
                .post("https://api.shop.example/v1/statistics/business")
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        refreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        // A missing data object makes getOperateAnaysisData throw on its first
                        // call. This catch turns that into the generic failure toast, as it does
                        // for malformed JSON.
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.optString("status");
                            if ("succeed".equals(status)) {
                                getOperateAnaysisData(obj.optJSONObject("data"));
                            } else {
                                GeneralUtil.toastShowCenter(OperateAnalysisActivity.this, obj.optString("message"));
                            }
                        } catch (Exception e) {
                            GeneralUtil.toastShowCenter(OperateAnalysisActivity.this, "获取数据失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorType, String result) {
                        dialog.dismiss();
                        refreshLayout.setRefreshing(false);
                        GeneralUtil.toastShowCenter(OperateAnalysisActivity.this, "获取数据失败");
                    }
                });
    }

    /**
     * Plain counts are shown exactly as the server sends them, with optString giving empty text
     * when a key is missing. Every rate goes through setPer or setCircle, which show its magnitude
     * and a direction.
     */
    private void getOperateAnaysisData(JSONObject obj) throws Exception {
        visitor.setText(obj.optString("nowUv"));
        setPer(obj.optDouble("uvRate"),visitor_per,visitor_img);
        browse.setText(obj.optString("nowPv"));
        setPer(obj.optDouble("pvRate"),browse_per,browse_img);
        // The value is rounded to one decimal, then a trailing "0" is cut together with the dot
        // before it: 12.04 formats to "12.0" and shows as "12", while 12.5 stays "12.5".
        String format = df.format(obj.optDouble("nowShortPvRate"));
        if(format.endsWith("0")){
            decline.setText(format.substring(0,format.length()-2));
        }else{
            decline.setText(format);
        }
        setPer(obj.optDouble("shortPvRate"),decline_per,decline_img);
        p_browse.setText(obj.optString("nowAveragePv"));
        setPer(obj.optDouble("averagePvRate"),p_browse_per,p_browse_img);
        time.setText(obj.optString("nowAverageTime"));
        setPer(obj.optDouble("AverageTimeRate"),time_per,time_img);
        order1.setText(obj.optString("nowOrderNum"));
        order2.setText(obj.optString("lastOrderNum"));
        money1.setText(obj.optString("nowPayedOrder"));
        money2.setText(obj.optString("lastPayedOrder"));
        conversion1.setText(obj.optString("nowPayedOrderRate"));
        conversion2.setText(obj.optString("lastPayedOrderRate"));
        setCircle(obj.optDouble("OrderNumRate"),circle1);
        setCircle(obj.optDouble("PayedOrderRate"),circle2);
        setCircle(obj.optDouble("PayedOrderRateN"),circle3);
    }

    /**
     * For a non-zero rate the label shows its magnitude and the arrow view carries an up or down
     * icon; relative drawables on API 17 and later put it on the start side in right-to-left
     * layouts. A zero rate hides the label and writes "--" in the arrow view instead. The arrow
     * text is cleared first so a "--" from an earlier zero does not stay.
     */
    private void setPer(double rate, TextView perTxt, TextView arrowTxt) {
        arrowTxt.setText("");
        perTxt.setVisibility(View.VISIBLE);
        if(rate<0){
            perTxt.setText(format(rate));
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                arrowTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.down_bg,0,0,0);
            }else{
                arrowTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_bg,0,0,0);
            }
        }else if(rate==0){
            perTxt.setVisibility(View.GONE);
            perTxt.setText(0.0+"%");
            arrowTxt.setText("--");
        }else{
            perTxt.setText(format(rate));
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                arrowTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.up_bg,0,0,0);
            }else{
                arrowTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_bg,0,0,0);
            }
        }
    }

    /**
     * Drops the sign because the arrow shows direction: -0.5 becomes ".5%".
     */
    private String format(double i){
        double abs = Math.abs(i);
        String format = df.format(abs);
        return format+""+"%";
    }

    @Override
    protected void initValue() {
        try {
            // Formatting today and parsing it back drops the time of day, so both ends of the
            // range are today's midnight in seconds.
            String date = format2.format(new Date());
            setTitle("经营分析");
            map.put("assistant_id", UserUtils.getHousekeeperId());
            map.put("date",format2.parse(date).getTime()/1000+"-"+format2.parse(date).getTime()/1000);
            map.put("type","6");
            getVisitorAnalysis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void recycle() {

    }


    @Override
    public void onClick(View v) {
        // Only the title row is handled. showPopupWindow closes the popup if it is already
        // showing, and the dismiss listener then restores the down arrow.
        switch (v.getId()){
            case R.id.title_view:
                title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.up,0);
                pop.showPopupWindow(v);
                break;
        }
    }
}
