/*
 * Calendar screen for a product's schedule, loaded as raw JSON and not through a typed list.
 * initData reads the product from the intent and calls getInternetData, which posts the ids,
 * checks the status field itself, and wraps each element of data in a MyCalendarDayInfo tagged
 * with from value 3. A non-1 status and a network error both hide the calendar and show the error
 * view, whose retry calls getInternetData again with the same product. The loading dialog is
 * created once per initData and reused on retries.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.core.Action1;
import com.gallera.tour.help.ProductInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CalendarView.CalendarView;
import com.gallera.weilv.widget.CalendarView.DayView;
import com.gallera.weilv.widget.CalendarView.ICalendarDayInfo;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路加载班期日历
 */
public class ReadCalendarActivity2 extends  Activity{
    /**
     * Schedule endpoint that the request below posts to.
     */
    private static final String url = "https://www.tour-service.example/api/concept_travel/app_timetable_detial";
    private ImageView back_img;
    private CusFntTextView tv_title;
    private CalendarView calendar;
    public static String TIME_INFO = "time";
    public static String PRODUCT_INFO = "product";
    public static String FLAG = "flag";
    private ProductInfo info;
    private LoadDataErrorView lev;
    /**
     * Kept as a field so each retry in getInternetData reuses the same dialog.
     */
    private LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initView();
        initData();
    }

    private void initData(){
        dialog = LoadingDialog.createDialog(this);
        info = getIntent().getParcelableExtra(PRODUCT_INFO);
        if(info == null){
            GeneralUtil.toastShowCenter(this,"参数错误");
            finish();
            return;
        }else {
            getInternetData(info);
        }
    }

    private void getInternetData(final ProductInfo info){
        // The message is set and the dialog shown again on each attempt, including retries.
        dialog.setMessage("正在加载,请稍后...");
        dialog.show();
        NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("product_id", info.getProductId());
                parameters.put("branch_id", UserUtils.getSellerId());
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("is_ban","TRUE");
                // Unlike ReadCalendarActivity, this request also sends czh_flag.
                parameters.put("czh_flag","TRUE");
            }
        }).printData().resultJson(new JsonCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                // Only a status of 1 counts as success; any other value goes to the error branch
                // with the calendar hidden.
                if(1 == jsonObject.getInteger("status")){
                    dialog.dismiss();
                    calendar.setVisibility(View.VISIBLE);
                    lev.setVisibility(View.GONE);
                    JSONArray loop_dates = jsonObject.getJSONArray("data");
                    List<ICalendarDayInfo> datas = new ArrayList<>();
                    for (int i = 0;i<loop_dates.size();i++){
                        // Each element is turned back into a JSON string, which MyCalendarDayInfo
                        // takes in its constructor.
                        MyCalendarDayInfo dayInfo = new MyCalendarDayInfo(loop_dates.getJSONObject(i).toString());
                        // Tags each day with from value 3; getFrom reads it back, as
                        // NewSecondProductLibActivity does when it fills its list.
                        dayInfo.setFrom(3);
                        datas.add(dayInfo);
                    }
                    // The day callback is empty, so tapping a day has no effect.
                    calendar.setData(datas, new DayView.CallBack() {
                        @Override
                        public void call(ICalendarDayInfo info) {

                        }
                    });
                }else {
                    dialog.dismiss();
                    calendar.setVisibility(View.GONE);
                    lev.setVisibility(View.VISIBLE);
                    // A rejected status has no transport error type, so -1 is passed to the error
                    // view.
                    lev.setErrorStatus(-1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry reuses the product captured for this attempt.
                            getInternetData(info);
                        }
                    });
                }
            }

            @Override
            public void onError(int errorType, String error) {
                dialog.dismiss();
                calendar.setVisibility(View.GONE);
                lev.setVisibility(View.VISIBLE);
                lev.setErrorStatus(errorType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getInternetData(info);
                    }
                });
            }
        });
    }
    private void initView(){
        back_img = (ImageView) findViewById(R.id.back_img);
        tv_title = (CusFntTextView) findViewById(R.id.tv_title);
        calendar = (CalendarView) findViewById(R.id.calendar);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("团期");

        lev = (LoadDataErrorView) findViewById(R.id.lev);
    }
    /**
     * Resets the configuration to defaults on every call, so the system font scale is not applied
     * to this screen.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
