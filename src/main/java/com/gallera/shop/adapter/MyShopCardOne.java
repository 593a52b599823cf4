/*
 * Fills the signed-in user's header card: a circular avatar loaded with Glide, the user's name, a
 * company name and a phone number. All of it is read from UserInfoCache and UserUtils; the data
 * object and position passed to initData are not used.
 */
package com.gallera.shop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.GlideCircleTransform;

public class MyShopCardOne extends BaseCard {
    private ImageView iv_headimg;
    private TextView tv_name;
    private TextView tv_company;
    private TextView tv_phone;

    @Override
    public int getLayoutId() {
        return R.layout.myshop_card_one;
    }

    @Override
    protected void initView(View view) {
        iv_headimg = (ImageView) view.findViewById(R.id.iv_headimg);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
    }

    @Override
    public void initData(Object obj, int i) throws Exception {
        // The default contact image shows while loading and on failure, and the circle transform
        // crops the avatar.
        Glide.with(WeiLvApplication.getApplication())
                .load(GeneralUtil.getImgurl(GeneralUtil.getImgurl(UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "avatar"))))
                .placeholder(R.drawable.img_contact_default)
                .error(R.drawable.img_contact_default)
                .transform(new GlideCircleTransform(WeiLvApplication.getApplication()))
                .into(iv_headimg);
        tv_name.setText(UserInfoCache.getUserBaseInfo(WeiLvApplication.getApplication(), "name"));
        // The company line is the seller record's "name", not the user's.
        tv_company.setText(UserInfoCache.getUserSellerInfo(WeiLvApplication.getApplication(), "name"));
        tv_phone.setText(UserUtils.getHousekeeperPhoneNum());
    }
}
