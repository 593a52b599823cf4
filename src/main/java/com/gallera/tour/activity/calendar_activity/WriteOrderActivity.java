/*
 * Builds and submits a tour order from product and departure-date data passed in by the launching
 * intent. onCreate binds the views, then setData fills the contact fields, reads prices and stock
 * through showInfo, wires the traveler adapter and the adult and child counters, and only then
 * calls setOnclick, so listeners are attached once the adapter and prices exist. Counts live in
 * adultCount and childCount and prices in adultPrice, childPrice and danfangcha, and
 * showTotalPrice recomputes the total and remaining-stock label from them after each change. Child
 * screens report back through onActivityResult under request codes 2, 3, 4 and 202, and submit
 * validates the form before posting it as JSON.
 */
package com.gallera.tour.activity.calendar_activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.common.async.core.ThreadManager;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cruise.activity.CruisePayOrderActivity;
import com.gallera.cruise.activity.CruisePayOverActivity;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.cusmanagement.ContactBean;
import com.gallera.cusmanagement.SelectContactActivity;
import com.gallera.cusmanagement.SelectCustomerAct;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.tour.adapter.ShowTravelListAdapter;
import com.gallera.tour.help.ProductInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HtmlTagTextActivity;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.AddSubView;
import com.gallera.weilv.widget.CalendarView.CalendarDayInfo;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WriteOrderActivity extends Activity {
    private ImageView back_img;
    private CusFntTextView tv_title;
    private TextView tv_productName, tv_calendarDate, tv_calendarNum;
    private FrameLayout ll_calendar;
    private TextView tv_adultPrice , tv_showDetailPrice;
    private AddSubView adult_num, child_num;
    private TextView tv_childPrice, tv_wanning , tv_wanningText , tvRule;
    private FrameLayout fl_warning;
    private ImageView iv_contacts , iv_showCompleteVisitors;
    private ImageView iv_customList;
    private EditText et_contact_name, et_contact_phone,et_contact_email;
    private NoScrollListView lv_visitorsList;
    private CheckBox cb_confirm;
    /**
     * Set from the launching intent and replaced by each calendar result; it is passed on to
     * CalendarActivity and read for the child standard, the price gap and the product fields of
     * the order.
     */
    private ProductInfo productInfo;
    /**
     * Selected departure day; while it is null showTotalPrice does nothing, and submit reads its
     * stock for the capacity check.
     */
    private CalendarDayInfo dayInfo;
    private TextView tv_totalprice;
    private Button bt_submit;
    private TextView tv_detail_adult_price,tv_detail_adult_count,tv_detail_child_price,tv_detail_child_count;
    private LinearLayout ll_total_detail ,ll_root , ll_childPart;
    private View float_layer;
    //儿童价格 层
    private FrameLayout fl_childLayer;
    //单房差
    private FrameLayout fl_danfangchaLayer;
    private CheckBox cb_danfangcha;
    private TextView tv_danfangcha;
    private FrameLayout fl_danfangchaWanning;
    /**
     * Re-parsed from productInfo.getPrice_gap() on every showDanfangcha call, falling back to 0
     * when parsing fails.
     */
    private float danfangcha;
    private LinearLayout detail_danfangcha_layer;
    private TextView tv_detail_danfangcha_price;


    private ShowTravelListAdapter adapter;
    /**
     * Parsed from the dayInfo price strings: an empty string leaves the previous value and
     * unparsable text gives 0.
     */
    private double adultPrice, childPrice;
    /**
     * Starts at 1 to match adult_num.setNum(1) in setData, so a fresh form is priced for one
     * adult.
     */
    private int adultCount = 1;
    // 已经填写完成的游客信息
    private ArrayList<String> check_selist = new ArrayList<String>();

    private LoadingDialog loadingDialog;
    /**
     * Starts at 0, matching child_num.setNum(0); it is forced back to 0 whenever the adult count
     * reaches zero.
     */
    private int childCount;
    
    /**
     * initView has to run before setData, because setData writes into the views that initView
     * binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_order);
        FontSetting.setCustomFont(this);
        initView();
        setData();
    }

    /**
     * Only looks the views up; no listener or data is set here, so nothing reacts until setOnclick
     * runs.
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        tv_title = (CusFntTextView) findViewById(R.id.tv_title);
        tv_title.setText("填写订单");
        tv_productName = (TextView) findViewById(R.id.tv_productName);
        tv_calendarDate = (TextView) findViewById(R.id.tv_calendarDate);
        tv_calendarNum = (TextView) findViewById(R.id.tv_calendarNum);
        ll_calendar = (FrameLayout) findViewById(R.id.ll_calendar);
        tv_adultPrice = (TextView) findViewById(R.id.tv_adultPrice);
        adult_num = (AddSubView) findViewById(R.id.adult_num);
        child_num = (AddSubView) findViewById(R.id.child_num);
        tv_wanning = (TextView) findViewById(R.id.tv_wanning);
        tv_childPrice = (TextView) findViewById(R.id.tv_childPrice);
        fl_warning = (FrameLayout) findViewById(R.id.fl_warning);
        iv_contacts = (ImageView) findViewById(R.id.iv_contacts);
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
        et_contact_email = (EditText) findViewById(R.id.et_contact_email);
        iv_customList = (ImageView) findViewById(R.id.iv_customList);
        lv_visitorsList = (NoScrollListView) findViewById(R.id.lv_visitorsList);
        iv_showCompleteVisitors = (ImageView) findViewById(R.id.iv_showCompleteVisitors);
        cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
        tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
        tv_showDetailPrice=(TextView)findViewById(R.id.tv_showDetailPrice);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_detail_adult_price=(TextView)findViewById(R.id.tv_detail_adult_price);
        tv_detail_adult_count=(TextView)findViewById(R.id.tv_detail_adult_count);
        tv_detail_child_price=(TextView)findViewById(R.id.tv_detail_child_price);
        tv_detail_child_count=(TextView)findViewById(R.id.tv_detail_child_count);
        ll_total_detail=(LinearLayout)findViewById(R.id.ll_total_detail);
        ll_root=(LinearLayout)findViewById(R.id.ll_root);
        tvRule=(TextView)findViewById(R.id.tv_rule);
        tv_wanningText=(TextView)findViewById(R.id.tv_wanningText);
        ll_childPart=(LinearLayout)findViewById(R.id.ll_childPart);
        float_layer=findViewById(R.id.float_layer);
        fl_childLayer=(FrameLayout)findViewById(R.id.fl_childLayer);
        fl_danfangchaLayer=(FrameLayout)findViewById(R.id.fl_danfangchaLayer);
        cb_danfangcha=(CheckBox)findViewById(R.id.cb_danfangcha);
        tv_danfangcha=(TextView)findViewById(R.id.tv_danfangcha);
        fl_danfangchaWanning=(FrameLayout)findViewById(R.id.fl_danfangchaWanning);
        detail_danfangcha_layer=(LinearLayout)findViewById(R.id.ll_danfangcha);
        tv_detail_danfangcha_price=(TextView)findViewById(R.id.tv_detail_danfangcha_price);

    }

    /**
     * Called as the last step of setData, so every listener sees an existing adapter and parsed
     * prices.
     */
    private void setOnclick() {
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4 is handled in onActivityResult, which reloads the product and
                // date and then recalculates the total.
                Intent intent = new Intent(WriteOrderActivity.this, CalendarActivity.class);
                intent.putExtra(CalendarActivity.PRODUCT_INFO, productInfo);
                intent.putExtra(CalendarActivity.FLAG, 1);
                startActivityForResult(intent, 4);
            }
        });
        tv_wanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility=fl_warning.getVisibility();
                // A visible notice is hidden. Otherwise the child standard is loaded fresh each
                // time it opens.
                if (visibility==View.VISIBLE){
                    fl_warning.setVisibility(View.GONE);
                }else {
                    fl_warning.setVisibility(View.VISIBLE);
                    tv_wanningText.setText(Html.fromHtml(productInfo.getChildStandard()));
                }
            }
        });
        iv_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WriteOrderActivity.this, SelectContactActivity.class);
                Bundle bundle = new Bundle();
                // Limits the contact picker to one entry; result code 202 reads only the first
                // contact of the returned list.
                bundle.putInt("selectMaxNum", 1);
                bundle.putInt("actionType", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 202);
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        tv_showDetailPrice.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // The drawables need explicit bounds because setCompoundDrawables draws nothing
                // without them; an open panel shows the gotobottom arrow and a closed one shows
                // gototop.
                int visibility=ll_total_detail.getVisibility();
                Drawable gototop=getResources().getDrawable(R.drawable.gototop);
                Drawable gotobottom=getResources().getDrawable(R.drawable.gotobottom);
                gototop.setBounds(0,0,gototop.getMinimumWidth(),gototop.getMinimumHeight());
                gotobottom.setBounds(0,0,gotobottom.getMinimumWidth(),gotobottom.getMinimumHeight());
                if (visibility==View.GONE){
                    ll_total_detail.setVisibility(View.VISIBLE);
                    tv_showDetailPrice.setCompoundDrawables(null,null,gotobottom,null);
                    tv_showDetailPrice.setCompoundDrawablePadding(5);
                    float_layer.setVisibility(View.VISIBLE);
                    // The breakdown texts are written only when the panel opens, from the prices
                    // and counts at that moment.
                    tv_detail_adult_price.setText(String.format("￥%.2f",adultPrice));
                    tv_detail_adult_count.setText(String.format("*%d人",adultCount));
                    tv_detail_child_price.setText(String.format("￥%.2f",childPrice));
                    tv_detail_child_count.setText(String.format("*%d人",childCount));
                    // The danfangcha row is listed only for an odd adult count with the box
                    // ticked, for example three adults with the box ticked show it and two adults
                    // hide it.
                    if (adultCount % 2 == 1 && cb_danfangcha.isChecked()){
                        detail_danfangcha_layer.setVisibility(View.VISIBLE);
                        tv_detail_danfangcha_price.setText(String.format("￥%.2f", danfangcha));
                    }else {
                        detail_danfangcha_layer.setVisibility(View.GONE);
                    }
                }else {
                    ll_total_detail.setVisibility(View.GONE);
                    tv_showDetailPrice.setCompoundDrawables(null,null,gototop,null);
                    tv_showDetailPrice.setCompoundDrawablePadding(5);
                    float_layer.setVisibility(View.GONE);
                    detail_danfangcha_layer.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the dimming layer closes an open breakdown the same way as the second tap on
        // tv_showDetailPrice, and does nothing when the panel is already closed.
        float_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility=ll_total_detail.getVisibility();
                Drawable gototop=getResources().getDrawable(R.drawable.gototop);
                Drawable gotobottom=getResources().getDrawable(R.drawable.gotobottom);
                gototop.setBounds(0, 0, gototop.getMinimumWidth(), gototop.getMinimumHeight());
                gotobottom.setBounds(0,0,gotobottom.getMinimumWidth(),gotobottom.getMinimumHeight());
                if (visibility==View.VISIBLE){
                    ll_total_detail.setVisibility(View.GONE);
                    tv_showDetailPrice.setCompoundDrawables(null, null, gototop,null);
                    tv_showDetailPrice.setCompoundDrawablePadding(5);
                    float_layer.setVisibility(View.GONE);
                }

            }
        });

        iv_showCompleteVisitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the adapter between the full traveler list and its shorter form, with
                // the arrow icon following the state.
                if (adapter.isShowAll() == true){
                    adapter.setShowAll(false);
                    iv_showCompleteVisitors.setImageResource(R.drawable.travel_pull);
                }else{
                    adapter.setShowAll(true);

                    iv_showCompleteVisitors.setImageResource(R.drawable.travel_up);
                }
            }
        });

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WriteOrderActivity.this,HtmlTagTextActivity.class);
                startActivity(intent);
            }
        });

        iv_customList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens only when there is at least one adult; its maximum selection
                // equals adultCount, and the previous choice is passed as selectedObjs so it can
                // be preselected.
                if(adultCount > 0){
                    Intent intent = new Intent(WriteOrderActivity.this, SelectCustomerAct.class);
                    intent.putExtra("title", "出游人");
                    intent.putExtra("selectMaxNum", adultCount);
                    intent.putStringArrayListExtra("selectedObjs", check_selist);
                    startActivityForResult(intent, 3);
                }
            }
        });
        // Recomputes the total on each tick change, for example 3 adults at 500 and 1 child at 300
        // give 1800, and ticking with danfangcha 200 gives 2000.
        cb_danfangcha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                double total=childPrice*childCount+adultPrice*adultCount;
                if (isChecked){
                    total+=danfangcha;
                }
                tv_totalprice.setText(String.format("￥%.2f",total));
            }
        });
        tv_danfangcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Toggles the explanation panel under the danfangcha option between shown and
                // gone.
                int visibility=fl_danfangchaWanning.getVisibility();
                if (visibility==View.GONE){
                    fl_danfangchaWanning.setVisibility(View.VISIBLE);
                }else {
                    fl_danfangchaWanning.setVisibility(View.GONE);
                }
            }
        });

        // 初始化需要填的内容的显示状态
        initMustFill();
    }

    /**
     * setOnclick calls this after setData has prefilled the contact fields, so the starting
     * markers already reflect those values; each watcher then refreshes the marker after every
     * edit.
     */
    private void initMustFill() {
        // An empty trimmed name or phone gets the mustfill icon on its left; a filled one gets
        // null, which removes the icon.
        et_contact_name.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_name.getText().toString().trim())), null,null, null);
        et_contact_phone.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_phone.getText().toString().trim())), null,null, null);

        et_contact_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_contact_name.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_name.getText().toString().trim())), null,null, null);
            }
        });

        et_contact_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_contact_phone.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_phone.getText().toString().trim())), null,null, null);
            }
        });
    }

    /**
     * Returns the mustfill icon with bounds set for status true and null otherwise, so callers can
     * pass the result straight to setCompoundDrawables.
     */
    private Drawable showMustFillStatus(boolean status){
        Drawable mustFill = null;
        if(status == true){
            mustFill = getResources().getDrawable(R.drawable.mustfill);
            mustFill.setBounds(0, 0, mustFill.getMinimumWidth(), mustFill.getMinimumHeight());
        }
        return mustFill;
    }

    /**
     * Contact fields are prefilled from the stored user, and the email is written only when
     * UserUtils reports a usable value.
     */
    private void setData() {
        et_contact_name.setText(UserUtils.getHousekeeperName());
        et_contact_phone.setText(UserUtils.getHousekeeperPhoneNum());
        if(GeneralUtil.strNotNull(UserUtils.getHousekeeperEmailNum())){
            et_contact_email.setText(UserUtils.getHousekeeperEmailNum());
        }
        // showInfo runs before the adapter and counters are built, so prices and stock are known
        // before the first showTotalPrice call.
        showInfo(getIntent());
        adapter = new ShowTravelListAdapter();
        // Tapping an item opens its editor under request code 2, and removing one lowers the
        // matching count and recalculates the total.
        adapter.setItemCallBack(new ShowTravelListAdapter.ItemCallBack() {
            @Override
            public void itemOnclick(TravelerInfo info) {
                Intent intent = new Intent(WriteOrderActivity.this, TravelerInfoActivity.class);
                intent.putExtra("TravelerInfo" ,info);
                startActivityForResult(intent, 2);
            }

            @Override
            public void removeItem(TravelerInfo info) {
                if (info.isAdult()){
                    adultCount--;
                    adult_num.setNum(adultCount);
                    // Removing the last adult also drops every child, both from the counter and
                    // from the adapter, so the form never holds children without an adult.
                    if (adultCount==0){
                        childCount=0;
                        child_num.setNum(childCount);
                        adapter.clearAllChild();
                    }
                }else {
                    childCount--;
                    child_num.setNum(childCount);
                }
                showTotalPrice();
            }
        });

        lv_visitorsList.setAdapter(adapter);

        // Looks up the same view id that initView already bound, so it yields the same counter.
        adult_num = (AddSubView) findViewById(R.id.adult_num);
        /*当 成人数量选择时*/
        adult_num.setNum(1);
        adult_num.setNumListener(new AddSubView.AddSubListener() {
            @Override
            public void listen(int num) {
                //当成人个数发生变化时，通知适配器改变数据
                if (!adapter.setAdultItem(num)){
                    adult_num.setNum(num + 1);
                    GeneralUtil.toastShowCenter(WriteOrderActivity.this, "已填写出游人信息,请在下方出游人列表删除");
                }else {
                    // Reaching zero adults also needs every child item to be removable; if one is
                    // not, the counter is restored and the method returns before adultCount
                    // changes.
                    if(num == 0){
                        if(!adapter.removeAllChildItem()){/*移除所有孩子的信息*/
                            adult_num.setNum(num + 1);
                            GeneralUtil.toastShowCenter(WriteOrderActivity.this, "已填写出游人信息,请在下方出游人列表删除");
                            return;
                        }else {
                            child_num.setNum(0);/*移除孩子数量*/
                            childCount=0;
                        }
                    }
                    adultCount=num;
                    showTotalPrice();
                }
            }
        });
        child_num = (AddSubView) findViewById(R.id.child_num);
        child_num.setNum(0);
        child_num.setNumListener(new AddSubView.AddSubListener() {
            @Override
            public void listen(int num) {
                // Children cannot be added while adultCount is 0: the counter is pushed back to 0
                // with a toast and the total is redrawn.
                if (adultCount==0){
                    /*暂时 不删除所有孩子信息*/
                    GeneralUtil.toastShowCenter(WriteOrderActivity.this,"成人数量不能为0");
                    child_num.setNum(0);
                    showTotalPrice();
                }else {
                    childCount=num;
                    showTotalPrice();
                }
            }
        });
        // This first call prices the default single adult and decides whether the danfangcha
        // option is visible.
        showTotalPrice();//为0时 调 根据成人数量显示 单房差
        setOnclick();
    }

    /**
     * Used at startup with getIntent() and again with the calendar result, so both parcelables are
     * re-read each time and may replace earlier values.
     */
    private void showInfo(Intent intent) {
        productInfo = intent.getParcelableExtra(CalendarActivity.PRODUCT_INFO);
        dayInfo = intent.getParcelableExtra(CalendarActivity.TIME_INFO);
        if (productInfo != null) {
            tv_productName.setText(productInfo.getProductName());
        }
        if (dayInfo != null) {
            tv_calendarDate.setText(String.format("已选团期   %s", dayInfo.getDate_time()));
            // Assumes the default single adult, for example stock 10 shows 9; showTotalPrice later
            // rewrites this label using both counts.
            tv_calendarNum.setText(String.format("(余位%d)", dayInfo.getStock()-1));
            if(!TextUtils.isEmpty(dayInfo.getSell_price())){
                try {
                    adultPrice = Double.parseDouble(dayInfo.getSell_price());
                } catch (NumberFormatException e) {
                    adultPrice = 0;
                }
            }

            if(!TextUtils.isEmpty(dayInfo.getChild_sell_price())){
                try {
                    childPrice = Double.parseDouble(dayInfo.getChild_sell_price());
                } catch (NumberFormatException e) {
                    childPrice = 0;
                }
            }
            // A child price of 0 or below hides both child sections, so children can only be added
            // when a positive child price exists.
            if (childPrice<=0){
                fl_childLayer.setVisibility(View.GONE);
                ll_childPart.setVisibility(View.GONE);
            }else {
                fl_childLayer.setVisibility(View.VISIBLE);
                ll_childPart.setVisibility(View.VISIBLE);
            }
            tv_adultPrice.setText(String.format("￥%.2f/人", adultPrice));
            tv_childPrice.setText(String.format("￥%.2f/人", childPrice));
        }
    }

    /**
     * Total = childPrice × childCount + adultPrice × adultCount, plus danfangcha for an odd ticked
     * adult count; for example 500 × 3 + 300 × 1 + 200 = 2000.
     */
    private void showTotalPrice() {
        if(dayInfo != null){
            double totalNum=childPrice*childCount+adultPrice*adultCount;
            if (adultCount % 2 == 1){
                // danfangcha is read here before showDanfangcha re-parses it at the end of this
                // method, so this sum uses the value from the previous parse.
                totalNum+=cb_danfangcha.isChecked()?danfangcha:0;
            }
            tv_totalprice.setText(String.format("￥%.2f", totalNum));
            // Remaining stock is the day's stock minus all travelers, for example 10 − 3 − 1 shows
            // 6.
            tv_calendarNum.setText(String.format("(余位%d)", dayInfo.getStock() - adultCount- childCount));
            // The expand icon appears only for more than three adults.
            if(adultCount > 3){
                iv_showCompleteVisitors.setVisibility(View.VISIBLE);
            }else{
                iv_showCompleteVisitors.setVisibility(View.GONE);
            }
            showDanfangcha();
        }
    }

    //显示单房差
    private void showDanfangcha() {
        // Any failure, including a null price gap or a null productInfo, is caught by the broad
        // catch and gives 0, which hides the option.
        try {
            danfangcha=Float.parseFloat(productInfo.getPrice_gap());
        }catch (Exception e){
            danfangcha=0;
        }
        // The option appears only for an odd adult count with a positive value; hiding it also
        // closes its explanation panel.
        if (adultCount % 2 == 1 && danfangcha>0) {
            fl_danfangchaLayer.setVisibility(View.VISIBLE);
            cb_danfangcha.setText(String.format("￥%.2f",danfangcha));
        } else {
            fl_danfangchaLayer.setVisibility(View.GONE);
            fl_danfangchaWanning.setVisibility(View.GONE);
        }
    }

    // 提交订单
    private void submit() {
        // Checks run in a fixed order and the first failure shows a toast and stops: name, an
        // 11-character phone, the terms box, at least one adult, then capacity.
        final String nameStr = et_contact_name.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            GeneralUtil.toastShowCenter(this, "请填写联系人姓名");
            return;
        }
        final String phoneStr = et_contact_phone.getText().toString().trim();
        // Only the length is tested after trimming, so any 11 characters pass this check.
        if (TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11) {
            GeneralUtil.toastShowCenter(this, "请正确填写联系人手机号(11位数字)");
            return;
        }
        if(!cb_confirm.isChecked()){
            GeneralUtil.toastShowCenter(this, "请同意平台条款");
            return;
        }
        if (adultCount==0){
            GeneralUtil.toastShowCenter(this,"成人数量不能为0");
            return;
        }
        // Travelers may equal the stock but not exceed it, for example 3 adults and 2 children
        // against a stock of 4 are refused.
        if (adultCount+childCount>dayInfo.getStock()){
            GeneralUtil.toastShowCenter(this,"出游人总数量不能超过库存");
            return;
        }
        // The dialog stays up until resultBean or onError dismisses it, since each of them calls
        // dismiss.
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.setMessage("订单提交中，请稍候...");
        loadingDialog.show();
        NetHelper.bindLifecycel(this)
            .post("https://www.travel-shop.example/api/orderApi/postOrder")
            .addParameters(new Action1<ArrayMap<String, String>>() {
                @Override
                public void call(final ArrayMap<String, String> parameters) {
                    parameters.put("member_id", UserUtils.getHousekeeperId());
                    parameters.put("wltoken", UserUtils.getToken());
                    JSONObject data = new JSONObject();
                    JSONObject dataMain=new JSONObject();
                    JSONObject dataTravel=new JSONObject();
                    try {
                        dataMain.put("contacts", nameStr);
                        dataMain.put("email",et_contact_email.getText().toString().trim());
                        dataMain.put("phone", phoneStr);
                        dataMain.put("member_id", UserUtils.getHousekeeperId());
                        // assistant_id takes the same user id that is sent as member_id.
                        dataMain.put("assistant_id",UserUtils.getHousekeeperId());
                        dataMain.put("group","assistant");
                        dataMain.put("order_source","android");
                        dataMain.put("product_category", productInfo.getProductRoute());
                        dataMain.put("product_id",productInfo.getProductId());
                        dataMain.put("product_name",productInfo.getProductName());

                        dataTravel.put("adule",adultCount);
                        dataTravel.put("child",childCount);
                        dataTravel.put("f_city",productInfo.getCityId());
                        // The departure date string is converted by DateUtil.getDateToSecond
                        // before it is sent.
                        dataTravel.put("f_time",DateUtil.getDateToSecond(dayInfo.getDate_time()));
                        dataTravel.put("is_adult",1);
                        // is_price_gap is "1" only when the adult count is odd, the box is ticked
                        // and the supplement is positive.
                        if (adultCount % 2 == 1 && cb_danfangcha.isChecked()){
                            if (danfangcha>0){
                                dataTravel.put("is_price_gap","1");
                            }else {
                                dataTravel.put("is_price_gap","0");
                            }
                        }else {
                            dataTravel.put("is_price_gap","0");
                        }
                        // The traveler list is serialized by the adapter from the items it
                        // currently holds.
                        dataTravel.put("person_info",adapter.getTravelsJson());
                        data.put("dataMain",dataMain);
                        data.put("dataTravel",dataTravel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    parameters.put("orderdata", data.toString());
                }
            })
            .resultCustomBean(new CustomBeanCallback<OrderProductBean>() {
                @Override
                public OrderProductBean parseJson(String result) {
                    // An empty response body becomes null, which resultBean reports as a failed
                    // submission.
                    return TextUtils.isEmpty(result) ? null
                            : CruiseJsonUtils.parseOrderPostJson(result);
                }

                @Override
                public void resultBean(OrderProductBean bean) {
                    loadingDialog.dismiss();
                    // A null bean means a failure to retry, state "1" means success, and any other
                    // state shows the server's message.
                    if(bean == null) {
                        GeneralUtil.toastShowCenter(WriteOrderActivity.this, "提交订单失败,请重试");
                    } else if ("1".equals(bean.getState())) {
                        GeneralUtil.toastShowCenter(WriteOrderActivity.this, "订单提交成功");
                        Intent intent = new Intent();
                        // Status "11" stays on this form after the success toast; statuses "90",
                        // "91", "92" and "12" open CruisePayOverActivity, and every other status
                        // opens CruisePayOrderActivity.
                        if( bean.getOrder_status().equals("11")){
                            return ;
                        }else if("90".equals(bean.getOrder_status()) || "92".equals(bean.getOrder_status()) ||"91".equals(bean.getOrder_status()) ||"12".equals(bean.getOrder_status())){
                            intent.setClass(WriteOrderActivity.this, CruisePayOverActivity.class);
                            // The type "2" set here is overwritten below whenever the launching
                            // intent's type is "to_order".
                            intent.setType("2");
                            intent.putExtra("to_order",getIntent().getType());
                        }else {
                            intent.setClass(WriteOrderActivity.this,
                                    CruisePayOrderActivity.class);
                        }
                        // A launching intent typed "to_order" passes that type on to whichever
                        // screen opens next.
                        if(getIntent().getType()!=null){
                            if("to_order".equals(getIntent().getType())){
                                intent.setType("to_order");
                            }
                        }
                        // The returned bean goes along as ordermsg, and finish() takes this form
                        // off the back stack after a successful order.
                        intent.putExtra("ordermsg", bean);
                        startActivity(intent);
                        finish();
                    } else {
                        GeneralUtil.toastShowCenter(WriteOrderActivity.this, bean.getMsg());
                    }
                }

                @Override
                public void onError(int errorType, String errorMsg) {
                    loadingDialog.dismiss();
                    // Error types 0 and -2 show a fixed "server busy" message; every other type
                    // shows the text supplied with the error.
                    if(errorType == 0 || -2 == errorType) {
                        GeneralUtil.toastShowCenter(WriteOrderActivity.this, "服务器出去旅行了，请稍等片刻~");
                        return;
                    }
                    GeneralUtil.toastShowCenter(WriteOrderActivity.this, errorMsg);
                }
            });
    }

    /**
     * Dispatch depends only on requestCode and a non-null data intent.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {

                /** 更新出游人信息 **/
                case 2:
                    TravelerInfo info = data.getParcelableExtra("TravelerInfo");
                    // The returned traveler replaces the adult or the child entry, depending on
                    // its own isAdult flag.
                    if(info.isAdult()){
                        adapter.updateAdultItem(info);
                    }else{
                        adapter.updateChildItem(info);
                    }
                    break;

                case 202:/*读取联系人信息*/
                    List<ContactBean> selectList = new ArrayList<>();
                    selectList = (ArrayList<ContactBean>) data.getSerializableExtra("list");
                    // Only the first selected contact is used, matching the limit of one set when
                    // the picker was opened; the text watchers then refresh the required-field
                    // markers.
                    String name = selectList.get(0).name;
                    String phone = selectList.get(0).phone;
                    et_contact_name.setText(name);
                    et_contact_phone.setText(phone);
                    break;

                case 3: {
                    // 获取选中的出游人
                    final ArrayList<String> selist = data.getStringArrayListExtra("selist");
                    // check_selist is replaced with the new selection so the picker preselects it
                    // next time; an empty selection clears it but leaves the adapter untouched.
                    check_selist.clear();
                    check_selist.addAll(selist);
                    if(selist.size() > 0){
                        final ThreadManager manager = ThreadManager.getInstance();
                        // JSON parsing runs on an IO thread, and the adapter update is posted back
                        // to the main thread because the adapter drives the visible list.
                        manager.ioTask(new Runnable() {
                            @Override
                            public void run() {
                                final List<TravelerInfo> infos = parseTravelerJson(selist);
                                manager.toMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //更新成人信息
                                        adapter.updateAdultItems(infos);
                                    }
                                });
                            }
                        });
                    }
                }
                break;
                //更新日期
                case 4:
                    // Reloads product and date from the calendar result and then recalculates the
                    // total and remaining stock for the current counts.
                    showInfo(data);
                    showTotalPrice();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 解析获取到的出游人
     */
    private List<TravelerInfo> parseTravelerJson(ArrayList<String> list) {
        // Each JSON string is parsed into CustomInfo, and its index in the list becomes the
        // traveler's position.
        List<TravelerInfo> infos = new ArrayList<TravelerInfo>();
        for(int i = 0 ; i<list.size() ; i++){
            String customJson = list.get(i);
            CustomInfo customInfo = JSON.parseObject(customJson, CustomInfo.class);
            infos.add(custominfo2travelerinfo(customInfo, i));
        }
        return infos;
    }

    /**
     * 将客户信息转成此处想要的出游人信息
     */
    private TravelerInfo custominfo2travelerinfo(CustomInfo customInfo, int position) {
        // Every converted customer becomes an adult traveler; the id number comes from the extend
        // entry whose type equals "1", and since the loop does not stop, a later match overrides
        // an earlier one.
        TravelerInfo info = new TravelerInfo();
        info.setAdult(true);//这里默认出游人为成人
        info.setPhoneNum(customInfo.getPhone());//客户本身手机号
        info.setName(customInfo.getRealname());//客户姓名
        info.setPosition(position);
        if(customInfo.getExtend() != null && customInfo.getExtend().size() > 0){
            for(int i = 0 ; i<customInfo.getExtend().size() ; i++ ){
                if(customInfo.getExtend().get(i).getType().equals("1")){
                    info.setIdCardNum(customInfo.getExtend().get(i).getNumber());
                }
            }
        }
        return info;
    }

    /**
     * 防止系统更改字体大小
     */
    @Override
    public Resources getResources() {
        // Each call resets the Resources configuration to setToDefaults values before returning
        // it, and every getDrawable call in this class goes through that reset.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }
}
