/*
 * Shows one custom trip order's details, fetched by a POST with the creator id and custom id from
 * the launching intent. The JSON reply fills the city, date range, day count, head counts, phone,
 * accommodation, traffic and remarks views. Codes and placeholder values are turned into display
 * labels, and unknown or empty codes become 不限. The dial button uses the phone number stored from
 * the last successful reply. Back can relaunch the itinerary list when the activity was opened
 * with a particular intent type.
 */
package com.gallera.travelitinerary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程详情
 */
public class TravelItineraryDetialActivity extends BaseActivity {

    private String custom_id;
    /**
     * Replaced in initView by the creator_id extra, which is null if the launching intent lacks
     * it.
     */
    private String uid = "";
    private TextView telephone;
    private TextView live, jiaotong_type, other_xuqiu, next;
    /**
     * The raw phone string from the reply, kept for dialing; the telephone TextView only displays
     * it.
     */
    private String telphone;
    private TextView go_city, off_city, days, child_num, adult_num, back_time;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_itinerary_detial);

    }

    @Override
    protected void initView() {
        next = (TextView) findViewById(R.id.next);
        go_city = (TextView) findViewById(R.id.go_city);
        off_city = (TextView) findViewById(R.id.off_city);
        back_time = (TextView) findViewById(R.id.back_time);
        days = (TextView) findViewById(R.id.days);
        adult_num = (TextView) findViewById(R.id.adult_num);
        child_num = (TextView) findViewById(R.id.child_num);
        live = (TextView) findViewById(R.id.live);
        jiaotong_type = (TextView) findViewById(R.id.jiaotong_type);
        other_xuqiu = (TextView) findViewById(R.id.other_xuqiu);
        telephone = (TextView) findViewById(R.id.telephone);
        dialog = LoadingDialog.createDialog(this);
        uid = getIntent().getStringExtra("creator_id");
        custom_id = getIntent().getStringExtra("custom_id");
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before a successful load telphone is null, so the dial screen opens with the
                // text tel:null.
                Uri uri = Uri.parse(String.format("tel:%s", telphone));
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
            }
        });
    }

    @Override
    protected void initValue() {
        setTitle("行程详情");

        loadData();
    }

    @Override
    protected void recycle() {
    }

    private void loadData() {
        // Shows the loading dialog only if it is not already up, so repeated loads do not stack
        // dialogs.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The request is bound to this activity through bindLifecycel, and the two parameters come
        // from the intent extras read in initView.
        NetHelper.bindLifecycel(this).post("https://www.travel-service.example/v1/custom_trip_v1/order_detail").addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("uid", uid);
                parameters.put("custom_id", custom_id);
            }
        }).resultString(new StringCallback() {
            @Override
            public void onSucceed(String json1) {
                // The dialog is dismissed before parsing, so it closes whether the reply succeeds,
                // fails or throws JSONException.
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(json1);
                    String status = json.optString("status");
                    // Any status other than succeed shows the server's message field in a toast
                    // instead of filling the views.
                    if ("succeed".equals(status)) {
                        JSONObject data = json.optJSONObject("data");
                        go_city.setText(data.optString("destination"));
                        off_city.setText(data.optString("location_switch"));
                        String start_time = "";
                        // optString returns an empty string for a missing key, and 0000-00-00 is
                        // treated as no date. With a valid start S and end E the text is S至E; with
                        // no start but an end E it is 待定至E; with S and no end it is S至待定; with
                        // neither it is just 待定.
                        if (!"0000-00-00".equals(data.optString("start_date")) && GeneralUtil.strNotNull(data.optString("start_date"))) {
                            start_time = data.optString("start_date");
                        } else {
                            start_time = "待定";
                        }
                        if (!"0000-00-00".equals(data.optString("end_date")) && GeneralUtil.strNotNull(data.optString("end_date"))) {
                            start_time = start_time + "至" + data.optString("end_date");
                        } else {
                            if ("待定".equals(start_time)) {
                                start_time = "待定";
                            } else {
                                start_time = start_time + "至待定";
                            }
                        }
                        back_time.setText(start_time);
                        // A day count of 3 shows 3天, while 0 or an empty value shows 待定.
                        if (!"0".equals(data.optString("days")) && GeneralUtil.strNotNull(data.optString("days"))) {
                            days.setText(data.optString("days") + "天");
                        } else {
                            days.setText("待定");
                        }
                        // Head counts are shown as returned, with 人 appended; the adult figure is
                        // read from the audits key.
                        adult_num.setText(data.optString("audits") + "人");
                        child_num.setText(data.optString("children") + "人");
                        telphone = data.optString("telphone");
                        telephone.setText(telphone);
                        // Maps the accommodation codes hotel, hotel-1, hotel-2 and hotel-3 to four
                        // labels; any other value, or an empty one, shows 不限.
                        if (GeneralUtil.strNotNull(data.optString("accommodation"))) {
                            if ("hotel".equals(data.optString("accommodation"))) {
                                live.setText("豪华型");
                            } else if ("hotel-1".equals(data.optString("accommodation"))) {
                                live.setText("舒适型");
                            } else if ("hotel-2".equals(data.optString("accommodation"))) {
                                live.setText("经济型");
                            } else if ("hotel-3".equals(data.optString("accommodation"))) {
                                live.setText("民宿");
                            } else {
                                live.setText("不限");
                            }

                        } else {
                            live.setText("不限");
                        }
                        // Maps plane, train-1, train and bus to four labels; any unknown or empty
                        // traffic_mode shows 不限.
                        if (GeneralUtil.strNotNull(data.optString("traffic_mode"))) {
                            if ("plane".equals(data.optString("traffic_mode"))) {
                                jiaotong_type.setText("飞机");
                            } else if ("train-1".equals(data.optString("traffic_mode"))) {
                                jiaotong_type.setText("高铁");
                            } else if ("train".equals(data.optString("traffic_mode"))) {
                                jiaotong_type.setText("火车");
                            } else if ("bus".equals(data.optString("traffic_mode"))) {
                                jiaotong_type.setText("大巴");
                            } else {
                                jiaotong_type.setText("不限");
                            }
                        } else {
                            jiaotong_type.setText("不限");
                        }

                        other_xuqiu.setText(data.optString("remarks"));

                    } else {
                        GeneralUtil.toastShowCenter(TravelItineraryDetialActivity.this, json.optString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON leaves the views unfilled and shows the
                    // generic failure toast.
                    GeneralUtil.toastShowCenter(TravelItineraryDetialActivity.this, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType, String ex) {
                // Network failures also close the dialog, then show the same failure text as a
                // parse error.
                dialog.dismiss();
                GeneralUtil.toastShowCenter(TravelItineraryDetialActivity.this, "获取数据失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes straight to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // When opened with type "inforcation", back relaunches the list with CLEAR_TOP so the
        // back stack lands on it.
        if (getIntent().getType() != null && "inforcation".equals(getIntent().getType())) {
            // CLEAR_TOP brings an existing list activity to the top and removes the activities
            // above it in the stack.
            Intent i = new Intent(this, TravelItineraryListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // Runs for every back press, whether or not the list was relaunched.
        finish();
        return super.onKeyDown(keyCode, event);

    }
}
