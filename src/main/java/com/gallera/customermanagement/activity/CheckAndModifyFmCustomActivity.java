/*
 * Shows one customer's details, parsed from the JSON passed in the intent, as a read-only form
 * that a title-bar toggle unlocks, and posts the edited form back as one JSON string. Three
 * sections hold optional rows built by addOneCard: ID documents (up to five), age, birthday and
 * constellation (up to three), and QQ and email (up to two). Each section pairs a row container
 * with a pool of types not yet shown and an add button that offers the missing labels in a shared
 * picker. The upload reads every row back by its label text. A wheel popup fills birthdays and an
 * area window fills the address.
 */
package com.gallera.customermanagement.activity;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cusmanagement.CardBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.wheel.OnWheelChangedListener;
import com.gallera.weilv.wheel.WheelView;
import com.gallera.weilv.wheel.adapter.NumericWheelAdapter;
import com.gallera.weilv.widget.ClearEditText;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.CustomerCardWindow;
import com.gallera.weilv.widget.area.Region1;
import com.gallera.weilv.widget.area.SelectAreaWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:客户管理查看和修改页面
 *
 */
public class CheckAndModifyFmCustomActivity extends BaseActivity {
    /**
     * 昵称
     */
    private ClearEditText edt_nicheng;
    /**
     * 真实姓名
     */
    private ClearEditText edt_name;
    /**
     * 性别
     */
    private ClearEditText edt_sex;
    /**
     * 手机号
     */
    private ClearEditText edt_phone;
    /**
     * 微信号
     */
    private ClearEditText edt_weixin_num;
    /**
     * 地址
     */
    private TextView edt_address;
    /**
     * 备注信息
     */
    private ClearEditText edt_remark_msg;
    /**
     * 用于id存在证件的容器
     */
    private LinearLayout ll_cards;
    /**
     * 添加证件
     */
    private LinearLayout add_cards;

    /**
     * 用于存放年龄和生日的容器
     */
    private LinearLayout ll_ageandbir;
    /**
     * 年龄和生日
     */
    private LinearLayout add_ageandbir;

    /**
     * 用于存放QQ和邮箱的容器
     */
    private LinearLayout ll_qq_email;
    /**
     * QQ和邮箱
     */
    private LinearLayout add_qq_email;

    /**
     * Pool of ID document types not yet shown as rows. initValue builds it from the codes 1 to 5
     * that are missing from the extend array. The add-card picker looks up the chosen label here,
     * and deleting an ID row adds its type back when it is absent.
     */
    private LinkedList<CardBean> cardBeans = new LinkedList<CardBean>();
    /**
     * Pool for the age, birthday and constellation section, with codes 1 to 3, kept the same way
     * as cardBeans.
     */
    private LinkedList<CardBean> ageAndbirList = new LinkedList<CardBean>();
    /**
     * Pool for the QQ and email section, with codes 1 and 2, kept the same way as cardBeans.
     */
    private LinkedList<CardBean> qqAndEmailList = new LinkedList<CardBean>();

    /**
     * One picker window shared by the three add buttons and the constellation rows. It is created
     * on first use, and each show call passes the list to offer and a click handler that reads
     * getSelectValue.
     */
    private CustomerCardWindow cusWindow;
    /**
     * Customer id from the intent, sent back unchanged under the id key in the upload.
     */
    private String id;
    private String type;
    /**
     * 详情json
     */
    private String jsonResults;
    /**
     * 是否是编辑状态
     */
    private boolean isEdite = false;
    /**
     * 生日选择视图
     */
    private View pop_cus_birselect;
    /**
     * 用于存放城区
     */
    private String city = "";
    /**
     * 选择地址弹框
     */
    private SelectAreaWindow areaWindow;
    /**
     * Last area selection, keyed by PROVINCE, CITY and AREA. It is handed back to the area window
     * when the window reopens and is replaced from getSelectData on dismiss.
     */
    private Map<String, Region1> selectArea = new HashMap<>();
    /**
     * Birthday wheel popup, built on the first tap on a birthday row and reused after that.
     */
    private PopupWindow popupWindow;
    private Dialog progressDialog;
    private SimpleDateFormat sdf;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras are read before the layout is set. initListener then dereferences the
        // add buttons and the address field, so the views that initView looks up must already be
        // found when it runs.
        this.id = getIntent().getStringExtra("id");
        this.type = getIntent().getStringExtra("type");
        this.jsonResults = getIntent().getStringExtra("jsonResults");
        setContentView(R.layout.activity_checkandmodify_fm_customer);
        //初始化监听
        initListener();
    }

    protected void initView() {
        // Looks up the form views, then builds the area window, the progress dialog and the
        // birthday wheel view. showDateTimePicker has to run here because the birthday popup that
        // addOneCard creates wraps the pop_cus_birselect view inflated there.
        edt_nicheng = (ClearEditText) findViewById(R.id.edt_nicheng);
        edt_name = (ClearEditText) findViewById(R.id.edt_name);
        edt_sex = (ClearEditText) findViewById(R.id.edt_sex);
        edt_phone = (ClearEditText) findViewById(R.id.edt_phone);
        edt_weixin_num = (ClearEditText) findViewById(R.id.edt_weixin_num);
        edt_address = (TextView) findViewById(R.id.edt_address);
        edt_remark_msg = (ClearEditText) findViewById(R.id.edt_remark_msg);
        ll_ageandbir = (LinearLayout) findViewById(R.id.ll_ageandbir);
        add_ageandbir = (LinearLayout) findViewById(R.id.add_ageandbir);
        ll_cards = (LinearLayout) findViewById(R.id.ll_cards);
        add_cards = (LinearLayout) findViewById(R.id.add_cards);
        ll_qq_email = (LinearLayout) findViewById(R.id.ll_qq_email);
        add_qq_email = (LinearLayout) findViewById(R.id.add_qq_email);

        areaWindow = new SelectAreaWindow(CheckAndModifyFmCustomActivity.this);
        // The dialog is created once. upDataPage shows it, and the upload callbacks close it.
        progressDialog = GeneralUtil.createDialog(CheckAndModifyFmCustomActivity.this, "正在上次客户编辑信息...");
        showDateTimePicker();
    }

    private void initListener() {
        // Each add button acts only while its section holds fewer rows than its cap: five for ID
        // documents, three for age and birthday, two for QQ and email. On a pick it adds a row for
        // the chosen bean with no value. The pick is dropped when GeneralUtil.strNotNull rejects
        // the label or when the section's pool has no bean with that name.
        add_cards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_cards.getChildCount() < 5) {
                    if (cusWindow == null) {
                        cusWindow = new CustomerCardWindow(CheckAndModifyFmCustomActivity.this);
                    }
                    // The offered labels are recomputed on each click from the rows on screen, so
                    // a label already shown is never offered.
                    cusWindow.show(getCards(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cardName = cusWindow.getSelectValue();
                            // getCardBean runs twice, and both calls scan the same pool and return
                            // the same bean. Section index 0 sends the new row to ll_cards.
                            if (GeneralUtil.strNotNull(cardName) && getCardBean(cardName) != null) {
                                addOneCard(getCardBean(cardName), null, 0);
                            }
                            // The window closes after any click, whether or not a row was added.
                            cusWindow.dismiss();
                        }

                        // Linear search of cardBeans by display label. It returns the first match,
                        // or null when none matches.
                        private CardBean getCardBean(String cardName) {
                            for (int i = 0; i < cardBeans.size(); i++) {
                                if (cardBeans.get(i).typeName.equals(cardName)) {

                                    return cardBeans.get(i);
                                }
                            }
                            return null;
                        }
                    });
                }
            }
        });
        add_ageandbir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cap of three rows for age, birthday and constellation. At the cap the click does
                // nothing.
                if (ll_ageandbir.getChildCount() < 3) {
                    if (cusWindow == null) {
                        cusWindow = new CustomerCardWindow(CheckAndModifyFmCustomActivity.this);
                    }
                    cusWindow.show(getAgeAndbir(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cardName = cusWindow.getSelectValue();
                            if (GeneralUtil.strNotNull(cardName) && getCardBean(cardName) != null) {
                                // Section index 1 places the row in ll_ageandbir, where addOneCard
                                // sets its hint from the bean's code.
                                addOneCard(getCardBean(cardName), null, 1);
                            }
                            cusWindow.dismiss();
                        }

                        private CardBean getCardBean(String cardName) {
                            for (int i = 0; i < ageAndbirList.size(); i++) {
                                if (ageAndbirList.get(i).typeName.equals(cardName)) {

                                    return ageAndbirList.get(i);
                                }
                            }
                            return null;
                        }
                    });
                }
            }
        });
        add_qq_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cap of two rows, one for QQ and one for email.
                if (ll_qq_email.getChildCount() < 2) {
                    if (cusWindow == null) {
                        cusWindow = new CustomerCardWindow(CheckAndModifyFmCustomActivity.this);
                    }
                    cusWindow.show(getQQAndEmail(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cardName = cusWindow.getSelectValue();
                            if (GeneralUtil.strNotNull(cardName) && getCardBean(cardName) != null) {
                                // Section index 2 places the row in ll_qq_email.
                                addOneCard(getCardBean(cardName), null, 2);
                            }
                            cusWindow.dismiss();
                        }

                        private CardBean getCardBean(String cardName) {
                            for (int i = 0; i < qqAndEmailList.size(); i++) {
                                if (qqAndEmailList.get(i).typeName.equals(cardName)) {

                                    return qqAndEmailList.get(i);
                                }
                            }
                            return null;
                        }
                    });
                }
            }
        });
        // The address field opens the area window with the previous selection, and the result
        // arrives through dismissListener when the window closes. This click does not check edit
        // mode.
        edt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaWindow != null) {
                    areaWindow.show(selectArea, dismissListener);
                }
            }
        });

    }

    /**
     * Turns the area selection into address text when the area window closes. When the province
     * and city names match, the province is treated as a city-level region. If all three names are
     * equal, only the province is shown, so A, A, A shows A. If only the province equals the city,
     * the text is province, 市, area, so A, A, B shows A市B. Otherwise the text is province, 省,
     * city, 市, area. A null selection leaves the address and city unchanged, and when no branch
     * matches the text becomes empty.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            selectArea = areaWindow.getSelectData();
            if (selectArea != null) {
                String result = "";
                String provinceName = selectArea.get("PROVINCE").region_name;
                String cityName = selectArea.get("CITY").region_name;
                String counyName = selectArea.get("AREA").region_name;
                if (provinceName != null && cityName != null && counyName != null && cityName.equals(provinceName) && cityName.equals(counyName)) {
                    result = provinceName;
                } else if (provinceName != null && cityName != null && cityName.equals(provinceName)) {
                    result = provinceName + "市" + counyName;
                } else if (provinceName != null && cityName != null && counyName != null) {
                    result = provinceName + "省" + cityName + "市" + counyName;
                }
                edt_address.setText(result);
                // upData checks city before it sends the address and city, so an address shown
                // only from the intent JSON is not sent unless an area was picked on this screen.
                city = cityName;
            }
        }
    };

    protected void initValue() {
        // Sets the title and the edit toggle, then fills the form from jsonResults and builds the
        // three pools. The toggle's own text is the mode flag. While it reads 编辑, a click turns
        // edit mode on, shows the delete icons and makes the text fields focusable. While it reads
        // 完成, a click uploads through upDataPage, which turns edit mode off again.
        setTitle("查看和修改");
        otherTxt.setTextColor(getResources().getColor(R.color.home_black));
        setOtherTitle("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String other = otherTxt.getText().toString();
                if ("编辑".equals(other)) {
                    // Only the text fields are unlocked. The address stays a TextView and is
                    // changed through the area window.
                    isEdite = true;
                    otherTxt.setText("完成");
                    isShowDel(isEdite);
                    edt_nicheng.setFocusable(true);
                    edt_nicheng.setFocusableInTouchMode(true);
                    edt_name.setFocusable(true);
                    edt_name.setFocusableInTouchMode(true);
                    edt_sex.setFocusable(true);
                    edt_sex.setFocusableInTouchMode(true);
                    edt_phone.setFocusable(true);
                    edt_phone.setFocusableInTouchMode(true);
                    edt_weixin_num.setFocusable(true);
                    edt_weixin_num.setFocusableInTouchMode(true);
                    edt_remark_msg.setFocusable(true);
                    edt_remark_msg.setFocusableInTouchMode(true);
                } else if ("完成".equals(other)) {
                    upDataPage();
                }
            }
        });
        //初始化其他数据
        cardBeans.clear();
        // The pools are emptied before they are refilled, so a repeated call does not list a type
        // twice.
        ageAndbirList.clear();
        qqAndEmailList.clear();
        try {
            // Any JSONException from here on jumps to the catch and leaves the remaining fields
            // and pools unfilled. One example is an extend item with no type or number key,
            // because getString throws. The optString calls instead yield an empty string for
            // absent keys.
            JSONObject jsonObject = new JSONObject(jsonResults);
            edt_nicheng.setText(jsonObject.optString("nick_name"));
            // Each text field starts read-only, not focusable and with its clear icon hidden,
            // until the edit toggle makes it focusable.
            edt_nicheng.setFocusable(false);
            edt_nicheng.setClearIconVisible(false);


            edt_name.setText(jsonObject.optString("realname"));
            edt_name.setFocusable(false);
            edt_name.setClearIconVisible(false);


            String sex = jsonObject.optString("sex");
            // Only "1" shows the male label. Any other value, empty included, shows the female
            // label. upData maps the labels back to 1 and 2.
            if ("1".equals(sex)) {
                edt_sex.setText("男");
            } else {
                edt_sex.setText("女");
            }
            edt_sex.setFocusable(false);
            edt_sex.setClearIconVisible(false);


            edt_phone.setText(jsonObject.optString("phone"));
            edt_phone.setFocusable(false);
            edt_phone.setClearIconVisible(false);

            edt_weixin_num.setText(jsonObject.optString("wx_num"));
            edt_weixin_num.setFocusable(false);
            edt_weixin_num.setClearIconVisible(false);

            edt_address.setText(jsonObject.optString("address"));
            edt_remark_msg.setText(jsonObject.optString("memo"));
            edt_remark_msg.setFocusable(false);
            edt_remark_msg.setClearIconVisible(false);
            // extend holds the ID documents, one object per entry, each with a type code and a
            // number.
            JSONArray extendArr = jsonObject.optJSONArray("extend");
            //处理证件信息 1、身份证、2、军官证、3、护照、4、港澳通行证、5、台胞证
            if (extendArr != null && extendArr.length() > 0) {
                List<String> types = new ArrayList<>();
                for (int i = 0; i < extendArr.length(); i++) {
                    JSONObject itemObj = extendArr.getJSONObject(i);
                    // This local type is the entry's document code and hides the field of the same
                    // name.
                    String type = itemObj.getString("type");
                    String number = itemObj.getString("number");
                    // Only entries with a number become rows. Their codes are recorded so that the
                    // loop below puts only the missing codes in the pool. For example, rows for
                    // codes 1 and 3 leave codes 2, 4 and 5 in cardBeans.
                    if (GeneralUtil.strNotNull(number)) {
                        types.add(type);
                        addOneCard(new CardBean(type, GeneralUtil.getCardTypeName(type)), number, 0);
                    }
                }
                // Pool entries take their labels from GeneralUtil.getCardTypeName for each code
                // from 1 to 5.
                for (int i = 1; i <= 5; i++) {
                    if (!types.contains(i + "")) {
                        cardBeans.add(new CardBean(i + "", GeneralUtil.getCardTypeName(i + "")));
                    }

                }
            } else {
                // With no extend entries, the pool holds all five document types, with codes 1 to
                // 5 matching their positions in the cards array.
                cardBeans.clear();
                cardBeans.add(new CardBean("1", "身份证"));
                cardBeans.add(new CardBean("2", "军官证"));
                cardBeans.add(new CardBean("3", "护照"));
                cardBeans.add(new CardBean("4", "港澳通行证"));
                cardBeans.add(new CardBean("5", "台胞证"));
            }
            // Age, birthday and constellation are plain top-level keys. Each non-empty one becomes
            // a row with code 1, 2 or 3, and the unused codes go into ageAndbirList.
            List<String> ageAndbirStr = new ArrayList<>();
            //处理年龄
            String age = jsonObject.optString("age");
            if (GeneralUtil.strNotNull(age)) {
                ageAndbirStr.add("1");
                addOneCard(new CardBean("1", "年龄"), age, 1);
            }
            //处理生日
            String birthday = jsonObject.optString("birthday");
            if (GeneralUtil.strNotNull(birthday)) {
                ageAndbirStr.add("2");
                // Birthday and constellation rows show their value in the tappable text view
                // instead of the edit text, as set up in addOneCard.
                addOneCard(new CardBean("2", "生日"), birthday, 1);
            }
            //处理星座
            String constellation = jsonObject.optString("constellation");
            if (GeneralUtil.strNotNull(constellation)) {
                ageAndbirStr.add("3");
                addOneCard(new CardBean("3", "星座"), constellation, 1);
            }
            for (int i = 1; i <= 3; i++) {
                if (!ageAndbirStr.contains(i + "")) {
                    ageAndbirList.add(new CardBean(i + "", GeneralUtil.getAgeAndBirName(i + "")));
                }
            }
            // QQ and email follow the same pattern, with codes 1 and 2 and the pool
            // qqAndEmailList.
            List<String> qqAndEmailStr = new ArrayList<>();
            //处理QQ号
            String qq = jsonObject.optString("qq");
            if (GeneralUtil.strNotNull(qq)) {
                qqAndEmailStr.add("1");
                addOneCard(new CardBean("1", "QQ号"), qq, 2);
            }
            //处理邮箱
            String email = jsonObject.optString("email");
            if (GeneralUtil.strNotNull(email)) {
                qqAndEmailStr.add("2");
                addOneCard(new CardBean("2", "邮箱"), email, 2);
            }
            for (int i = 1; i <= 2; i++) {
                if (!qqAndEmailStr.contains(i + "")) {
                    qqAndEmailList.add(new CardBean(i + "", GeneralUtil.getQQandEmailName(i + "")));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传页面信息
     */
    private void upDataPage() {
        // Without a network it only shows a toast, so edit mode stays on and the edits stay in the
        // form. With a network it shows the progress dialog, leaves edit mode and hides the delete
        // icons before the request is sent. Either callback in upData closes the dialog.
        if (NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            isEdite = false;
            otherTxt.setText("编辑");
            isShowDel(isEdite);
            upData();
        } else {
            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "请检查网络！");
        }
    }

    //上传数据
    private void upData() {
        JsonStyle style = new JsonStyle("succeed");
        style.statusKey = "status";
        style.dataKey = "data";
        style.messageKey = "message";
        // The request is bound to this activity through bindLifecycel. The parameter callback
        // below builds the body from the views' current contents and applies the response style
        // configured above through setJsonStyle.
        NetHelper.bindLifecycel(this).post("https://api.example/v1/customer_v1/edit_customer")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // All fields go into one JSON object, which is sent as the single data
                        // parameter.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", id);
                            // assistant_id comes from UserUtils.getHousekeeperId, not from the
                            // form.
                            jsonObject.put("assistant_id", UserUtils.getHousekeeperId());
                            jsonObject.put("phone", edt_phone.getText().toString().trim());
                            jsonObject.put("nick_name", edt_nicheng.getText().toString().trim());
                            jsonObject.put("realname", edt_name.getText().toString().trim());
                            //获取性别
                            if ("男".equals(edt_sex.getText().toString().trim())) {
                                jsonObject.put("sex", "1");
                            } else {
                                jsonObject.put("sex", "2");
                            }
                            jsonObject.put("wx_num", edt_weixin_num.getText().toString().trim());
                            // Address and city are sent only after an area was picked on this
                            // screen, because only dismissListener sets city.
                            if (GeneralUtil.strNotNull(city)) {
                                jsonObject.put("address", edt_address.getText().toString().trim());
                                jsonObject.put("city", city);
                            }
                            jsonObject.put("memo", edt_remark_msg.getText().toString().trim());
                            //处理证件信息
                            JSONArray jsonarr = null;



                            // ID rows are read back in display order. The type code comes from the
                            // row's label, with the five labels giving 1 to 5, and a label outside
                            // these leaves type out of the object. number is the trimmed edit
                            // text.
                            for (int i = 0; i < ll_cards.getChildCount(); i++) {
                                if (jsonarr == null) {
                                    jsonarr = new JSONArray();
                                }
                                JSONObject jsonob = new JSONObject();


                                TextView tv = (TextView) ll_cards.getChildAt(i).findViewById(R.id.typeTxt);
                                ClearEditText cle = (ClearEditText) ll_cards.getChildAt(i).findViewById(R.id.card_num);


                                if ("身份证".equals(tv.getText().toString().trim())) {
                                    jsonob.put("type", "1");
                                } else if ("军官证".equals(tv.getText().toString().trim())) {
                                    jsonob.put("type", "2");
                                } else if ("护照".equals(tv.getText().toString().trim())) {
                                    jsonob.put("type", "3");
                                } else if ("港澳通行证".equals(tv.getText().toString().trim())) {
                                    jsonob.put("type", "4");
                                } else if ("台胞证".equals(tv.getText().toString().trim())) {
                                    jsonob.put("type", "5");
                                }
                                jsonob.put("number", cle.getText().toString().trim());
                                jsonarr.put(jsonob);
                            }
                            // extend is stored as the array's JSON text, so it travels as a string
                            // nested inside data. The key is left out when there are no ID rows.
                            if (jsonarr != null) {
                                jsonObject.put("extend", jsonarr.toString());
                            }

                            // Age is read from the edit text, while birthday and constellation
                            // come from card_num1, the tappable text view those rows show.
                            for (int i = 0; i < ll_ageandbir.getChildCount(); i++) {
                                TextView tv = (TextView) ll_ageandbir.getChildAt(i).findViewById(R.id.typeTxt);
                                ClearEditText cle = (ClearEditText) ll_ageandbir.getChildAt(i).findViewById(R.id.card_num);
                                TextView tv1 = (TextView) ll_ageandbir.getChildAt(i).findViewById(R.id.card_num1);
                                //处理年龄和生日
                                if ("年龄".equals(tv.getText().toString().trim())) {
                                    jsonObject.put("age", cle.getText().toString().trim());
                                } else if ("生日".equals(tv.getText().toString().trim())) {
                                    jsonObject.put("birthday", tv1.getText().toString().trim());
                                } else if ("星座".equals(tv.getText().toString().trim())) {
                                    jsonObject.put("constellation", tv1.getText().toString().trim());
                                }
                            }
                            //处理QQ和邮箱
                            for (int i = 0; i < ll_qq_email.getChildCount(); i++) {
                                TextView tv = (TextView) ll_qq_email.getChildAt(i).findViewById(R.id.typeTxt);
                                ClearEditText cle = (ClearEditText) ll_qq_email.getChildAt(i).findViewById(R.id.card_num);

                                if ("QQ号".equals(tv.getText().toString().trim())) {
                                    jsonObject.put("qq", cle.getText().toString().trim());
                                } else if ("邮箱".equals(tv.getText().toString().trim())) {
                                    jsonObject.put("email", cle.getText().toString().trim());
                                }
                            }
                            // A JSONException before this line leaves the data parameter unset,
                            // and the exception is only printed.
                            parameters.put("data", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setJsonStyle(style)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        // Both callbacks close the progress dialog opened by upDataPage and show a
                        // centered toast. Edit mode is already off by then, whatever the result.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "客户编辑信息成功");
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "客户编辑信息失败");
                    }
                });
    }

    /**
     * 是否显示删除按钮
     *
     * @param isShow true 为显示删除按钮
     */
    private void isShowDel(boolean isShow) {
        // Shows or hides the delete icon on every row of all three sections and sets each add
        // button. An add button is hidden only when its section is full (five ID rows, three age
        // and birthday rows, two QQ and email rows), and then refreshLines also hides that
        // section's last divider. An empty or partly filled section keeps its add button visible
        // in either mode.
        if (ll_cards.getChildCount() > 0 && ll_cards.getChildCount() <= 4) {
            showLLCards(isShow);
            add_cards.setVisibility(View.VISIBLE);
        } else if (ll_cards.getChildCount() == 5) {
            showLLCards(isShow);
            refreshLines(0);
            add_cards.setVisibility(View.GONE);
        } else {
            showLLCards(isShow);
            add_cards.setVisibility(View.VISIBLE);
        }
        if (ll_ageandbir.getChildCount() > 0 && ll_ageandbir.getChildCount() <= 2) {
            showLLAgeAndBir(isShow);
            add_ageandbir.setVisibility(View.VISIBLE);
        } else if (ll_ageandbir.getChildCount() == 3) {
            showLLAgeAndBir(isShow);
            refreshLines(1);
            add_ageandbir.setVisibility(View.GONE);
        } else {
            showLLAgeAndBir(isShow);
            add_ageandbir.setVisibility(View.VISIBLE);
        }
        if (ll_qq_email.getChildCount() > 0 && ll_qq_email.getChildCount() <= 1) {
            showLLQQEmail(isShow);
            add_qq_email.setVisibility(View.VISIBLE);
        } else if (ll_qq_email.getChildCount() == 2) {
            showLLQQEmail(isShow);
            refreshLines(2);
            add_qq_email.setVisibility(View.GONE);
        } else {
            showLLQQEmail(isShow);
            add_qq_email.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the delete icon of every QQ and email row when isShow is true and hides it otherwise.
     * The two methods below do the same for their own sections.
     */
    private void showLLQQEmail(boolean isShow) {
        for (int i = 0; i < ll_qq_email.getChildCount(); i++) {
            if (isShow) {
                ll_qq_email.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.VISIBLE);
            } else {
                ll_qq_email.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.GONE);
            }
        }
    }

    private void showLLAgeAndBir(boolean isShow) {
        for (int i = 0; i < ll_ageandbir.getChildCount(); i++) {
            if (isShow) {
                ll_ageandbir.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.VISIBLE);
            } else {
                ll_ageandbir.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.GONE);
            }
        }
    }

    private void showLLCards(boolean isShow) {
        for (int i = 0; i < ll_cards.getChildCount(); i++) {
            if (isShow) {
                ll_cards.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.VISIBLE);
            } else {
                ll_cards.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fixed label order for each section. A label's position plus one is its type code in getType,
     * getAgeType and getQQType, and the pickers list the missing labels in this order.
     */
    String[] cards = new String[]{"身份证", "军官证", "护照", "港澳通行证", "台胞证"};
    String[] ageAndBirArray = new String[]{"年龄", "生日", "星座"};
    String[] QQAndEmailArray = new String[]{"QQ号", "邮箱"};

    /**
     * Returns the ID labels not yet shown, in the order of cards. The labels of the current rows
     * go into a map that serves as a set, and each fixed label missing from it is kept. With rows
     * for the first and third labels, it returns the second, fourth and fifth. With all five
     * shown, it returns an empty list.
     */
    private List<String> getCards() {
        int size = ll_cards.getChildCount();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String card = ((TextView) ll_cards.getChildAt(i).findViewById(R.id.typeTxt)).getText().toString();
            map.put(card, null);
        }
        List<String> arr = new ArrayList<>();
        for (int i = 0; i < cards.length; i++) {
            if (!map.containsKey(cards[i])) {
                arr.add(cards[i]);
            }
        }
        return arr;
    }

    /**
     * Same as getCards, for the age, birthday and constellation labels in ageAndBirArray order.
     */
    private List<String> getAgeAndbir() {
        int size = ll_ageandbir.getChildCount();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String card = ((TextView) ll_ageandbir.getChildAt(i).findViewById(R.id.typeTxt)).getText().toString();
            map.put(card, null);
        }
        List<String> arr = new ArrayList<>();
        for (int i = 0; i < ageAndBirArray.length; i++) {
            if (!map.containsKey(ageAndBirArray[i])) {
                arr.add(ageAndBirArray[i]);
            }
        }
        return arr;
    }

    /**
     * Same as getCards, for the QQ and email labels in QQAndEmailArray order.
     */
    private List<String> getQQAndEmail() {
        int size = ll_qq_email.getChildCount();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String card = ((TextView) ll_qq_email.getChildAt(i).findViewById(R.id.typeTxt)).getText().toString();
            map.put(card, null);
        }
        List<String> arr = new ArrayList<>();
        for (int i = 0; i < QQAndEmailArray.length; i++) {
            if (!map.containsKey(QQAndEmailArray[i])) {
                arr.add(QQAndEmailArray[i]);
            }
        }
        return arr;
    }

    private List<String> getXingz() {
        // The twelve constellation names that a constellation row's picker offers. The chosen name
        // becomes the row's text.
        List<String> xingzList = new ArrayList<>();
        xingzList.add("处女座");
        xingzList.add("狮子座");
        xingzList.add("双鱼座");
        xingzList.add("天蝎座");
        xingzList.add("魔羯座");
        xingzList.add("金牛座");
        xingzList.add("巨蟹座");
        xingzList.add("双子座");
        xingzList.add("天秤座");
        xingzList.add("水瓶座");
        xingzList.add("白羊座");
        xingzList.add("射手座");
        return xingzList;
    }

    /**
     * Date text from the birthday popup's confirm button, waiting for the popup's dismiss listener
     * to copy it into the tapped row. Null means no date was confirmed.
     */
    private String dataStr;

    /**
     * @param bean 卡牌信息
     */
    public LinearLayout addOneCard(CardBean bean, String cardNum, int type) {
        // Inflates a row for bean, labels it with bean.typeName, fills it with cardNum when that
        // is non-null, and appends it to the section chosen by type: 0 for ID documents, 1 for
        // age, birthday and constellation, 2 for QQ and email. The row's tag is its index in the
        // container when it is added. The returned layout is already attached.
        LinearLayout oneCard = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_checkandmodify_customer, null);
        TextView typeTxt = (TextView) oneCard.findViewById(R.id.typeTxt);
        final ClearEditText editText = (ClearEditText) oneCard.findViewById(R.id.card_num);
        final TextView card_num1 = (TextView) oneCard.findViewById(R.id.card_num1);
        // Birthday and constellation rows swap the edit text for the tappable card_num1 view,
        // tagged with the bean's code, 2 or 3. The click handler uses that code to choose between
        // the date popup and the constellation picker. The check here is on the label, while the
        // branch below is on the code.
        if ("生日".equals(bean.typeName) || "星座".equals(bean.typeName)) {
            editText.setVisibility(View.GONE);
            card_num1.setVisibility(View.VISIBLE);
            card_num1.setTag(bean.type);
            card_num1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String tag = (String) v.getTag();
                    final TextView valueTxt = (TextView) v;
                    // A tap on a birthday row toggles the date popup. The first tap builds the
                    // popup around pop_cus_birselect at full screen width, with outside touches
                    // closing it. A tap while it is showing closes it, and any other tap shows it
                    // again at the bottom. Each show dims the window to half alpha, and dismissing
                    // restores full alpha.
                    if ("2".equals(tag)) {
                        if (popupWindow == null) {
                            popupWindow = new PopupWindow(pop_cus_birselect,
                                    WeiLvApplication.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                            popupWindow.setTouchable(true);
                            popupWindow.setFocusable(true);
                            popupWindow.setOutsideTouchable(true);
                            backgroundAlpha(0.5f);
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setAnimationStyle(R.style.MenuBottom);
                            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        } else if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            backgroundAlpha(0.5f);
                            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                        // The listener is re-set on every tap so that closing the popup writes
                        // dataStr into the row that was tapped last. Only a confirmed date is
                        // written; dismissing without confirming keeps the row's text.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Clearing dataStr after the copy stops the same date from being
                                // written again by a later dismiss.
                                if (dataStr != null) {
                                    valueTxt.setText("");
                                    valueTxt.setText(dataStr);
                                    dataStr = null;
                                }
                                backgroundAlpha(1f);
                            }
                        });
                    } else if ("3".equals(tag)) {
                        // A tap on a constellation row opens the shared picker with the twelve
                        // names and writes the chosen name into the row.
                        if (cusWindow == null) {
                            cusWindow = new CustomerCardWindow(CheckAndModifyFmCustomActivity.this);
                        }
                        cusWindow.show(getXingz(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String cardName = cusWindow.getSelectValue();
                                valueTxt.setText("");
                                valueTxt.setText(cardName);
                                cusWindow.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            editText.setVisibility(View.VISIBLE);
            card_num1.setVisibility(View.GONE);
        }
        typeTxt.setText(bean.typeName);
        // Only sections 1 and 2 set hints, keyed on the bean's code within the section, so code 1
        // means age in section 1 but QQ in section 2.
        if (type == 0) {
            oneCard.setTag(ll_cards.getChildCount());
            ll_cards.addView(oneCard);
        } else if (1 == type) {
            oneCard.setTag(ll_ageandbir.getChildCount());
            ll_ageandbir.addView(oneCard);
            if ("1".equals(bean.type)) {
                editText.setHint("请输入年龄");
            } else if ("2".equals(bean.type)) {
                card_num1.setHint("请输入生日");
            } else if ("3".equals(bean.type)) {
                card_num1.setHint("请输入星座");
            }
        } else if (2 == type) {
            oneCard.setTag(ll_qq_email.getChildCount());
            ll_qq_email.addView(oneCard);
            if ("1".equals(bean.type)) {
                editText.setHint("请输入QQ号");
            } else if ("2".equals(bean.type)) {
                editText.setHint("请输入邮箱");
            }
        }
        // A value is written into both the edit text and card_num1, whichever one the row shows.
        // Rows added from a picker get null and stay empty, showing their hints.
        if (cardNum != null) {
            editText.setText(cardNum);
            card_num1.setText(cardNum);
            editText.setClearIconVisible(false);
        }
        ImageView delItem = (ImageView) oneCard.findViewById(R.id.delItem);
        // The delete icon follows the current mode, so rows added while editing show it at once.
        if (isEdite) {
            delItem.setVisibility(View.VISIBLE);
        } else {
            delItem.setVisibility(View.GONE);
        }
        // The section index is stored on the icon and read back as an int when the icon is
        // clicked.
        delItem.setTag(type);
        delItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting a row puts its type back into that section's pool when the pool lacks
                // it. The bean is rebuilt from the label, with getType and its siblings giving the
                // label's position plus one. The row is then removed, the add button is shown for
                // counts up to the cap, and refreshLines updates the dividers of that section.
                int type = (int) v.getTag();
                ViewGroup parent = (ViewGroup) v.getParent();
                TextView tv = (TextView) parent.findViewById(R.id.typeTxt);
                if (type == 0) {
                    boolean isBean = getSelectCard(tv.getText().toString());
                    if (!isBean) {
                        CardBean newBean = new CardBean(getType(tv.getText().toString()), tv.getText().toString());
                        cardBeans.add(newBean);
                    }
                    ll_cards.removeView((View) parent.getParent());
                    if (ll_cards.getChildCount() <= 5) {
                        add_cards.setVisibility(View.VISIBLE);
                    } else {
                        add_cards.setVisibility(View.GONE);
                    }
                } else if (1 == type) {
                    boolean isBean = getSelectBir(tv.getText().toString());
                    if (!isBean) {
                        CardBean newBean = new CardBean(getAgeType(tv.getText().toString()), tv.getText().toString());
                        ageAndbirList.add(newBean);
                    }
                    ll_ageandbir.removeView((View) parent.getParent());
                    if (ll_ageandbir.getChildCount() <= 3) {
                        add_ageandbir.setVisibility(View.VISIBLE);
                    } else {
                        add_ageandbir.setVisibility(View.GONE);
                    }
                } else if (2 == type) {
                    boolean isBean = getSelectEmail(tv.getText().toString());
                    if (!isBean) {
                        CardBean newBean = new CardBean(getQQType(tv.getText().toString()), tv.getText().toString());
                        qqAndEmailList.add(newBean);
                    }
                    ll_qq_email.removeView((View) parent.getParent());
                    if (ll_qq_email.getChildCount() <= 2) {
                        add_qq_email.setVisibility(View.VISIBLE);
                    } else {
                        add_qq_email.setVisibility(View.GONE);
                    }
                }
                refreshLines(type);
            }
        });
        // Outside edit mode the add buttons are left as they are. In edit mode, each one is hidden
        // once its section reaches its cap and shown otherwise.
        if (isEdite) {
            if (ll_cards.getChildCount() < 5) {
                add_cards.setVisibility(View.VISIBLE);
            } else {
                add_cards.setVisibility(View.GONE);
                refreshLines(type);
            }
            if (ll_ageandbir.getChildCount() < 3) {
                add_ageandbir.setVisibility(View.VISIBLE);
            } else {
                add_ageandbir.setVisibility(View.GONE);
                refreshLines(type);
            }
            if (ll_qq_email.getChildCount() < 2) {
                add_qq_email.setVisibility(View.VISIBLE);
            } else {
                add_qq_email.setVisibility(View.GONE);
                refreshLines(type);
            }
        }
        return oneCard;
    }

    /**
     * Maps an ID label to its code, its position in cards plus one, as a string, so the third
     * label gives "3". An unknown label gives "-1".
     */
    private String getType(String name) {
        int type = -1;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].equals(name)) {
                type = i + 1;
                return type + "";
            }
        }
        return type + "";
    }

    /**
     * Same mapping over ageAndBirArray: age gives "1", birthday "2", constellation "3", and
     * anything else "-1".
     */
    private String getAgeType(String name) {
        int type = -1;
        for (int i = 0; i < ageAndBirArray.length; i++) {
            if (ageAndBirArray[i].equals(name)) {
                type = i + 1;
                return type + "";
            }
        }
        return type + "";
    }

    /**
     * Same mapping over QQAndEmailArray: QQ gives "1", email "2", and anything else "-1".
     */
    private String getQQType(String name) {
        int type = -1;
        for (int i = 0; i < QQAndEmailArray.length; i++) {
            if (QQAndEmailArray[i].equals(name)) {
                type = i + 1;
                return type + "";
            }
        }
        return type + "";
    }

    /**
     * Tells whether a bean with this label is already in cardBeans, using TextUtils.equals so that
     * either side may be null. The delete handler uses it to avoid adding a type to the pool
     * twice.
     */
    protected boolean getSelectCard(String selectValue) {
        for (int i = 0; i < cardBeans.size(); i++) {
            if (TextUtils.equals(cardBeans.get(i).typeName, selectValue)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Same check against ageAndbirList.
     */
    protected boolean getSelectBir(String selectValue) {
        for (int i = 0; i < ageAndbirList.size(); i++) {
            if (TextUtils.equals(ageAndbirList.get(i).typeName, selectValue)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Same check against qqAndEmailList.
     */
    protected boolean getSelectEmail(String selectValue) {
        for (int i = 0; i < qqAndEmailList.size(); i++) {
            if (TextUtils.equals(qqAndEmailList.get(i).typeName, selectValue)) {

                return true;
            }
        }
        return false;
    }

    public void refreshLines(int type) {
        // Sets the divider lines of one section, chosen by the same index as in addOneCard. With
        // some rows but fewer than the cap, every row shows its divider. With exactly the cap,
        // only the last row's divider is hidden and the others keep their state. An empty section
        // is left alone. For example, with five ID rows the fifth row's divider is hidden.
        if (type == 0) {
            int count = ll_cards.getChildCount();
            if (count > 0 && count < 5) {
                for (int i = 0; i < count; i++) {
                    LinearLayout cardLinear = (LinearLayout) ll_cards.getChildAt(i);
                    cardLinear.findViewById(R.id.lineview).setVisibility(View.VISIBLE);
                }
            } else if (count == 5) {
                LinearLayout cardLinear = (LinearLayout) ll_cards.getChildAt(count - 1);
                cardLinear.findViewById(R.id.lineview).setVisibility(View.GONE);
            }
        } else if (1 == type) {
            int count = ll_ageandbir.getChildCount();
            if (count > 0 && count < 3) {
                for (int i = 0; i < count; i++) {
                    LinearLayout cardLinear = (LinearLayout) ll_ageandbir.getChildAt(i);
                    cardLinear.findViewById(R.id.lineview).setVisibility(View.VISIBLE);
                }
            } else if (count == 3) {
                LinearLayout cardLinear = (LinearLayout) ll_ageandbir.getChildAt(count - 1);
                cardLinear.findViewById(R.id.lineview).setVisibility(View.GONE);
            }
        } else if (2 == type) {
            int count = ll_qq_email.getChildCount();
            if (count > 0 && count < 2) {
                for (int i = 0; i < count; i++) {
                    LinearLayout cardLinear = (LinearLayout) ll_qq_email.getChildAt(i);
                    cardLinear.findViewById(R.id.lineview).setVisibility(View.VISIBLE);
                }
            } else if (count == 2) {
                LinearLayout cardLinear = (LinearLayout) ll_qq_email.getChildAt(count - 1);
                cardLinear.findViewById(R.id.lineview).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Year, month and day wheels of the birthday popup. showDateTimePicker creates them, and its
     * confirm button reads them.
     */
    private WheelView year_v, month_v, day_v;

    private Calendar calendar;

    /**
     * Range of the year wheel. A wheel index plus START_YEAR is the year, so the year 1990 sits at
     * index 20.
     */
    private static int START_YEAR = 1970, END_YEAR = 2100;

    private void showDateTimePicker() {
        // Builds the birthday popup's view with its three wheels preset to today and keeps the day
        // wheel's range matched to the chosen month and year. It only prepares pop_cus_birselect;
        // addOneCard creates the popup itself.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the month wheel's index. month + 1 is the
        // calendar month that is compared with the month lists below.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        pop_cus_birselect = View.inflate(this, R.layout.pop_cus_birselect, null);
        year_v = (WheelView) pop_cus_birselect.findViewById(R.id.year);
        month_v = (WheelView) pop_cus_birselect.findViewById(R.id.month);
        day_v = (WheelView) pop_cus_birselect.findViewById(R.id.day);

        // 设置年份
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
                START_YEAR, END_YEAR);
        year_v.setViewAdapter(numericWheelAdapter1);
        year_v.setCyclic(true);// 是否可循环滑动
        // The year wheel's index is the year minus START_YEAR.
        year_v.setCurrentItem(year - START_YEAR);// 设置当前显示的年
        // 设置月
        final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        // Months with 31 days and months with 30 days, as strings. February is the month in
        // neither list, and its length follows the leap-year rule.
        final String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
                1, 12, "%02d");

        month_v.setViewAdapter(numericWheelAdapter2);
        month_v.setCyclic(true);// 是否可循环滑动
        month_v.setCurrentItem(month);
        // 设置日
        if (list_big.contains(String.valueOf((month + 1)))) {
            day_v.setViewAdapter(new NumericWheelAdapter(this, 1, 31, "%02d"));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            day_v.setViewAdapter(new NumericWheelAdapter(this, 1, 30, "%02d"));
        } else {
            // Gregorian leap rule: a year divisible by 4 and not by 100, or divisible by 400. So
            // 2000 gets 29 days in February and 1900 gets 28.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                day_v.setViewAdapter(new NumericWheelAdapter(this, 1, 29, "%02d"));
            } else {
                day_v.setViewAdapter(new NumericWheelAdapter(this, 1, 28, "%02d"));
            }
        }
        // 这个是设置可以滑动上下滚动
        day_v.setCyclic(true);
        // The day wheel's index is the day minus one.
        day_v.setCurrentItem(day - 1);
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The new index plus START_YEAR is the new year. Only February depends on the
                // year, but the day adapter is rebuilt whatever month is selected.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_v.getCurrentItem() + 1))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 31, "%02d"));
                } else if (list_little.contains(String.valueOf(month_v.getCurrentItem() + 1))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 30, "%02d"));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || (year_num % 400 == 0)) {
                        day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 29, "%02d"));
                    } else {
                        day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 28, "%02d"));
                    }
                }
                // Keeps the day inside the new range. On February 29 of a leap year, moving to a
                // non-leap year leaves 28 items, so index 28 drops to 27, which is day 28.
                day_v.setCurrentItem(Math.min(day_v.getCurrentItem(), day_v.getViewAdapter().getItemsCount() - 1));
            }
        };
        // Changing the month rebuilds the day range from the current year wheel. A day past the
        // new month's end moves to its last day.
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 31, "%02d"));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 30, "%02d"));
                } else {
                    // The year comes from the year wheel's current index plus START_YEAR.
                    if (((year_v.getCurrentItem() + START_YEAR) % 4 == 0 && (year_v
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                            || ((year_v.getCurrentItem() + START_YEAR)
                            % 400 == 0)) {
                        day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 29, "%02d"));
                    } else {
                        day_v.setViewAdapter(new NumericWheelAdapter(CheckAndModifyFmCustomActivity.this, 1, 28, "%02d"));
                    }
                }
                // For example, index 30 is day 31. Moving to April leaves 30 items, and min(30,
                // 29) gives index 29, which is day 30.
                day_v.setCurrentItem(Math.min(day_v.getCurrentItem(), day_v.getViewAdapter().getItemsCount() - 1));
            }
        };
        // Both listeners are attached after the initial items are set, so the presetting above
        // triggers neither of them.
        year_v.addChangingListener(wheelListener_year);
        month_v.addChangingListener(wheelListener_month);

        CusFntTextView time_yes = (CusFntTextView) pop_cus_birselect.findViewById(R.id.time_yes);
        //设置生日返回的时间
        time_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the texts of the current wheel items with dashes. The month and day
                // adapters use the %02d format, so month 3 and day 7 appear as 03 and 07. Closing
                // the popup then runs the dismiss listener set in addOneCard, which copies this
                // text into the tapped row.
                dataStr = year_v.getViewAdapter().getItemTextStr(year_v.getCurrentItem()) + "-" +
                        month_v.getViewAdapter().getItemTextStr(month_v.getCurrentItem()) + "-" +
                        day_v.getViewAdapter().getItemTextStr(day_v.getCurrentItem());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha in this activity's window attributes. A value of 0.5 dims the screen
        // behind the birthday popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    protected void recycle() {

    }

}
