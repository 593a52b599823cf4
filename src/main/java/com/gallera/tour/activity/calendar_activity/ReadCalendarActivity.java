/*
 * Read-only calendar screen that shows the days of one product passed in the intent. onCreate
 * binds the views, then initData shows a loading dialog, posts the product, seller and housekeeper
 * ids, and gets back a list of CalendarDayInfo. On success the calendar is shown with the days; on
 * error it is hidden and the error view's retry runs initData again. Tapping a day does nothing,
 * and getResources resets the configuration to defaults on every call.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.tour.help.ProductInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CalendarView.CalendarDayInfo;
import com.gallera.weilv.widget.CalendarView.CalendarView;
import com.gallera.weilv.widget.CalendarView.DayView;
import com.gallera.weilv.widget.CalendarView.ICalendarDayInfo;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.List;

/**
 * 团期
 */
public class ReadCalendarActivity extends  Activity{
    private ImageView back_img;
    private CusFntTextView tv_title;
    private CalendarView calendar;
    public static String TIME_INFO = "time";
    public static String PRODUCT_INFO = "product";
    public static String FLAG = "flag";
    private ProductInfo info;
    private LoadDataErrorView lev;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initView();
        initData();
    }

    private void initData(){
        // A new dialog is created on every call, including each retry.
        final LoadingDialog dialog = LoadingDialog.createDialog(this);
        dialog.show();
        info = getIntent().getParcelableExtra(PRODUCT_INFO);

        // Without the product extra the screen cannot load and closes with a toast.
        if(info == null){
            GeneralUtil.toastShowCenter(this,"参数错误");
            finish();
            return;
        }
        final String url = "https://www.tour-service.example/api/concept_travel/app_ptcpk_detail";
        JsonStyle style = new JsonStyle("1","2");
        // The response's status, message and data are read under these key names.
        style.statusKey = "status";
        style.messageKey = "msg";
        style.dataKey = "data";
        NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("product_id", info.getProductId());
                parameters.put("branch_id", UserUtils.getSellerId());
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                // The ban flag is sent as the string "TRUE".
                parameters.put("is_ban","TRUE");
            }
        }).setJsonStyle(style).resultList(CalendarDayInfo.class, new ListCallback<CalendarDayInfo>() {
            @Override
            public void resultBeanList(List<CalendarDayInfo> datas) {
                    calendar.setVisibility(View.VISIBLE);
                    lev.setVisibility(View.GONE);
                    // The day callback is empty, so tapping a day has no effect.
                    calendar.setData(datas, new DayView.CallBack() {
                        @Override
                        public void call(ICalendarDayInfo info) {

                        }
                    });
                    dialog.dismiss();
            }
            @Override
            public void onError(int errorType, String error) {
                dialog.dismiss();
                calendar.setVisibility(View.GONE);
                lev.setVisibility(View.VISIBLE);
                lev.setErrorStatus(errorType, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry re-runs the whole load: a new dialog, the intent is read again,
                        // and the request is posted again.
                        initData();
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
     * Each call resets the configuration to defaults through updateConfiguration, so settings such
     * as the system font scale are not applied to this screen's resources.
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
