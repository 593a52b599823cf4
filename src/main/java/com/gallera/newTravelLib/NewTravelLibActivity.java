/*
 * Screen for choosing departure days of one product on a calendar before opening the editing
 * screen. initValue reads the product id from the productInfo JSON extra and calls
 * getInternetData, which posts the request and turns each element of the data array into a
 * NewTravelLibInfo shown in CalendarView. A tap callback keeps selectedDatas to days sharing one
 * set of price types. Commit hands either every day or only the picked days to
 * NewSecondTravelLibActivity, and the static flags isSelectAll and DayView.selectAll switch
 * between these modes.
 */
package com.gallera.newTravelLib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
import com.gallera.common.net.core.Action1;
import com.gallera.newTravelLib.CalendarView.CalendarView;
import com.gallera.newTravelLib.CalendarView.DayView;
import com.gallera.newTravelLib.CalendarView.ICalendarDayInfo;
import com.gallera.newTravelLib.entity.NewTravelLibInfo;
import com.gallera.tour.activity.calendar_activity.NewCelendarInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品库
 */

public class NewTravelLibActivity extends BaseActivity {

    /**
     * Endpoint that getInternetData posts to; the request parameters are added in its Action1.
     */
    private static final String url = "https://api.travel.example/api/concept_travel/app_timetable_detial";

    private CalendarView cv;
    /**
     * Every day entry from the last successful load, handed on as a whole when select-all is on.
     */
    private ArrayList<ICalendarDayInfo> datas;
    /**
     * Days picked one by one; the first entry fixes the price types that every later pick must
     * match.
     */
    private ArrayList<ICalendarDayInfo> selectedDatas;
    private ImageView backImg;
    private TextView tvShopName;
    private TextView tvSelectAll;
    private Button btCommit;
    private Button btCancel;
    private LoadingDialog loadingDialog;
    /**
     * Static, so it outlives any single instance; onResume closes this screen while it is true,
     * and initValue clears it.
     */
    public static boolean is_finish = false;

    private String productId;
    private String activityName;

    private boolean isFavorable;
    private LoadDataErrorView lev;
    private LinearLayout llBottmLayout;
    /**
     * Defaults to 0; a non-zero value adds czh_flag to the request and is copied to each entry and
     * to the next screen.
     */
    private int from = 0;

    /**
     * 判断是否为全选，在需要自定义的时候显示去处这个按钮
     */
    public static boolean isSelectAll = false;

    public NewTravelLibActivity() {
        // Created here so the tap callback and the commit check never see a null list, even before
        // any data loads.
        selectedDatas = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_travel_lib);
        initView();
    }


    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        tvShopName = (TextView) findViewById(R.id.tv_shop_Name);
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        cv = (CalendarView) findViewById(R.id.cv);
        lev = (LoadDataErrorView) findViewById(R.id.lev);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCommit = (Button) findViewById(R.id.bt_commit);
        llBottmLayout = (LinearLayout) findViewById(R.id.ll_bottmLayout);
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        backImg.setOnClickListener(cancelListener);
        btCancel.setOnClickListener(cancelListener);
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning select-all on empties the manual picks, so switching it off afterwards
                // starts with nothing selected; DayView.selectAll is the static flag the day cells
                // read, and updateView redraws every month with it.
                if (tvSelectAll.isSelected()) {
                    tvSelectAll.setSelected(false);
                    isSelectAll = false;
                    DayView.selectAll = false;
                } else {
                    tvSelectAll.setSelected(true);
                    isSelectAll = true;
                    selectedDatas.clear();
                    DayView.selectAll = true;
                }
                cv.updateView();
            }
        });
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With neither select-all nor any picked day there is nothing to hand on, so only
                // a toast is shown.
                if (!isSelectAll && selectedDatas.isEmpty()) {
                    GeneralUtil.toastShowCenter(NewTravelLibActivity.this, "请选择需要修改的班期");
                    return;
                }
                Intent intent = new Intent(NewTravelLibActivity.this, NewSecondTravelLibActivity.class);
                intent.putExtra("from", from);
                // Type 1 sends the whole list and type 2 only the picked days; the list is
                // parceled into the intent, which requires the entries to be Parcelable.
                intent.putExtra("type", isSelectAll ? 1 : 2);
                intent.putExtra("product_id", productId);
                intent.putExtra("activityName", activityName);
                intent.putParcelableArrayListExtra("datas", isSelectAll ? datas : selectedDatas);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initValue() {
        // Reset on each start so a flag left over from an earlier run does not close this screen
        // straight away in onResume.
        is_finish = false;
        loadingDialog = LoadingDialog.createDialog(this);
        Intent receive = getIntent();
        activityName = receive.getStringExtra("activityName");
        from = receive.getIntExtra("from", 0);
        // If reading productInfo fails in any way, the screen shows error status 2 with no retry
        // listener and never sends the request.
        try {
            String str = receive.getStringExtra("productInfo");
            productId = JSON.parseObject(str).getString("product_id");
        } catch (Exception e) {
            GeneralUtil.toastShowCenter(this, "本产品未找到数据");
            cv.setVisibility(View.GONE);
            lev.setVisibility(View.VISIBLE);
            llBottmLayout.setVisibility(View.GONE);
            lev.setErrorStatus(2, null);
            return;
        }
        getInternetData();
    }

    private void getInternetData() {
        loadingDialog.setMessage("正在加载,请稍后...");
        // The dialog is dismissed at the end of onSucceed in both of its branches, and also in
        // onError.
        loadingDialog.show();
        NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("product_id", productId);
                parameters.put("branch_id", UserUtils.getSellerId());
                parameters.put("assistant_id", UserUtils.getHousekeeperId());
                parameters.put("is_ban", "TRUE");
                // czh_flag is sent only when from is non-zero.
                if (from != 0) {
                    parameters.put("czh_flag", "TRUE");
                }
            }
        }).printData().resultJson(new JsonCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                // Re-enabled here because a non-1 status disables it in the else branch below, and
                // a retry can later succeed.
                btCommit.setClickable(true);
                // Only status 1 counts as success; any other value shows the error view with a
                // retry that repeats this request.
                if (1 == result.getInteger("status")) {
                    cv.setVisibility(View.VISIBLE);
                    lev.setVisibility(View.GONE);
                    llBottmLayout.setVisibility(View.VISIBLE);
                    JSONArray loop_dates = result.getJSONArray("data");
                    // Replaced on every successful load, so a retry never adds duplicate days.
                    datas = new ArrayList<>();
                    ICalendarDayInfo dayInfo;

                    for (int i = 0; i < loop_dates.size(); i++) {
                        JSONObject jsonObject = loop_dates.getJSONObject(i);
                        dayInfo = new NewTravelLibInfo(jsonObject.toString());
                        ((NewTravelLibInfo) dayInfo).setFrom(from);
                        datas.add(dayInfo);
                    }
                    // Runs on each day tap with that day's entry; while select-all is on it does
                    // nothing, since every day goes forward anyway.
                    cv.setData(datas, new DayView.CallBack() {
                        @Override
                        public void call(ICalendarDayInfo info) {
                            if (!isSelectAll) {
                                if (selectedDatas.isEmpty()) {
                                    selectedDatas.add(info);
                                    info.setSelectDay(true);
                                } else if (selectedDatas.contains(info)) {
                                    info.setSelectDay(false);
                                    selectedDatas.remove(info);
                                } else {
                                    // A new pick is always compared with the first picked day, not
                                    // with the latest one.
                                    NewTravelLibInfo info1 = (NewTravelLibInfo) selectedDatas.get(0);
                                    NewTravelLibInfo info2 = (NewTravelLibInfo) info;
                                    List<NewCelendarInfo.PriceSystemEntity> price_system1 = info1.getRawData().getPrice_system();
                                    List<NewCelendarInfo.PriceSystemEntity> price_system2 = info2.getRawData().getPrice_system();
                                    boolean isSame = true;
                                    // Price types match when both lists have the same size and
                                    // every entry of the first list finds one with an equal flag
                                    // and name in the second. Order does not matter, so adult and
                                    // child match child and adult, while adult and child against
                                    // adult and room fails on child.
                                    if (price_system1.size() == price_system2.size()) {//先判断类型格式是否一致
                                        for (int i = 0; i < price_system1.size(); i++) {
                                            NewCelendarInfo.PriceSystemEntity entity1 = price_system1.get(i);
                                            boolean b = false;
                                            for (int j = 0; j < price_system2.size(); j++) {
                                                NewCelendarInfo.PriceSystemEntity entity2 = price_system2.get(j);
                                                if (entity1.getFlag().equals(entity2.getFlag()) && entity1.getName().equals(entity2.getName())) {
                                                    b = true;
                                                    break;
                                                }
                                            }
                                            if (!b) {
                                                isSame = false;
                                                break;
                                            }
                                        }
                                    } else {
                                        isSame = false;
                                    }
                                    if (isSame) {
                                        selectedDatas.add(info);
                                        info.setSelectDay(true);
                                    } else {
                                        // A mismatching day stays unselected, and a toast tells
                                        // the user why.
                                        info.setSelectDay(false);
                                        GeneralUtil.toastShowCenter(NewTravelLibActivity.this, "您选择的类型与已选择的不匹配");
                                    }
                                }
                            }
                        }
                    });
                    // Select-all is hidden when every day reports isChecked as true; an empty data
                    // array also leaves this flag true and hides it.
                    boolean allIsCustom = true;
                    for (int i = 0; i < datas.size(); i++) {
                        if (!datas.get(i).isChecked()) {
                            allIsCustom = false;
                            break;
                        }
                    }
                    if (allIsCustom) {
                        tvSelectAll.setVisibility(View.GONE);
                    } else {
                        tvSelectAll.setVisibility(View.VISIBLE);
                    }
                } else {
                    btCommit.setClickable(false);
                    cv.setVisibility(View.GONE);
                    lev.setVisibility(View.VISIBLE);
                    llBottmLayout.setVisibility(View.GONE);
                    lev.setErrorStatus(-1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getInternetData();
                        }
                    });
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(int errorType, String error) {
                loadingDialog.dismiss();
                cv.setVisibility(View.GONE);
                lev.setVisibility(View.VISIBLE);
                llBottmLayout.setVisibility(View.GONE);
                lev.setErrorStatus(errorType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getInternetData();
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (is_finish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Both flags are static and would otherwise carry select-all mode into the next instance
        // of this screen.
        isSelectAll = false;
        DayView.selectAll = false;
        super.onDestroy();
    }

    @Override
    protected void recycle() {

    }
}
