/*
 * Edits one TravelerInfo2 (name, phone, certificate type and number, sex, birthday) and returns it
 * to the caller under TRAVELERINFO with result code 2. initdata copies the incoming object into
 * the views and into the sexType and certType fields. The certificate and sex dialogs change those
 * fields, and submit validates them and writes them back. The header image opens SelectCustomerAct
 * for one customer (request 301), and onActivityResult fills the form from that customer's JSON
 * and remembers the id in customList. The sex and birthday row is hidden whenever certType is 1,
 * and this is rechecked after every change to certType.
 */
package com.gallera.tour.activity.calendar_activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.cusmanagement.SelectCustomerAct;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerCertificate;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CertTypeDialog;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.SexWindow;
import com.gallera.weilv.widget.TimeWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出行人信息2
 */
public class TravelerInfoActivity2 extends FragmentActivity {

    private ImageView back_img;
    private ImageView other_title;
    private CusFntTextView tv_title;

    private LinearLayout ll_sexAndBirthdayPart;//出生日期性别所在的布局
    private EditText et_name;
    private EditText et_phone;
    private EditText et_certNumber;
    private TextView tv_cert;
    private TextView tv_sex;
    private TextView tv_birthday;
    /**
     * These are working copies of the traveler's codes: sex 1 or 2, certificate 1 to 5. The views
     * show labels derived from them, and submit copies them back.
     */
    private int sexType = 1;
    private int certType = 1;

    public static final String TRAVELERINFO = "TravelerInfo";

    private TravelerInfo2 data;
    private SexWindow sexDialog;
    private CertTypeDialog certTypeDialog;
    private ImageView call_phone;
    private Button save;
    private TimeWindow timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveler_info2);
        FontSetting.setCustomFont(this);
        initView();
        initdata();
    }

    /**
     * Any value other than 1 maps to 女. For example, a 0 read from JSON shows as 女.
     */
    private String getSex() {
        return sexType == 1 ? "男" : "女";
    }

    /**
     * certType must be 1 to 5 because the label is temp[certType - 1]. For example, 3 gives index
     * 2, 护照, and any other value throws ArrayIndexOutOfBoundsException.
     */
    private String getCertType() {
        String[] temp = new String[]{"身份证", "军官证", "护照", "港澳通行证", "台胞证"};
        return temp[certType - 1];
    }

    private void initdata() {
        data = getIntent().getParcelableExtra(TRAVELERINFO);

        et_name.setText(data.getName());
        et_phone.setText(data.getPhoneNum());
        et_certNumber.setText(data.getCertNumber());

        certType = data.getCertType();
        // Zero would index temp[-1] in getCertType, so it is lifted to type 1.
        if (certType == 0) {
            certType = 1;
        }
        tv_cert.setText(getCertType());

        // With no stored birthday, the layout's own text stays. submit still reads whatever
        // tv_birthday shows.
        if (GeneralUtil.strNotNull(data.getBirthday())) {
            tv_birthday.setText(data.getBirthday());
        }
        sexType = data.getSexType();
        tv_sex.setText(getSex());
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelerInfoActivity2.this.finish();
            }
        });
        tv_title.setText("游客信息");
        other_title.setImageResource(R.drawable.add_comm_img);
        other_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TravelerInfoActivity2.this, SelectCustomerAct.class);
                Bundle mBundle = new Bundle();
                // Limits the picker to one customer. selectedIds passes the last picked id so the
                // picker starts with it selected.
                mBundle.putInt("selectMaxNum", 1);// 选择一个客户
                mBundle.putStringArrayList("selectedIds", customList);
                intent.putExtras(mBundle);
                // 301 must match the case in onActivityResult, which is the only place the picked
                // customer is read.
                startActivityForResult(intent, 301);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        tv_cert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCertTypeDialog();
            }
        });
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthday();
            }
        });
        // Runs after certType is set above, so the row's visibility matches the incoming
        // certificate type.
        showOrHideSexAndBirthday();
    }

    //选择证件类型dialog
    private void showCertTypeDialog() {
        // The dialog fragment is created once and reused. setType and a fresh listener are applied
        // on every opening so it reflects the current certType.
        if (certTypeDialog == null) {
            certTypeDialog = new CertTypeDialog();
        }
        certTypeDialog.setType(certType);
        certTypeDialog.setListener(new CertTypeDialog.TypeCallBack() {
            @Override
            public void callBack(int type) {
                certType = type;
                tv_cert.setText(getCertType());
                // A new type can reveal or hide the sex and birthday row, so visibility is
                // recomputed before dismissing.
                showOrHideSexAndBirthday();
                certTypeDialog.dismiss();
            }
        });
        certTypeDialog.show(getSupportFragmentManager(), "");
    }

    //选择性别dialog
    private void showSexDialog() {
        // setSelect runs only when the window is first built. Later openings keep the window's own
        // last choice rather than re-reading sexType.
        if (sexDialog == null) {
            sexDialog = new SexWindow(this);
            sexDialog.setSelect(getSex());
        }
        sexDialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = sexDialog.getSelectValue();
                tv_sex.setText(value);
                // Only the label 女 gives 2; any other selected value gives 1.
                sexType = (value.equals("女") ? 2 : 1);
                sexDialog.dismiss();
            }
        });
    }

    //生日
    private void showBirthday() {
        if (timeDialog == null) {
            timeDialog = new TimeWindow(this);
            timeDialog.setSelect(getSex());
        }
        timeDialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date is kept only as tv_birthday's text, and submit copies it into
                // the traveler.
                String value = timeDialog.getSelectValue();
                tv_birthday.setText(value);
                timeDialog.dismiss();
            }
        });
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        other_title = (ImageView) findViewById(R.id.other_img);
        other_title.setVisibility(View.VISIBLE);
        tv_title = (CusFntTextView) findViewById(R.id.tv_title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_cert = (TextView) findViewById(R.id.tv_cert);
        et_certNumber = (EditText) findViewById(R.id.et_certNumber);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_sexAndBirthdayPart = (LinearLayout) findViewById(R.id.ll_sexAndBirthdayPart);
        call_phone = (ImageView) findViewById(R.id.call_phone);
        save = (Button) findViewById(R.id.save);
        call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android needs the CALL_PHONE permission. An empty field only shows a toast.
                if (GeneralUtil.strNotNull(et_phone.getText().toString().trim())) {
                    String content = et_phone.getText().toString().trim();
                    Uri uri = Uri.parse("tel:" + content);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(intent);
                } else {
                    GeneralUtil.toastShowCenter(TravelerInfoActivity2.this, "请您输入电话号再拨打");
                }
            }
        });
    }

    //处理当前证件类型是身份证的时候，性别和出生日期不显示
    private void showOrHideSexAndBirthday() {
        // Type 1 hides the row; types 2 to 5 show it so sex and birthday can be entered.
        if (certType == 1) {
            ll_sexAndBirthdayPart.setVisibility(View.GONE);
        } else {
            ll_sexAndBirthdayPart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Resources getResources() {//还原字体大小，防止手机设置中字体太大
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void submit() {
        String nameStr = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            GeneralUtil.toastShowCenter(this, "请填入姓名");
            return;
        }

        String idCardStr = et_certNumber.getText().toString().trim();
        // Type 1 needs exactly 18 characters. Other types pass this check at any length, for
        // example type 3 with "E12345", and below they only have to be non-empty.
        if (certType == 1 && idCardStr.length() != 18) {//身份证号必须为18位
            GeneralUtil.toastShowCenter(TravelerInfoActivity2.this, "请正确填写身份证号码(18位数字)");
            return;
        }
        // For type 1, an empty number is already caught above, so this check matters for types 2
        // to 5.
        if (TextUtils.isEmpty(idCardStr)) {
            GeneralUtil.toastShowCenter(TravelerInfoActivity2.this, "请正确填写证件号码");
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && phone.length() != 11) {
            GeneralUtil.toastShowCenter(TravelerInfoActivity2.this, "请正确填写手机号码(11位数字)");
            return;
        }
        // As in TravelerInfoActivity, the customer cache is written only when a phone is present,
        // and existing customers are matched by that phone.
        if (!TextUtils.isEmpty(phone)) {//有手机号码才进行保存客户信息
            CustomerLocalCache customerLocalCache = new CustomerLocalCache(this);

            //先看看该客户手机号在客户列表中是否存在
            List<Customer> customerList = customerLocalCache.getRawScrollData(0, 0, phone, null, "id desc");
            // This list shadows the traveler field only inside this block. After the block, data
            // is the TravelerInfo2 again.
            List<Customer> data = new ArrayList<>();
            Customer customer = new Customer();
            customer.assistant_id = Integer.parseInt(UserUtils.getHousekeeperId());
            customer.phone = phone;
            customer.sex = sexType;
            customer.status = "ADD1";//手动添加的客户标志
            customer.realname = nameStr;

            if (!TextUtils.isEmpty(idCardStr)) {//有证件号时才添加证件信息
                CustomerCertificate customerCertificate = new CustomerCertificate();
                // Sex and certificate type come from this form, so an entry saved with type 3 is
                // stored as a type 3 certificate.
                customerCertificate.type = certType;
                customerCertificate.number = idCardStr;
                List<CustomerCertificate> certificateList = new ArrayList<>();
                certificateList.add(customerCertificate);
                customer.extend = certificateList;
            }
            data.add(customer);
            // A phone match updates the existing customer; otherwise the one-element list is
            // inserted as a new customer.
            if (customerList.size() > 0) {
                customerLocalCache.update(data);
            } else {
                customerLocalCache.save(data);
            }
        }
        data.setName(nameStr);
        data.setCertNumber(idCardStr);
        data.setPhoneNum(phone);
        data.setCertType(certType);
        data.setSexType(sexType);
        // The birthday is taken from the text view even when its row is hidden for type 1.
        data.setBirthday(tv_birthday.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra(TRAVELERINFO, data);
        // The caller receives result code 2 with the updated traveler under TRAVELERINFO. The back
        // button finishes with no result.
        setResult(2, intent);
        finish();
    }

    /**
     * After a pick it holds at most one id, since it is cleared before each add. It goes back to
     * the picker as selectedIds.
     */
    private ArrayList<String> customList = new ArrayList<String>();//选择客户回来的id 先建成全局变量，方便跳转选择页面时有默认值

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // In this method, data is the returned Intent and shadows the traveler field
                // throughout.
                if (data != null) {
                    // selist holds JSON strings. Since the picker was limited to one customer,
                    // only the first string is read.
                    ArrayList<String> topCont = data.getStringArrayListExtra("selist");
                    if (topCont != null && topCont.size() > 0) {
                        try {
                            JSONObject obj = new JSONObject(topCont.get(0));
                            String id = obj.optString("id");
                            customList.clear();
                            customList.add(id);
                            // Name and phone are overwritten only when the customer has non-empty
                            // values, so typed text survives a customer without them.
                            if (GeneralUtil.strNotNull(obj.optString("realname"))) {
                                et_name.setText(obj.optString("realname"));
                            }
                            if (GeneralUtil.strNotNull(obj.optString("phone"))) {
                                et_phone.setText(obj.optString("phone"));
                            }

                            // optInt gives 0 when sex is absent, and getSex shows that as 女.
                            sexType = obj.optInt("sex");
                            tv_sex.setText(getSex());
                            // optJSONArray yields null when "extend" is absent. The certificate
                            // fields are then reset below.
                            JSONArray cardArr = obj.optJSONArray("extend");//该客户证件
                            // A type-1 certificate is preferred. The loop sets the fields for each
                            // type-1 entry, so the last one wins. For example, extend
                            // [{type:3},{type:1,number:X}] fills type 1 and X.
                            if (cardArr != null && cardArr.length() > 0) {
                                boolean is_cret = false;
                                for (int i = 0; i < cardArr.length(); i++) {
                                    JSONObject card = cardArr.getJSONObject(i);
                                    if (1 == (card.optInt("type"))) {
                                        is_cret = true;
                                        certType = card.optInt("type");
                                        if (certType == 0) {
                                            certType = 1;
                                        }
                                        tv_cert.setText(getCertType());
                                        et_certNumber.setText(card.optString("number"));
                                    }
                                }
                                // With no type-1 entry, the first certificate is used. For
                                // example, [{type:3,...}] gives type 3, and the sex and birthday
                                // row is shown.
                                if (!is_cret) {
                                    certType = cardArr.getJSONObject(0).optInt("type");
                                    if (certType == 0) {
                                        certType = 1;
                                    }
                                    tv_cert.setText(getCertType());
                                    et_certNumber.setText(cardArr.getJSONObject(0).optString("number"));
                                }
                            } else {
                                // With no certificates, the type resets to 1 and the number is
                                // cleared, so a previous customer's number does not remain.
                                certType = 1;
                                tv_cert.setText(getCertType());
                                et_certNumber.setText("");
                            }
                            // This runs last because any branch above may have changed certType.
                            showOrHideSexAndBirthday();
                        } catch (JSONException e) {
                            // A malformed JSON string or entry stops the filling at that point.
                            // Fields already set keep their new values.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;

        }


    }
}
