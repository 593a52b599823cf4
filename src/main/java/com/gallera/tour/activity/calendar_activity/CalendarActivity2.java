/*
 * Shows the departure-date calendar for one tour product and passes the chosen date to
 * NewWriteOrderActivity or back to the caller. onCreate registers the screen with ActivitysManager
 * and binds the views. initData then either uses a ProductInfo from the intent or calls getData,
 * which fetches the product details by the p_id extra, sets info and calls loadCalendar. info is
 * the shared state, read when loadCalendar's parameters are built. loadCalendar unpacks the
 * loop_dates array itself and wraps each entry in MyCalendarDayInfo before handing the list to the
 * calendar widget.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.base.ActivitysManager;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.tour.help.ProductInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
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

import org.json.JSONException;

/**
 * 团期
 */
public class CalendarActivity2 extends Activity {

    /**
     * Intent extra keys. TIME_INFO and PRODUCT_INFO go into the outgoing order intent.
     * PRODUCT_INFO and FLAG are read from the starting intent.
     */
    public static String TIME_INFO = "time";
    public static String PRODUCT_INFO = "product";
    public static String FLAG = "flag";

    private ImageView back_img;
    private CusFntTextView tv_title;
    private CalendarView calendar;
    /**
     * Product being shown. It comes from the intent or is rebuilt in getData, and it is read by
     * the loadCalendar parameter builder and by the day callback.
     */
    private ProductInfo info;
    /**
     * Error view shown in place of the calendar when the date request fails, with a retry button.
     */
    private LoadDataErrorView lev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        initData();
    }


    /**
     * Chooses the load path. It doubles as the retry entry point, so a retry starts again from the
     * intent extras.
     */
    private void initData() {
        info = getIntent().getParcelableExtra(PRODUCT_INFO);
        if (info == null) {
            getData(getIntent().getStringExtra("p_id"));
        } else {
            loadCalendar();
        }
    }


    /**
     * Fetches this product's dates and fills the calendar. The loading dialog is closed on both
     * success and error.
     */
    private void loadCalendar() {
        final LoadingDialog dialog = LoadingDialog.createDialog(this);
        dialog.show();
        JsonStyle style = new JsonStyle("1" , "2");
        style.statusKey = "status" ;
        style.messageKey = "msg";
        style.dataKey = "data";
        NetHelper.bindLifecycel(this).post("https://www.tour-host.example/api/concept_travel/app_ptcpk_detail")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // The product id is read when the request is built, so info must be
                        // non-null by the time loadCalendar runs.
                        parameters.put("product_id" , info.getProductId());
                        // Ids come from UserUtils. Unlike the getData request, this one sends no
                        // czh_flag or source parameter.
                        parameters.put("branch_id" , UserUtils.getSellerId());
                        parameters.put("assistant_id" , UserUtils.getHousekeeperId());
                    }
                })
                .setJsonStyle(new JsonStyle())
                .resultJson(new JsonCallBack() {
                    @Override
                    public void onSucceed(JSONObject result) {
                        dialog.dismiss();
                        calendar.setVisibility(View.VISIBLE);
                        lev.setVisibility(View.GONE);
                        // Each loop_dates element is turned back into a JSON string and passed to
                        // MyCalendarDayInfo's constructor. For example, three date objects give
                        // three entries in the same order, and an empty array gives the calendar
                        // an empty list.
                        JSONArray loop_dates = result.getJSONArray("loop_dates");
                        List<ICalendarDayInfo> datas = new ArrayList<>();
                        for(int i = 0 ; i < loop_dates.size() ; i++){
                            datas.add(new MyCalendarDayInfo(loop_dates.getJSONObject(i).toString()));
                        }
                        calendar.setData(datas, new DayView.CallBack() {
                            @Override
                            public void call(ICalendarDayInfo info) {
                                Intent intent = new Intent(CalendarActivity2.this , NewWriteOrderActivity.class);
                                intent.putExtra(TIME_INFO, info);
                                intent.putExtra(PRODUCT_INFO, CalendarActivity2.this.info);
                                // Passes a to_order type on unchanged, so the next screen sees the
                                // same entry mode.
                                if(getIntent().getType() != null && "to_order".equals(getIntent().getType())){
                                    intent.setType("to_order");
                                }
                                // Only the FLAG 1 branch calls finish here. With FLAG 1 the
                                // result is set and the screen closes.
                                // Otherwise the order screen opens on top of it.
                                if(1 == getIntent().getIntExtra(FLAG , 0)){
                                    // Result code 1 carries this intent, so the waiting caller
                                    // gets both the day and the product extras.
                                    setResult(1 , intent);
                                    finish();
                                }else {
                                    startActivity(intent);
                                }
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
                            public void onClick(View v) {
                                // If info came from getData, the intent still lacks PRODUCT_INFO,
                                // so a retry fetches the product details again first.
                                initData();
                            }
                        });
                    }
                });
    }

    private void initView() {
        back_img = findViewById(R.id.back_img);
        tv_title = findViewById(R.id.tv_title);
        calendar = findViewById(R.id.calendar);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("团期");

        lev = findViewById(R.id.lev);
    }

    /**
     * Applies default configuration values, such as font scale 1, on every lookup, so resources
     * ignore the user's system font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 获取业管的产品详情
     *
     * @param product_id
     */
    private void getData(final String product_id) {
        // Used when no ProductInfo was passed: it looks up the product, builds info from the
        // response and then calls loadCalendar.
        final LoadingDialog loading = LoadingDialog.createDialog(this);
        loading.show();
        loading.setMessage("数据加载中...");
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("czh_flag", "TRUE");
        map.put("product_id", product_id);
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(this, "id"));
        map.put("source", "app");
        // Same endpoint as loadCalendar, but read as a raw string and parsed here by hand.
        NetHelper.bindLifecycel(this).post("https://www.tour-host.example/api/concept_travel/app_ptcpk_detail")
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        loading.dismiss();
                        try {
                            // Fully qualified because fastjson's JSONObject is imported under the
                            // same simple name. This parse uses org.json, which throws the
                            // JSONException caught below.
                            org.json.JSONObject obj = new org.json.JSONObject(result);
                            String status = obj.getString("status");
                            // Only status "1" counts as success. Any other status, a parse error
                            // or a network error shows the same toast and closes the screen.
                            if ("1".equals(status)) {
                                org.json.JSONObject infos = obj.optJSONObject("data");
                                info = new ProductInfo();
                                // Read from the same p_id extra that initData passed in as
                                // product_id.
                                info.setProductId(getIntent().getStringExtra("p_id"));
                                // optString returns an empty string for a missing field, so absent
                                // details still let the flow continue.
                                info.setProductName(infos.optString("product_name"));
                                info.setPrice_gap(infos.optString("price_gap"));
                                info.setSchedule_days(infos.optString("schedule_days"));
                                info.setCityId(infos.optString("f_city"));
                                info.setChildStandard(infos.optString("child_standard"));
                                info.setProductRoute(infos.optString("route_type"));
                                // info is set before this call, and loadCalendar's parameter
                                // builder depends on that.
                                loadCalendar();
                            } else {
                                GeneralUtil.toastShowCenter(CalendarActivity2.this, "获取团期失败，请重试！");
                                finish();
                            }
                        } catch (JSONException e) {
                            GeneralUtil.toastShowCenter(CalendarActivity2.this, "获取团期失败，请重试！");
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errorType, String result) {
                        loading.dismiss();
                        GeneralUtil.toastShowCenter(CalendarActivity2.this, "获取团期失败，请重试！");
                        finish();
                    }
                });
    }
}
