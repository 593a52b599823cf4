/*
 * Fetches one supplier's shop profile by the id passed in the intent and shows it. onCreate reads
 * the id, sets the layout and posts a single request. The content area is made invisible in
 * initValue and only becomes visible in showInfo, after a non-null bean arrives. A null bean or an
 * error shows a toast and leaves the content hidden, with no retry.
 */
package com.gallera.v21Version.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.BeanCallback;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.v21Version.bean.ISupplierShopInfo;
import com.gallera.v21Version.bean.SupplierShopInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;

/**
 * Profile of one supplier's shop, opened from the shop's info icon with "supplier_id": picture,
 * name, whether it is certified, city, main business, whether I follow it, and its phone, which
 * a tap dials.
 */
public class SupplierShopInfoActivity extends BaseActivity {

    private String supplierId;
    private ImageView faceImg;
    private TextView nameTxt, authTxt, cityTxt, businessTxt, followTxt, mobileTxt;
    private View contentLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing this is null, and it is still put into the request parameters
        // unchanged.
        supplierId = getIntent().getStringExtra("supplier_id");
        setContentView(R.layout.activity_supplier_shop_info);
        // Runs once per creation of the activity.
        loadInfo();
    }

    @Override
    protected void initView() {
        contentLay = findViewById(R.id.shop_info_lay);
        faceImg = (ImageView) findViewById(R.id.shop_face_img);
        nameTxt = (TextView) findViewById(R.id.shop_name_txt);
        authTxt = (TextView) findViewById(R.id.shop_auth_txt);
        cityTxt = (TextView) findViewById(R.id.shop_city_txt);
        businessTxt = (TextView) findViewById(R.id.shop_business_txt);
        followTxt = (TextView) findViewById(R.id.shop_follow_txt);
        mobileTxt = (TextView) findViewById(R.id.shop_mobile_txt);
    }

    @Override
    protected void initValue() {
        setTitle("店铺信息");
        // Hides the unfilled views until showInfo has data to put in them.
        contentLay.setVisibility(View.INVISIBLE);
    }

    private void loadInfo() {
        // The request sends the shop id, the current user's housekeeper and seller ids from
        // UserUtils, and the fixed source "app".
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("supplier_id", supplierId);
        params.put("assistant_id", UserUtils.getHousekeeperId());
        params.put("branch_id", UserUtils.getSellerId());
        params.put("source", "app");
        NetHelper.bindLifecycel(this).post("https://www.travel-shop.example/api/assistant_follow/get_supplier_detail")
                .setParameters(params)
                .setJsonStyle(new JsonStyle())
                .resultBean(SupplierShopInfo.class, new BeanCallback<SupplierShopInfo>() {
                    @Override
                    public void resultBean(SupplierShopInfo bean) {
                        // A null bean means the response could not be turned into a
                        // SupplierShopInfo; the screen stays hidden.
                        if (bean == null) {
                            GeneralUtil.toastShowCenter(SupplierShopInfoActivity.this, "数据加载失败,请刷新重试...");
                            return;
                        }
                        showInfo(bean);
                    }

                    @Override
                    public void onError(int errorType, String message) {
                        // The server's message is shown only when errorType is -1 and the message
                        // is non-empty. For example, errorType -1 with a message shows that
                        // message, while any other type shows the generic reload hint.
                        GeneralUtil.toastShowCenter(SupplierShopInfoActivity.this,
                                errorType == -1 && GeneralUtil.strNotNull(message) ? message : "数据加载失败,请刷新重试...");
                    }
                });
    }

    /**
     * Takes the ISupplierShopInfo interface, so it reads its values only through the interface
     * getters.
     */
    private void showInfo(ISupplierShopInfo info) {
        contentLay.setVisibility(View.VISIBLE);
        // With a face path, Glide loads it and falls back to the default picture if loading fails.
        // Without one, the default is set directly.
        if (GeneralUtil.strNotNull(info.getFace())) {
            Glide.with(this).load(GeneralUtil.getImgurl(info.getFace())).error(R.drawable.supplier_default_img).into(faceImg);
        } else {
            faceImg.setImageResource(R.drawable.supplier_default_img);
        }
        nameTxt.setText(info.getName());
        authTxt.setText(info.isAuth() ? "已认证" : "未认证");
        // Empty or missing city and business type both show the "none" text, as the phone does
        // below.
        cityTxt.setText(GeneralUtil.strNotNull(info.getCity()) ? info.getCity() : "暂无");
        businessTxt.setText(GeneralUtil.strNotNull(info.getBusinessType()) ? info.getBusinessType() : "暂无");
        followTxt.setText(info.isFollow() ? "已关注" : "未关注");
        // Final because the click listener captures it.
        final String mobile = info.getMobile();
        if (GeneralUtil.strNotNull(mobile)) {
            mobileTxt.setText(mobile);
            mobileTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it places no
                    // call and needs no call permission.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                }
            });
        } else {
            mobileTxt.setText("暂无");
            // Clears any listener so that tapping the placeholder text does nothing.
            mobileTxt.setOnClickListener(null);
        }
    }

    /**
     * Nothing is held here that needs releasing.
     */
    @Override
    protected void recycle() {
    }
}
