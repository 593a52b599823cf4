/*
 * Runs the order-entry screen for one tour product on one chosen departure date. The traveller
 * count for each price tier, the contact details, optional insurance and an optional danfangcha
 * charge all feed a live total, and submit posts everything as one JSON order, then opens a
 * follow-up screen chosen by the returned order status. onCreate binds the views, fills the
 * contact fields and reads the product and date from the launching Intent. It then either requests
 * the insurance list or, when offline, builds the traveller list at once. price_system and
 * price_systemArray are parallel by index, and every handler updates memberNum or
 * memberNumInsurance before calling showTotalPrice.
 */
package com.gallera.tour.activity.calendar_activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.base.ActivitysManager;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.CustomBeanCallback;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.activity.CruisePayOrderActivity;
import com.gallera.cruise.activity.CruisePayOverActivity;
import com.gallera.cruise.json.CruiseJsonUtils;
import com.gallera.cruise.weight.MyDialog;
import com.gallera.cusmanagement.ContactBean;
import com.gallera.cusmanagement.SelectContactActivity;
import com.gallera.cusmanagement.SelectCustomerAct;
import com.gallera.order.bean.OrderProductBean;
import com.gallera.tour.adapter.NewShowTravelListAdapter;
import com.gallera.tour.help.ProductInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.activity.HtmlTagTextActivity;
import com.gallera.weilv.utils.DateUtil;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.AddSubView;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWriteOrderActivity extends Activity {


    private CheckBox cb_confirm;
    private ImageView iv_contacts;
    private Button bt_submit;
    private EditText et_contact_name;
    private EditText et_contact_phone;
    private EditText et_contact_email;
    private ImageView back_img;
    /**
     * Raw date data taken from the TIME_INFO extra. It stays null when that extra is missing, and
     * showTotalPrice then does nothing.
     */
    private NewCelendarInfo dayInfo;
    private ProductInfo productInfo;
    private CusFntTextView tv_title;
    private FrameLayout ll_calendar;
    private TextView tv_productName;
    private LinearLayout ll_total_detail;
    private LinearLayout ll_root;
    private TextView tv_calendarDate;
    private TextView tv_calendarNum;
    private ImageView iv_customList;
    private NoScrollListView lv_visitorsList;
    private ImageView iv_showCompleteVisitors;
    private TextView tv_totalprice;
    private TextView tv_showDetailPrice;
    private TextView tv_detail_insurance_price;
    private TextView tv_detail_insurance_count;
    private ImageView iv_buyinsurance;
    private TextView tv_buyinsurance;
    private TextView tv_detail_danfangcha_price;
    private TextView tvRule;
    private LinearLayout ll_insurancepart;
    private LinearLayout ll_isshow_insurance;
    private FrameLayout fl_danfangchaLayer;
    private CheckBox cb_danfangcha;
    private TextView tv_danfangcha;
    private FrameLayout fl_danfangchaWanning;
    private LinearLayout detail_danfangcha_layer;
    /**
     * Recomputed from scratch by showTotalPrice as the sum of price_systemArray, so handlers that
     * change counts must call it before this value is current.
     */
    private int memberNum = 0;  //总人数
    /**
     * Number of travellers marked insured. The stepper, the traveller-list callbacks and the
     * buy-insurance toggle raise and lower it, and the total multiplies it by the chosen plan's
     * price.
     */
    private int memberNumInsurance = 0;
    private ArrayList<String> check_selist = new ArrayList<>();
    /**
     * State of the buy-insurance toggle. It is switched off automatically when memberNumInsurance
     * reaches zero and switched on again when a traveller is insured.
     */
    private boolean selectBuyInsurance = true;
    /**
     * Index into insurancedatas, updated from the plan picker's result. Each read of it is guarded
     * by a check that insurancedatas is non-empty.
     */
    private int chooseInsurance = 0;    //默认选择第一个
    /**
     * Holds at most one customer id. It is replaced on each pick from the customer list and handed
     * back to that picker as its preselection.
     */
    private ArrayList<String> customList = new ArrayList<>();  //选择的客户list
    //下方flowMember属性
    private NoScrollListView lv_memberlist;
    private NoScrollListView lv_memberlist_detail;
    private MemberlistDetailAdapter memberlistDetailAdapter;
    /**
     * Reassigned by AddMembersAdapter.getView on every bind, so it only refers to the row being
     * bound at that moment.
     */
    ViewHolder holder;
    private NewCelendarInfo.PriceSystemEntity priceSystemEntity;
    private MyCalendarDayInfo myCalendarDayInfo;
    private List<NewCelendarInfo.PriceSystemEntity> price_system;
    /**
     * Traveller count per price tier, indexed like price_system. showInfo creates it with the
     * first tier set to one, so the screen opens with one traveller. It stays null when the date
     * has no tiers.
     */
    private int[] price_systemArray;
    /**
     * Only the tiers with a non-zero count, rebuilt by addMemberList for the price-detail list.
     */
    private List<NewCelendarInfo.PriceSystemEntity> memberlist;
    private AddMembersAdapter addMembersAdapter;
    private double adultPrice;    //成人价格
    private double childPrice;//儿童价格

    MyDialog dialog;

    private NewShowTravelListAdapter adapter;
    /**
     * Insurance plans from the server. This is null until a request returns at least one plan, and
     * it then supplies the plan name, price and product code.
     */
    private List<InsurancemsgBean> insurancedatas;
    private View float_layer;
    /**
     * Parsed from the product's price gap by showDanfangcha on each total refresh. It is zero when
     * that value is missing or not a number.
     */
    private float danfangcha;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_order_new);
        ActivitysManager.getInstance().addActivity(this);
        FontSetting.setCustomFont(this);
        // initView must run before setData, because setData writes into the contact fields and
        // setOnclick, called from setData, attaches listeners to the bound views.
        initView();
        setData();

        // With a network, the total is drawn once from the default counts, and the traveller list
        // is built later in the insurance request's callback. Offline, the list is built here with
        // the insurance flag false, so it exists without waiting for any request.
        if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {
            ll_isshow_insurance.setVisibility(View.GONE);
            showTotalPrice();
            loadInsuranceData();
        } else {
            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "请检查网络！");
            ll_isshow_insurance.setVisibility(View.GONE);
            showTravelList(false);
            showTotalPrice();
        }
    }


    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        tv_title = (CusFntTextView) findViewById(R.id.tv_title);
        tv_title.setText("填写订单");
        tv_productName = (TextView) findViewById(R.id.tv_productName);
        tv_calendarDate = (TextView) findViewById(R.id.tv_calendarDate);
        tv_calendarNum = (TextView) findViewById(R.id.tv_calendarNum);
        ll_calendar = (FrameLayout) findViewById(R.id.ll_calendar);
        iv_contacts = (ImageView) findViewById(R.id.iv_contacts);
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
        et_contact_email = (EditText) findViewById(R.id.et_contact_email);
        iv_customList = (ImageView) findViewById(R.id.iv_customList);
        lv_visitorsList = (NoScrollListView) findViewById(R.id.lv_visitorsList);
        iv_showCompleteVisitors = (ImageView) findViewById(R.id.iv_showCompleteVisitors);
        cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
        tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
        tv_showDetailPrice = (TextView) findViewById(R.id.tv_showDetailPrice);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_detail_insurance_price = (TextView) findViewById(R.id.tv_detail_insurance_price);
        tv_detail_insurance_count = (TextView) findViewById(R.id.tv_detail_insurance_count);
        ll_total_detail = (LinearLayout) findViewById(R.id.ll_total_detail);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        ll_insurancepart = (LinearLayout) findViewById(R.id.ll_insurancepart);
        ll_isshow_insurance = (LinearLayout) findViewById(R.id.ll_isshow_insurance);
        float_layer = (View) findViewById(R.id.float_layer);  //浮动层
        fl_danfangchaLayer = (FrameLayout) findViewById(R.id.fl_danfangchaLayer);
        cb_danfangcha = (CheckBox) findViewById(R.id.cb_danfangcha);
        tv_danfangcha = (TextView) findViewById(R.id.tv_danfangcha);
        fl_danfangchaWanning = (FrameLayout) findViewById(R.id.fl_danfangchaWanning);
        detail_danfangcha_layer = (LinearLayout) findViewById(R.id.ll_danfangcha);
        tv_detail_danfangcha_price = (TextView) findViewById(R.id.tv_detail_danfangcha_price);

        // The per-tier stepper list and the per-tier price breakdown. Their adapters are attached
        // in showInfo.
        lv_memberlist = (NoScrollListView) findViewById(R.id.lv_memberlist);
        lv_memberlist_detail = (NoScrollListView) findViewById(R.id.lv_memberlist_detail);
        //保险部分
        iv_buyinsurance = (ImageView) findViewById(R.id.iv_buyinsurance);
        tv_buyinsurance = (TextView) findViewById(R.id.tv_buyinsurance);

    }

    /**
     * Called once from setData after showInfo, so handlers can use the counts and stepper adapters
     * that showInfo created. The traveller-list adapter may still be unset until the insurance
     * request finishes.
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
                //返回日历页面
                finish();
            }
        });

        // Lets the user fill the contact from either the phone contacts or the saved customer
        // list. The choice comes back through onActivityResult with request code 202 or 301.
        iv_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The drawables get explicit bounds because setCompoundDrawables, unlike its
        // intrinsic-bounds variant, draws nothing without them.
        tv_showDetailPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(11)
            public void onClick(View v) {
                int visibility = ll_total_detail.getVisibility();
                Drawable gotoTop = getResources().getDrawable(R.drawable.gototop);
                Drawable gotobottom = getResources().getDrawable(R.drawable.gotobottom);
                gotoTop.setBounds(0, 0, gotoTop.getMinimumWidth(), gotoTop.getMinimumHeight());
                gotobottom.setBounds(0, 0, gotobottom.getMinimumWidth(), gotobottom.getMinimumHeight());

                if (visibility == View.GONE) {
                    ll_total_detail.setVisibility(View.VISIBLE);
                    tv_showDetailPrice.setCompoundDrawables(null, null, gotobottom, null);
                    tv_showDetailPrice.setCompoundDrawablePadding(5);
                    // float_layer covers the rest of the screen while the panel is open, so a tap
                    // outside closes it through the listener below.
                    float_layer.setVisibility(View.VISIBLE);
                    // Uses the same condition showTotalPrice uses to add danfangcha, so the detail
                    // row appears exactly when the charge is in the total. For example, three
                    // travellers with the box checked show it, and four do not.
                    if (memberNum % 2 == 1 && cb_danfangcha.isChecked()) {
                        detail_danfangcha_layer.setVisibility(View.VISIBLE);
                        tv_detail_danfangcha_price.setText(String.format("￥%.2f",danfangcha));
                    } else {
                        detail_danfangcha_layer.setVisibility(View.GONE);
                    }

                    // The insurance line shows only when buying is on and at least one plan has
                    // loaded, which matches when showTotalPrice adds the insurance cost.
                    if (selectBuyInsurance) {
                        if (insurancedatas != null && insurancedatas.size() > 0) {
                            ll_insurancepart.setVisibility(View.VISIBLE);
                        } else {
                            ll_insurancepart.setVisibility(View.GONE);
                        }
                    }else{
                        ll_insurancepart.setVisibility(View.GONE);
                    }
                } else {
                    ll_total_detail.setVisibility(View.GONE);
                    tv_showDetailPrice.setCompoundDrawables(null, null, gotoTop, null);
                    tv_showDetailPrice.setCompoundDrawablePadding(5);
                    float_layer.setVisibility(View.GONE);
                    detail_danfangcha_layer.setVisibility(View.GONE);   //单房差不显示
                }
            }
        });

        //点击其他区域，隐藏底部方浮层
        float_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only collapses the panel. When the panel is already hidden, the tap does
                // nothing.
                int visibility = ll_total_detail.getVisibility();
                Drawable gotoTop = getResources().getDrawable(R.drawable.gototop);
                Drawable gotobottom = getResources().getDrawable(R.drawable.gotobottom);
                gotoTop.setBounds(0, 0, gotoTop.getMinimumWidth(), gotoTop.getMinimumHeight());
                gotobottom.setBounds(0, 0, gotobottom.getMinimumWidth(), gotobottom.getMinimumHeight());

                if (visibility == View.VISIBLE) {
                    ll_total_detail.setVisibility(View.GONE);
                    tv_showDetailPrice.setCompoundDrawables(null, null, gotoTop, null);
                    tv_showDetailPrice.setCompoundDrawablePadding(5);
                    float_layer.setVisibility(View.GONE);

                }
            }
        });

        iv_showCompleteVisitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取list的状态,展开/折叠
                if (adapter.isShowAll()) {
                    adapter.setShowAll(false);
                    iv_showCompleteVisitors.setImageResource(R.drawable.travel_pull);
                } else {
                    adapter.setShowAll(true);
                    iv_showCompleteVisitors.setImageResource(R.drawable.travel_up);
                }
            }
        });

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewWriteOrderActivity.this, HtmlTagTextActivity.class);
                startActivity(intent);
            }
        });


        iv_customList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cb_danfangcha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box only triggers a redraw. Whether danfangcha is added is decided inside
                // showTotalPrice from the count and the box.
                showTotalPrice();
            }
        });


        tv_danfangcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDanfangcha hides this explanation again whenever the danfangcha option
                // itself is hidden.
                int visibility = fl_danfangchaWanning.getVisibility();
                if (visibility == View.GONE) {
                    fl_danfangchaWanning.setVisibility(View.VISIBLE);
                } else {
                    fl_danfangchaWanning.setVisibility(View.GONE);
                }
            }
        });

        //购买保险
        tv_buyinsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plan picker with the loaded plans and the current index, and its
                // answer arrives as request code 5. When offline or when no plans have loaded,
                // only a toast appears.
                Intent buyIns = new Intent(WeiLvApplication.getApplication(), InsuranceMsgActivity.class);
                if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {
                    if (insurancedatas != null && insurancedatas.size() > 0) {
                        buyIns.putExtra("insurancedatas", (Serializable) insurancedatas);
                        buyIns.putExtra("chooseinsuance", chooseInsurance);
                        startActivityForResult(buyIns, 5);

                    } else {
                        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "获取保险信息失败");
                    }
                } else {
                    GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "请检查网络！");
                }
            }
        });

        //是否购买保险
        iv_buyinsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning buying off zeroes the insured count, and turning it on insures every
                // traveller, so four travellers give memberNumInsurance 4. The adapter is told, so
                // each row's insurance mark matches.
                if (selectBuyInsurance) {
                    selectBuyInsurance = false;
                    iv_buyinsurance.setImageResource(R.drawable.not_agree);
                    memberNumInsurance = 0;
                    setCb_buyinsurance(memberNumInsurance);
                    // Set after setCb_buyinsurance because that call writes the plan name into the
                    // same view. In the other order, the plan name would stay visible while buying
                    // is off.
                    tv_buyinsurance.setText("我要购买保险");
                    adapter.updateMemberItemInsurance(selectBuyInsurance);
                    showTotalPrice();

                } else {
                    selectBuyInsurance = true;
                    iv_buyinsurance.setImageResource(R.drawable.agree);
                    memberNumInsurance = memberNum;
                    setCb_buyinsurance(memberNumInsurance);
                    adapter.updateMemberItemInsurance(selectBuyInsurance);
                    showTotalPrice();
                }
            }
        });

        // Runs last so the required-field markers reflect the contact values setData has already
        // filled in.
        initMustFill();

    }


    private void showDialog(){
        final MyDialog dialog = MyDialog.createBuilder(this);
        dialog.setMsg("选择要使用的类型").show();
        dialog.setCallBack(new MyDialog.CallBack() {
            @Override
            public void toContact() {
                Intent intent = new Intent();
                intent.setClass(NewWriteOrderActivity.this, SelectContactActivity.class);
                Bundle bundle = new Bundle();
                // Both pickers are limited to one selection, and onActivityResult reads only the
                // first entry of each result.
                bundle.putInt("selectMaxNum",1);
                bundle.putInt("actionType",1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 202);
            }

            @Override
            public void toCommon() {
                Intent intent = new Intent();
                intent.setClass(NewWriteOrderActivity.this, SelectCustomerAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("selectMaxNum",1);
                // Passes the id of the last customer chosen, which the 301 branch of
                // onActivityResult keeps in customList.
                bundle.putStringArrayList("selectedIds",customList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 301);
            }
        });
    }

    /**
     * Refreshes the insurance detail line with the chosen plan's price (zero when none has loaded)
     * and puts the plan name on the buy label. The count shows as a star, the number and a
     * per-person suffix, so 3 gives "*3/人". The parameter shadows the field, so callers pass the
     * count to show.
     */
    private void setCb_buyinsurance(int memberNumInsurance) {
        if (insurancedatas != null && insurancedatas.size() > 0) {
            tv_detail_insurance_price.setText("￥".concat(insurancedatas.get(chooseInsurance).getSel_money()));
            tv_buyinsurance.setText(insurancedatas.get(chooseInsurance).getName());
        } else {
            tv_detail_insurance_price.setText("￥0.00");
        }
        tv_detail_insurance_count.setText("*".concat("" + memberNumInsurance).concat("/人"));
    }

    /**
     * 必填项显示小圆点
     */
    private void initMustFill() {
        // Checks the prefilled text once at start. The watchers below keep each marker in step
        // with later edits.
        et_contact_name.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_name.getText().toString().trim())), null, null, null);
        et_contact_phone.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_phone.getText().toString().trim())), null, null, null);

        et_contact_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_contact_name.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_name.getText().toString().trim())), null, null, null);
            }
        });
        et_contact_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_contact_phone.setCompoundDrawables(showMustFillStatus(TextUtils.isEmpty(et_contact_phone.getText().toString().trim())), null, null, null);
            }
        });

    }

    /**
     * Returns the marker with its bounds set when the field is empty, or null otherwise. Passing
     * null to setCompoundDrawables clears a marker shown earlier.
     */
    private Drawable showMustFillStatus(boolean notFill) {
        Drawable mustFill = null;
        if (notFill) {
            mustFill = getResources().getDrawable(R.drawable.mustfill);
            mustFill.setBounds(0, 0, mustFill.getMinimumWidth(), mustFill.getMinimumHeight());
        }
        return mustFill;

    }

    private void setData() {

        // Prefills the contact from UserUtils. The email is set only when GeneralUtil.strNotNull
        // accepts the stored value.
        et_contact_name.setText(UserUtils.getHousekeeperName());
        et_contact_phone.setText(UserUtils.getHousekeeperPhoneNum());
        if (GeneralUtil.strNotNull(UserUtils.getHousekeeperEmailNum())) {
            et_contact_email.setText(UserUtils.getHousekeeperEmailNum());
        }

        showInfo(getIntent());
        setOnclick();
    }

    /**
     * Reads the product and date from the extras and fills only the parts that are present. When
     * the date has tiers, it builds the stepper list and its breakdown from the same price_system.
     */
    private void showInfo(Intent intent) {
        productInfo = intent.getParcelableExtra(CalendarActivity.PRODUCT_INFO);
        myCalendarDayInfo = intent.getParcelableExtra(CalendarActivity.TIME_INFO);
        if (myCalendarDayInfo != null) {
            dayInfo = myCalendarDayInfo.getRawData();
            price_system = dayInfo.getPrice_system();  //获取出游人信息列表

            if (price_system.size() > 0) {
                price_systemArray = new int[price_system.size()];
                // One traveller in the first tier by default; the other tiers start at zero.
                price_systemArray[0] = 1;
                addMembersAdapter = new AddMembersAdapter();
                addMembersAdapter.addList(price_system);
                lv_memberlist.setAdapter(addMembersAdapter);  //存放成人，儿童人数选择listview

                memberlist = new ArrayList<>();  //存放成人，儿童人数选择Detail listview
                memberlistDetailAdapter = new MemberlistDetailAdapter();
                addMemberList();
                memberlistDetailAdapter.addList(memberlist);
                lv_memberlist_detail.setAdapter(memberlistDetailAdapter);

            }
        }
        if (productInfo != null) {
            tv_productName.setText(productInfo.getProductName());
        }
        if (dayInfo != null) {
            tv_calendarDate.setText(String.format("已选团期   %s", dayInfo.getDate_time()));
        }
    }

    /**
     * Rebuilds memberlist from the tiers with a non-zero count, copying each tier's price and
     * count into a fresh entry. A name lacking the adult, elder or child characters gets a prefix
     * from the flag: flag "1" adds the adult label, and any other flag adds the child label.
     */
    private void addMemberList() {
        memberlist.clear();
        for (int i = 0; i < price_systemArray.length; i++) {
            priceSystemEntity = new NewCelendarInfo.PriceSystemEntity();
            if (price_systemArray[i] != 0) {   //仅提取非零的人数
                String type_txt = null;
                if ("1".equals(price_system.get(i).getFlag())) {
                    type_txt = "成人";
                } else {
                    type_txt = "儿童";
                }

                if (price_system.get(i).getName().contains("成人") || price_system.get(i).getName().contains("老人") || price_system.get(i).getName().contains("童")) {
                    priceSystemEntity.setName(price_system.get(i).getName());
                } else {
                    priceSystemEntity.setName(type_txt.concat(price_system.get(i).getName()));
                }
                priceSystemEntity.setSale_price(price_system.get(i).getSale_price());
                // Stored as text, which MemberlistDetailAdapter concatenates into its row.
                priceSystemEntity.setMemberNum("" + price_systemArray[i]);
                memberlist.add(priceSystemEntity);
            }
        }
    }

    /**
     * Recounts travellers and sums the order. Each tier's sale price is multiplied by its count,
     * danfangcha is added when the count is odd and the box is checked, and the plan price times
     * the insured count is added when buying. Prices 100 and 60 with counts 2 and 1 give 3
     * travellers and 260. A checked danfangcha of 50 adds 50, and a plan at 10 for 3 insured adds
     * 30, showing ￥340.00.
     */
    private void showTotalPrice() {
        // Without date data this does nothing, leaving memberNum and the labels as they were.
        if (dayInfo != null) {
            double totalNum = 0;
            memberNum = 0;
            for (int i = 0; i < price_system.size(); i++) {
                memberNum += price_systemArray[i];
                totalNum += Double.parseDouble(price_system.get(i).getSale_price()) * price_systemArray[i];
            }
            //人数为单数且勾选单房差时计入单房差
            totalNum += (memberNum % 2 == 1 &&cb_danfangcha.isChecked())? danfangcha : 0;
            if (selectBuyInsurance && insurancedatas != null && insurancedatas.size() > 0) {
                totalNum += Double.parseDouble(insurancedatas.get(chooseInsurance).getSel_money()) * memberNumInsurance;
            }
            tv_totalprice.setText(String.format("￥%.2f",totalNum));


            // Remaining seats are stock minus travellers, so stock 5 with 3 travellers shows 2 in
            // brackets. Exactly zero uses the text without brackets.
            if ((dayInfo.getStock() - memberNum) == 0) {
                tv_calendarNum.setText("余位0");
            } else {
                tv_calendarNum.setText(String.format("(余位%d)", dayInfo.getStock() - memberNum));
            }

            if (memberNum > 3) {
                iv_showCompleteVisitors.setVisibility(View.VISIBLE);
            } else {
                iv_showCompleteVisitors.setVisibility(View.GONE);
            }
            // Runs after the count is recomputed, so the option's visibility follows the current
            // memberNum.
            showDanfangcha();
        }
    }

    private void showDanfangcha() {
        // Any failure, including a missing value or a missing product, is caught and gives zero,
        // which hides the option.
        try {
            danfangcha = Float.parseFloat(productInfo.getPrice_gap());
        }catch (Exception e){
            danfangcha = 0;
        }
        // The option shows only for an odd traveller count with a positive amount, for example 3
        // travellers and 80. Otherwise the explanation is hidden along with it.
        if ((memberNum % 2 == 1) && (danfangcha > 0)) {
            fl_danfangchaLayer.setVisibility(View.VISIBLE);

            cb_danfangcha.setText(String.format("￥%.2f",danfangcha));
        } else {
            fl_danfangchaLayer.setVisibility(View.GONE);
            fl_danfangchaWanning.setVisibility(View.GONE);      //直接隐藏
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results from the traveller editor (2), the plan picker (5), the contact picker
        // (202) and the customer picker (301). A result with no data Intent changes nothing.
        if (data != null) {
            switch (requestCode) {
                case 2:
                    TravelerInfo2 info = data.getParcelableExtra("TravelerInfo");
                    // The edited traveller goes back to the traveller-list adapter whose item
                    // callback opened the editor.
                    adapter.updateMemberItem(info);
                    break;

                case 5:
                    // Defaults to the first plan when the extra is absent. When buying is on, the
                    // total and the detail line are redrawn for the new plan price; when it is
                    // off, only the name changes and no price is added.
                    chooseInsurance = data.getIntExtra("chooseinsuance", 0);
                    if (selectBuyInsurance) {
                        if (insurancedatas != null && insurancedatas.size() > 0) {
                            tv_buyinsurance.setText(insurancedatas.get(chooseInsurance).getName());
                            //更新总价
                            showTotalPrice();
                            setCb_buyinsurance(memberNumInsurance);
                        }
                    } else {
                        if (insurancedatas != null && insurancedatas.size() > 0) {
                            tv_buyinsurance.setText(insurancedatas.get(chooseInsurance).getName());
                        }
                    }
                    break;
                case 202:
                    List<ContactBean> selectList = new ArrayList<ContactBean>();
                    // The picker returns a list, and only its first contact fills name and phone.
                    selectList = (ArrayList<ContactBean>) data.getSerializableExtra("list");
                    String name = selectList.get(0).name;
                    String phone = selectList.get(0).phone;
                    et_contact_name.setText(name);
                    et_contact_phone.setText(phone);
                    break;
                case 301:
                    // Each entry is a JSON string. Only the first is read, for realname, phone and
                    // id, and a malformed one leaves the fields unchanged.
                    ArrayList<String> topCont = data.getStringArrayListExtra("selist");
                    if(topCont!=null && topCont.size()>0){
                        try {
                            JSONObject obj = new JSONObject(topCont.get(0));
                            String names = obj.optString("realname");
                            String phones = obj.optString("phone");
                            String id = obj.optString("id");
                            // customList keeps just this id, so the next customer pick preselects
                            // it.
                            customList.clear();
                            customList.add(id);
                            et_contact_name.setText(names);
                            et_contact_phone.setText(phones);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Asks the server for insurance plans for this product, then builds the traveller list with or
     * without insurance depending on the answer. The response is read through JsonStyle, with the
     * list under "data" and the message under "msg".
     */
    private void loadInsuranceData() {
        JsonStyle style = new JsonStyle("1", "0");
        style.dataKey = "data";
        style.messageKey = "msg";

        NetHelper.bindLifecycel(this).post("https://www.travelapp.example/insurance/api/ary").addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                // Routes "-13" and "-15" send type 2, and any other route sends type 1. The
                // product's schedule days are sent in both cases.
                if ("-13".equals(productInfo.getProductRoute()) || "-15".equals(productInfo.getProductRoute())) {
                    parameters.put("type_id", "2");
                } else {
                    parameters.put("type_id", "1");
                }
                parameters.put("schedule_days", productInfo.getSchedule_days());
            }
        }).setJsonStyle(style).printData().resultList(InsurancemsgBean.class, new ListCallback<InsurancemsgBean>() {
            @Override
            public void resultBeanList(List<InsurancemsgBean> datas) {

                // An empty list hides the insurance row and builds the traveller list with the
                // flag false.
                if (datas.size() == 0) {
                    ll_isshow_insurance.setVisibility(View.GONE);
                    if (price_system.size() > 0) {
                        showTravelList(false);
                        showTotalPrice();
                    }
                }

                if (datas != null && datas.size() > 0) {
                    // Starts with one insured traveller, matching the single default traveller
                    // from showInfo.
                    memberNumInsurance = 1;
                    ll_isshow_insurance.setVisibility(View.VISIBLE);
                    insurancedatas = datas;
                    setCb_buyinsurance(memberNumInsurance);
                    // Built only when the date has tiers, since the traveller list is made from
                    // price_system.
                    if (price_system.size() > 0) {
                        showTravelList(true);
                        showTotalPrice();
                    }
                }


            }

            @Override
            public void onError(int errorType, String error) {
                // A failed request is handled like an empty plan list, so the order can still be
                // placed without insurance.
                ll_isshow_insurance.setVisibility(View.GONE);
                showTravelList(false);
                showTotalPrice();
            }
        });

    }

    /**
     * Replaces the traveller-list adapter on every call, so nothing held by an earlier adapter
     * carries over. Its callbacks feed traveller edits, removals and insurance ticks back into the
     * counters here.
     */
    private void showTravelList(boolean isshow) {
        adapter = new NewShowTravelListAdapter(price_system,0,isshow);
        adapter.setItemCallBack(new NewShowTravelListAdapter.ItemCallBack() {
            @Override
            public void itemOnclick(TravelerInfo2 info) {
                Intent intent = new Intent(NewWriteOrderActivity.this, TravelerInfoActivity2.class);
                intent.putExtra("TravelerInfo", info);
                // The editor's result returns to onActivityResult with request code 2.
                startActivityForResult(intent, 2);
            }

            @Override
            public void removeItem(TravelerInfo2 info) {
                    // Removing a traveller lowers the count of the tier at that traveller's
                    // position. It then refreshes the stepper and the breakdown, so all three
                    // lists agree.
                    price_systemArray[info.getPosition()]--;
                    addMembersAdapter.notifyDataSetChanged();
                if (memberlistDetailAdapter != null) {
                    addMemberList();
                    memberlistDetailAdapter.replaceAll(memberlist);
                }
                // An insured traveller also lowers the insured count. At zero, buying is switched
                // off and the buy label restored, after setCb_buyinsurance has written the plan
                // name into that label.
                if (info.isBuyInsurance()) {
                    memberNumInsurance--;
                }
                showTotalPrice();
                setCb_buyinsurance(memberNumInsurance);
                if (memberNumInsurance == 0) {
                    iv_buyinsurance.setImageResource(R.drawable.not_agree);
                    selectBuyInsurance = false;
                    tv_buyinsurance.setText("我要购买保险");
                }
            }

            @Override
            public void isCheckInsurance(TravelerInfo2 info, boolean ischeck) {
                // Ticking a traveller's insurance turns buying on if it was off, and unticking the
                // last insured traveller turns it off.
                if (ischeck) {
                    memberNumInsurance++;
                    if (!selectBuyInsurance) {
                        iv_buyinsurance.setImageResource(R.drawable.agree);
                        selectBuyInsurance = true;
                    }
                    setCb_buyinsurance(memberNumInsurance);
                    showTotalPrice();

                } else {
                    memberNumInsurance--;
                    setCb_buyinsurance(memberNumInsurance);
                    if(memberNumInsurance == 0){
                        iv_buyinsurance.setImageResource(R.drawable.not_agree);
                        selectBuyInsurance = false;
                        tv_buyinsurance.setText("我要购买保险");
                    }
                    showTotalPrice();
                }
            }


        });
        lv_visitorsList.setAdapter(adapter);
    }




    private void submit() {
        // Checks run in this order: contact name, an 11-character phone, agreement to the terms,
        // at least one traveller, no more travellers than stock, complete details for insured
        // travellers, and loaded plans whenever anyone is insured. The first failure shows a toast
        // and stops.
        final String nameStr = et_contact_name.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            GeneralUtil.toastShowCenter(this, "请填写联系人姓名");
            return;
        }


        final String phoneStr = et_contact_phone.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass.
        if (TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11) {
            GeneralUtil.toastShowCenter(this, "请正确填写联系人手机号(11位数字)");
            return;
        }

        if (!cb_confirm.isChecked()) {
            GeneralUtil.toastShowCenter(this, "请同意平台条款");
            return;
        }

        if (memberNum == 0) {
            GeneralUtil.toastShowCenter(this, "出游人不能为0");
            return;
        }

        if (memberNum > dayInfo.getStock()) {
            GeneralUtil.toastShowCenter(this, "出游人总数量不能超过库存");
            return;
        }

        //如果参保人不完整，保险的问题
        if (adapter == null || adapter.isInsuranceInfoIncomplete()) {
            GeneralUtil.toastShowCenter(this, "请完善购买保险的出游人信息");
            return;
        }

        if (insurancedatas == null && memberNumInsurance != 0) {
            GeneralUtil.toastShowCenter(this, "获取保险信息异常，订单提交失败");
            return;
        }

        // The dialog stays until one of the two callbacks dismisses it.
        loadingDialog = LoadingDialog.createDialog(this);
        loadingDialog.setMessage("订单提交中，请稍候...");
        loadingDialog.show();


        NetHelper.bindLifecycel(this).post("https://www.travelapp.example/api/orderApi/postOrder").addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                // Sends the user id and token as plain parameters and the whole order as one JSON
                // string under orderdata. dataMain holds the contact, user, product and insurance
                // fields; dataTravel holds the departure city and time, danfangcha, travellers and
                // tier counts.
                parameters.put("member_id", UserUtils.getHousekeeperId());
                parameters.put("wltoken", UserUtils.getToken());

                JSONObject root = new JSONObject();
                JSONObject main = new JSONObject();
                JSONObject travel = new JSONObject();
                try {
                    main.put("contacts", nameStr);
                    main.put("email", et_contact_email.getText().toString().trim());
                    main.put("phone", phoneStr);
                    main.put("member_id", UserUtils.getHousekeeperId());
                    // The same housekeeper id fills both member_id and assistant_id.
                    main.put("assistant_id", UserUtils.getHousekeeperId());

                    main.put("group", "assistant");
                    main.put("order_source", "android");
                    main.put("product_category", productInfo.getProductRoute());
                    main.put("product_id", productInfo.getProductId());
                    main.put("product_name", productInfo.getProductName());
                    // is_issue is "1" with the chosen plan's code only when buying is on and plans
                    // have loaded; otherwise it is "0" with an empty code.
                    if (selectBuyInsurance) {
                        if (insurancedatas != null && insurancedatas.size() > 0) {
                            main.put("is_issue", "1");
                            main.put("insurance_productCode", insurancedatas.get(chooseInsurance).getInsurance_sn());
                        } else {
                            main.put("is_issue", "0");
                            main.put("insurance_productCode", "");
                        }
                    } else {
                        main.put("is_issue", "0");
                        main.put("insurance_productCode", "");
                    }
                    travel.put("f_city", productInfo.getCityId());
                    // The departure date text is converted by DateUtil.getDateToSecond.
                    travel.put("f_time", DateUtil.getDateToSecond(dayInfo.getDate_time()));
                    // Flags danfangcha only when it was in the displayed total: odd count, box
                    // checked and an amount above zero.
                    if (memberNum % 2 == 1 && cb_danfangcha.isChecked()) {
                        if (danfangcha > 0) {
                            travel.put("is_price_gap", "1");
                        } else {
                            travel.put("is_price_gap", "0");
                        }
                    } else {
                        travel.put("is_price_gap", "0");
                    }
                    travel.put("person_info", adapter.getTravelsJson());
                    // When there are no tiers, getPriceInfoJson returns null, and JSONObject.put
                    // with a null value stores no price_info key.
                    travel.put("price_info", getPriceInfoJson());

                    root.put("dataMain", main);
                    root.put("dataTravel", travel);

                } catch (JSONException e) {
                    // root is filled only after main and travel are complete, so a failure earlier
                    // in this block sends orderdata as an empty object.
                    e.printStackTrace();
                }

                parameters.put("orderdata", root.toString());

            }
        }).resultCustomBean(new CustomBeanCallback<OrderProductBean>() {
            @Override
            public OrderProductBean parseJson(String json) {
                // An empty body becomes null, which resultBean reports as a failed submission.
                return TextUtils.isEmpty(json) ? null : CruiseJsonUtils.parseOrderPostJsonTravel(json);
            }

            @Override
            public void resultBean(OrderProductBean data) {
                loadingDialog.dismiss();
                if (data == null) {
                    GeneralUtil.toastShowCenter(NewWriteOrderActivity.this, "提交订单失败,请重试");
                } else {
                    // State "1" is treated as success; any other state shows the server's message
                    // and keeps this screen open.
                    if ("1".equals(data.getState())) {
                        GeneralUtil.toastShowCenter(NewWriteOrderActivity.this, "订单提交成功");
                        Intent intent = new Intent();
                        // Status "11" stops after the toast, leaving this screen open. "90", "91",
                        // "92" and "12" open CruisePayOverActivity, and any other status opens
                        // CruisePayOrderActivity.
                        if(data.getOrder_status().equals("11")){
                            return;
                        }else if("90".equals(data.getOrder_status()) ||"92".equals(data.getOrder_status()) || "91".equals(data.getOrder_status()) || "12".equals(data.getOrder_status())){
                            intent.setClass(NewWriteOrderActivity.this, CruisePayOverActivity.class);
                            intent.setType("2");
                            intent.putExtra("to_order", getIntent().getType());
                        }else{
                            intent.setClass(NewWriteOrderActivity.this, CruisePayOrderActivity.class);
                        }
                        // A launch type of "to_order" becomes the next screen's type, replacing
                        // the "2" set above. For example, status "90" from such a launch opens
                        // CruisePayOverActivity with type "to_order".
                        if(getIntent().getType() != null && "to_order".equals(getIntent().getType())){
                            intent.setType("to_order");
                        }
                        intent.putExtra("ordermsg", data);
                        startActivity(intent);
                        // This screen closes once the next one starts, so back does not return to
                        // the filled form.
                        finish();
                    }else {
                        GeneralUtil.toastShowCenter(NewWriteOrderActivity.this, data.getMsg());
                    }
                }
            }

            @Override
            public void onError(int errorType, String error) {
                loadingDialog.dismiss();
                // Error types 0 and -2 get a fixed message; any other type shows the error text
                // supplied.
                if (errorType == 0 || -2 == errorType) {
                    GeneralUtil.toastShowCenter(NewWriteOrderActivity.this, "服务器出去旅行了，请稍等片刻~");
                } else {
                    GeneralUtil.toastShowCenter(NewWriteOrderActivity.this, error);
                }
            }
        });

    }


    /**
     * 获取价格json
     */
    private JSONArray getPriceInfoJson() {
        // Builds one entry per tier, zero counts included. Ids "7" and "8" with counts 2 and 0
        // give [{"id":7,"number":2},{"id":8,"number":0}], with each id parsed as an integer.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < price_systemArray.length; i++) {
                JSONObject o = new JSONObject();
                o.put("id", Integer.parseInt(price_system.get(i).getId()));
                o.put("number", price_systemArray[i]);
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty array is returned as null rather than as an empty array.
        if (array.length() == 0) {
            array = null;
        }
        return array;
    }

    @Override
    protected void onDestroy() {
        // Drops the adapters and data lists before the base class teardown.
        adapter = null;
        addMembersAdapter = null;
        memberlistDetailAdapter = null;
        insurancedatas = null;
        price_system = null;
        price_systemArray = null;
        super.onDestroy();
    }

    /**
     * One holder type serves both adapters. The stepper rows use child_num and the name, warning
     * and price views, and the breakdown rows use the member name, price and count views.
     */
    private class ViewHolder {
        private AddSubView child_num;   //成人
        private TextView tv_wanning;
        private FrameLayout fl_warning;
        private TextView tv_wanningText;      //提示
        private TextView tv_childPrice; //成人价格
        private TextView tv_membername;
        private TextView tv_detail_price;
        private TextView tv_detail_count;
    }

    /**
     * One stepper row per price tier. The number shown always comes from price_systemArray, so
     * notifyDataSetChanged resets any stepper whose change was refused.
     */
    public class AddMembersAdapter extends SetBaseAdapter<NewCelendarInfo.PriceSystemEntity> {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final NewCelendarInfo.PriceSystemEntity priceSystemEntity = getItem(position);

            if (convertView == null) {
                holder = new ViewHolder();
                //把每一个adult_child的布局内的每一个空间都实例化
                convertView = View.inflate(WeiLvApplication.getApplication(), R.layout.item_addmembers, null);
                holder.child_num = ((AddSubView) convertView.findViewById(R.id.child_num));
                holder.tv_wanning = (TextView) convertView.findViewById(R.id.tv_wanning);
                holder.tv_childPrice = (TextView) convertView.findViewById(R.id.tv_childPrice);
                holder.fl_warning = (FrameLayout) convertView.findViewById(R.id.fl_warning);
                holder.tv_wanningText = (TextView) convertView.findViewById(R.id.tv_wanningText);
                convertView.setTag(holder);
            } else {
                //直接获取ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            String mName = priceSystemEntity.getName();
            holder.child_num.setNum(price_systemArray[position]);
            String type_txt = null;
            // Applies the same naming rule as addMemberList, so stepper and breakdown rows show
            // the same label for a tier.
            if ("1".equals(priceSystemEntity.getFlag())) {
                type_txt = "成人";
                if (priceSystemEntity.getName().contains("成人") || priceSystemEntity.getName().contains("老人") || priceSystemEntity.getName().contains("童")) {
                    holder.tv_wanning.setText(mName);
                } else {
                    holder.tv_wanning.setText(type_txt + mName);
                }
            } else {
                type_txt = "儿童";
                if (priceSystemEntity.getName().contains("成人") || priceSystemEntity.getName().contains("老人") || priceSystemEntity.getName().contains("童")) {
                    holder.tv_wanning.setText(mName);
                } else {
                    holder.tv_wanning.setText(type_txt + mName);
                }
            }

            // The price line is written only when the tier has a sale price.
            if (!TextUtils.isEmpty(priceSystemEntity.getSale_price())) {
                holder.tv_childPrice.setText("¥ ".concat(priceSystemEntity.getSale_price()).concat("/人"));
            }


            // Reattached on every bind with the row position as its tag, so tag indexes
            // price_system and price_systemArray. An addAndNumber of 1 marks an increase.
            holder.child_num.setTagNumListener(new AddSubView.AddSubTagListener() {
                @Override
                public void listenWithTag(int num, int tag, int addAndNumber) {
                    // 余位为0时不允许再增加人数
                    if ((dayInfo.getStock() - memberNum ==0)&&(1 == addAndNumber)) {
                        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "余位不足");
                        // Redrawing puts the stepper back to the stored count, since
                        // price_systemArray was not changed on this path.
                        addMembersAdapter.notifyDataSetChanged();
                    } else {
                        String name2 = price_system.get(tag).getName();
                        // The count is stored first, and the traveller-list adapter can then
                        // refuse it. Before that adapter exists, any count is accepted.
                        price_systemArray[tag] = num;
                        if (adapter == null || adapter.setMemberItem(num, tag)) {
                            //如果设置价格，往上传值进行价格处理

                            if (1 == addAndNumber && insurancedatas != null && insurancedatas.size() > 0) {
                                // The traveller list adds the new traveller insured, so buying is
                                // switched back on with them.
                                iv_buyinsurance.setImageResource(R.drawable.agree);
                                selectBuyInsurance = true;
                                memberNumInsurance = memberNumInsurance + 1;
                                setCb_buyinsurance(memberNumInsurance);
                            }

                            // The breakdown is rebuilt from the new counts before the total is
                            // redrawn.
                            if (memberlistDetailAdapter != null) {
                                addMemberList();
                                memberlistDetailAdapter.replaceAll(memberlist);
                            }
                            showTotalPrice();
                        }else {
                            // A refused change is undone by storing one more than the requested
                            // value and redrawing. The user is then told to delete travellers from
                            // the list below.
                            price_systemArray[tag] = num+1;
                            addMembersAdapter.notifyDataSetChanged();
                            GeneralUtil.toastShowCenter(NewWriteOrderActivity.this, "已填写出游人信息或购选保险,请在下方出游人列表删除");
                        }

                    }
                }
            }, position);


            return convertView;
        }
    }


    /**
     * Read-only breakdown rows built from memberlist, each showing label, price and count.
     */
    public class MemberlistDetailAdapter extends SetBaseAdapter<NewCelendarInfo.PriceSystemEntity> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NewCelendarInfo.PriceSystemEntity priceSystemEntity = getItem(position);

            ViewHolder holderDetail;
            if (convertView == null) {
                holderDetail = new ViewHolder();
                //把每一个adult_child的布局内的每一个空间都实例化
                convertView = View.inflate(WeiLvApplication.getApplication(), R.layout.item_memberlist_detail, null);
                holderDetail.tv_membername = (TextView) convertView.findViewById(R.id.tv_membername);
                holderDetail.tv_detail_price = (TextView) convertView.findViewById(R.id.tv_detail_price);
                holderDetail.tv_detail_count = (TextView) convertView.findViewById(R.id.tv_detail_count);
                convertView.setTag(holderDetail);
            } else {
                //直接获取ViewHolder
                holderDetail = (ViewHolder) convertView.getTag();
            }
            holderDetail.tv_membername.setText(priceSystemEntity.getName());
            if (!TextUtils.isEmpty(priceSystemEntity.getSale_price())) {
                holderDetail.tv_detail_price.setText("¥ ".concat(priceSystemEntity.getSale_price()));
            }
            // The count is the text addMemberList stored, so 2 travellers show " x 2 /人".
            holderDetail.tv_detail_count.setText(" x ".concat(priceSystemEntity.getMemberNum()).concat(" /人"));
            return convertView;
        }
    }

}
