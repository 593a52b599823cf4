/*
 * Lets the user edit a traveler's name, phone and ID card number, then hands the edited object
 * back to the caller. The traveler arrives as a Parcelable extra under TRAVELERINFO and fills the
 * three fields in initdata. submit then validates the input, optionally stores the person as a
 * customer in the local cache keyed by phone, and returns the same object with result code 2.
 * onCreate must run initView before initdata, because initdata writes to the views that initView
 * looks up.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerCertificate;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行人信息
 */
public class TravelerInfoActivity extends Activity {

    private ImageView back_img;
    private CusFntTextView other_title;
    private CusFntTextView tv_title;


    private EditText et_name;
    private EditText et_phone;
    private EditText et_idCard;
    /**
     * One key serves both the incoming extra and the result extra, so the caller reads the reply
     * under the same name it sent.
     */
    public static final String TRAVELERINFO = "TravelerInfo";

    private TravelerInfo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveler_info);
        FontSetting.setCustomFont(this);
        initView();
        initdata();
    }

    private void initdata() {
        data = getIntent().getParcelableExtra(TRAVELERINFO);
        et_name.setText(data.getName());
        et_phone.setText(data.getPhoneNum());
        et_idCard.setText(data.getIdCardNum());
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelerInfoActivity.this.finish();
            }
        });
        tv_title.setText("游客信息");
        other_title.setText("保存");
        other_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        other_title = (CusFntTextView) findViewById(R.id.other_title);
        tv_title = (CusFntTextView) findViewById(R.id.tv_title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_idCard = (EditText) findViewById(R.id.et_idCard);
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
        String idCardStr = et_idCard.getText().toString().trim();
        // The ID number is optional, but a non-empty one must be exactly 18 characters. Only the
        // length is tested here.
        if (!(TextUtils.isEmpty(idCardStr)) && idCardStr.length() != 18) {//没有填写或者有填写，则填写的要正确
            GeneralUtil.toastShowCenter(TravelerInfoActivity.this, "请正确填写身份证号码(18位数字)");
            return;
        }
        String phone = et_phone.getText().toString().trim();
        // Phone follows the same optional-but-exact rule: empty passes, otherwise it must be 11
        // characters. For example, a 7-character "1380000" is rejected.
        if (!TextUtils.isEmpty(phone) && phone.length() != 11) {
            GeneralUtil.toastShowCenter(TravelerInfoActivity.this, "请正确填写手机号码(11位数字)");
            return;
        }
        // The customer cache lookup uses the phone, so without one nothing is saved and only the
        // returned traveler changes.
        if (!TextUtils.isEmpty(phone)) {//有手机号码才进行保存客户信息
            CustomerLocalCache customerLocalCache = new CustomerLocalCache(this);

            //先看看该客户手机号在客户列表中是否存在
            List<Customer> customerList = customerLocalCache.getRawScrollData(0, 0, phone, null, "id desc");
            // This list shadows the data field only inside this block. After the block, data is
            // the traveler again.
            List<Customer> data = new ArrayList<>();
            Customer customer = new Customer();
            customer.assistant_id = Integer.parseInt(UserUtils.getHousekeeperId());
            customer.phone = phone;
            // Sex is fixed at 1 because this screen has no sex input.
            customer.sex = 1;
            customer.status = "ADD1";//手动添加的客户标志
            customer.realname = nameStr;

            if (!TextUtils.isEmpty(idCardStr)) {//有身份证号时才添加证件信息
                CustomerCertificate customerCertificate = new CustomerCertificate();
                customerCertificate.type = 1;
                customerCertificate.number = idCardStr;
                List<CustomerCertificate> certificateList = new ArrayList<>();
                certificateList.add(customerCertificate);
                customer.extend = certificateList;
            }
            data.add(customer);
            // A phone match in the cache means the customer already exists, so the same
            // one-element list is passed to update instead of save.
            if (customerList.size() > 0) {
                customerLocalCache.update(data);
            } else {
                customerLocalCache.save(data);
            }
        }
        // Whether or not the cache was touched, the traveler receives the trimmed values,
        // including empty ID or phone strings.
        data.setName(nameStr);
        data.setIdCardNum(idCardStr);
        data.setPhoneNum(phone);

        Intent intent = new Intent();
        intent.putExtra(TRAVELERINFO, data);
        // The caller receives result code 2 with the traveler under TRAVELERINFO. The back button
        // finishes without setting a result.
        setResult(2, intent);
        finish();

    }
}
