/*
 * Shows the departure-date calendar for one tour product and passes the chosen date on to the
 * order screen. onCreate binds the views, and then initData picks a path. If a ProductInfo came in
 * the intent, it goes straight to loadCalendar. Otherwise getData first fetches the product
 * details using the p_id extra, builds info from them and then calls loadCalendar. The info field
 * is the state both requests share, and it is read only when loadCalendar's parameters are built.
 * Tapping a day either returns the date and product to the caller or opens WriteOrderActivity, and
 * this screen closes in both cases.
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

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.tour.help.ProductInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团期
 */
public class CalendarActivity extends Activity {

    /**
     * Intent extra keys. TIME_INFO and PRODUCT_INFO are written to the outgoing order intent.
     * PRODUCT_INFO and FLAG are read from the intent that started this screen.
     */
    public static String TIME_INFO = "time";
    public static String PRODUCT_INFO = "product";
    public static String FLAG = "flag";

    private ImageView back_img;
    private CusFntTextView tv_title;
    private CalendarView calendar;
    /**
     * Product being shown. It is set from the intent in initData or rebuilt in getData, and read
     * by the loadCalendar parameter builder and the day callback.
     */
    private ProductInfo info;
    /**
     * Error view that replaces the calendar when the date request fails and offers a retry.
     */
    private LoadDataErrorView lev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initView();
        initData();
    }


    /**
     * Chooses between the two load paths. It is also the retry entry point, so a failed request
     * restarts from the intent extras.
     */
    private void initData() {
        info = getIntent().getParcelableExtra(PRODUCT_INFO);
        if (info == null) {
            getData(getIntent().getStringExtra("p_id"));
        } else {
            loadCalendar();
        }
    }


    private void loadCalendar() {
        // Fetches the date list for info's product and fills the calendar. The loading dialog is
        // closed on both success and error.
        final LoadingDialog dialog = LoadingDialog.createDialog(this);
        dialog.show();
        // Names the fields the list parser reads from the response: status, msg and data.
        JsonStyle style = new JsonStyle("1" , "2");
        style.statusKey = "status" ;
        style.messageKey = "msg";
        style.dataKey = "data";
        NetHelper.bindLifecycel(this).post("https://www.tour-host.example/api/concept_travel/app_ptcpk_detail")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // Runs when the request is built, so info must already be set. getData
                        // only calls loadCalendar after assigning it.
                        parameters.put("product_id" , info.getProductId());
                        // Seller and housekeeper ids come from UserUtils here, while getData reads
                        // its ids from UserInfoCache.
                        parameters.put("branch_id" , UserUtils.getSellerId());
                        parameters.put("assistant_id" , UserUtils.getHousekeeperId());
                        parameters.put("czh_flag" , "TRUE");
                        parameters.put("is_ban" , "TRUE");
                    }
                })
                .setJsonStyle(style)
                .resultList(CalendarDayInfo.class, new ListCallback<CalendarDayInfo>() {
                    @Override
                    public void resultBeanList(List<CalendarDayInfo> datas) {
                        calendar.setVisibility(View.VISIBLE);
                        lev.setVisibility(View.GONE);
                        // The widget hands the chosen day back as an ICalendarDayInfo. Inside the
                        // callback the parameter info shadows the field, so the product has to be
                        // taken from CalendarActivity.this.info.
                        calendar.setData(datas, new DayView.CallBack() {
                            @Override
                            public void call(ICalendarDayInfo info) {
                                Intent intent = new Intent(CalendarActivity.this , WriteOrderActivity.class);
                                intent.putExtra(TIME_INFO, info);
                                intent.putExtra(PRODUCT_INFO, CalendarActivity.this.info);
                                // Passes a to_order type on unchanged, so the next screen sees the
                                // same entry mode.
                                if(getIntent().getType() != null && "to_order".equals(getIntent().getType())){
                                    intent.setType("to_order");
                                }
                                // FLAG 1 means the caller waits for a result, and result code 1
                                // carries this intent so the caller gets both extras. Any other
                                // value opens WriteOrderActivity instead, including a missing
                                // extra, which defaults to 0.
                                if(1 == getIntent().getIntExtra(FLAG , 0)){
                                    setResult(1 , intent);
                                    finish();
                                }else {
                                    startActivity(intent);
                                }
                                // Runs after both branches, so this screen does not stay under the
                                // order screen.
                                finish();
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
                                // If info came from getData, the intent still has no PRODUCT_INFO
                                // extra, so a retry fetches the product details again before the
                                // dates.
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
        // response and continues with loadCalendar.
        final LoadingDialog loading = LoadingDialog.createDialog(this);
        loading.show();
        loading.setMessage("数据加载中...");
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("czh_flag", "TRUE");
        map.put("product_id", product_id);
        map.put("assistant_id", UserInfoCache.getUserBaseInfo(this, "id"));
        map.put("branch_id", UserInfoCache.getUserSellerInfo(this, "id"));
        map.put("source", "app");
        // Same endpoint as loadCalendar, but the raw string is read so the product fields can be
        // picked out by hand.
        NetHelper.bindLifecycel(this).post("https://www.tour-host.example/api/concept_travel/app_ptcpk_detail")
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        loading.dismiss();
                        try {
                            JSONObject obj = new JSONObject(result);
                            String status = obj.getString("status");
                            // Only status "1" counts as success. Any other status, a JSON parse
                            // error or a network error all show the same toast and close the
                            // screen.
                            if ("1".equals(status)) {
                                JSONObject infos = obj.optJSONObject("data");
                                info = new ProductInfo();
                                // The id comes from the same p_id extra that initData passed in as
                                // product_id.
                                info.setProductId(getIntent().getStringExtra("p_id"));
                                // optString returns an empty string for a missing field, so absent
                                // details do not stop the flow.
                                info.setProductName(infos.optString("product_name"));
                                info.setPrice_gap(infos.optString("price_gap"));
                                info.setSchedule_days(infos.optString("schedule_days"));
                                info.setCityId(infos.optString("f_city"));
                                info.setChildStandard(infos.optString("child_standard"));
                                info.setProductRoute(infos.optString("route_type"));
                                // info is assigned before this call, and the parameter builder in
                                // loadCalendar depends on that.
                                loadCalendar();
                            } else {
                                GeneralUtil.toastShowCenter(CalendarActivity.this, "获取团期失败，请重试！");
                                finish();
                            }
                        } catch (JSONException e) {
                            GeneralUtil.toastShowCenter(CalendarActivity.this, "获取团期失败，请重试！");
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errorType, String result) {
                        loading.dismiss();
                        GeneralUtil.toastShowCenter(CalendarActivity.this, "获取团期失败，请重试！");
                        finish();
                    }
                });
    }
}
