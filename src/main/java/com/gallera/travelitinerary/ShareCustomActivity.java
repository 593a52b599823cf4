/*
 * A share screen shows two circle images rotating under separate animations, plus a share button
 * and a back button. The share title is the cached user's name after a fixed prefix, followed by a
 * fixed description, an image address and a share address that carries the cached user id. Both
 * addresses are filled in initValue, and recycle stops the animations started in initView.
 */
package com.gallera.travelitinerary;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;

/**
 * 分享我定制
 */
public class ShareCustomActivity extends BaseActivity {
    private ImageView cirle_one, cirle_two;
    private ImageView share_btn;
    private Animation left_anim, right_anim;

    /**
     * Both start empty and are filled by initValue. The share listener reads these fields when
     * clicked, so it uses whatever values they hold at that moment.
     */
    private String head_url = "";
    private String share_url = "";
    private ImageView top_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_custom);
    }

    @Override
    protected void initView() {
        share_btn = (ImageView) findViewById(R.id.share_btn);
        cirle_one = (ImageView) findViewById(R.id.cirle_one);
        cirle_two = (ImageView) findViewById(R.id.cirle_two);
        top_back = (ImageView) findViewById(R.id.top_back);
        right_anim = AnimationUtils.loadAnimation(this, R.anim.right_rotate_anim);
        left_anim = AnimationUtils.loadAnimation(this, R.anim.left_rotate_anim);
        // Each circle gets its own animation resource, so the two images turn independently until
        // recycle clears them.
        cirle_one.startAnimation(right_anim);
        cirle_two.startAnimation(left_anim);
        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is read from UserInfoCache on every click, so a change to the cached
                // name shows up in the next share.
                GeneralUtil.showShare(ShareCustomActivity.this, "您的专属管家" + UserInfoCache.getUserBaseInfo(ShareCustomActivity.this, "name"), "为您提供一对一量身定制服务，给您想要的旅行", head_url, share_url);
            }
        });
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initValue() {
        // The assistant_id parameter is the cached user's id, appended as a plain string.
        share_url = "https://www.travel-service.example/custom_trip/custom/index?assistant_id=" + UserInfoCache.getUserBaseInfo(this, "id");
        head_url = "http://static.travel-service.example/app/woyaodingzhi.png";
    }

    @Override
    protected void recycle() {
        // Clears the animations started in initView.
        cirle_one.clearAnimation();
        cirle_two.clearAnimation();
    }

}
