/*
 * Shows the signed-in user's QR code and registration link, and lets the user share them or copy
 * the link. initValue builds both URLs from the cached user id, loads the QR image with Glide and
 * displays the link. One click listener routes taps on the four share rows to
 * GeneralUtil.shareToPlatform, each call passing the same title, text, image URL and link. A tap
 * on the link copies it to the clipboard.
 */
package com.gallera.personalcenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;

/**
 * 我的二维码
 */
public class MyQRActivity extends BaseActivity {
	private ImageView qrImg;
	private TextView linkText;
	private LinearLayout wechatLinear, qqLinear, friendsLinear, qzoneLinear;
	private String imgurl;
	private String title = "";

	private String content = "我是旅行管家，这是我的二维码，注册即可为您提供专属的管家服务";
	private String registerurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_qr);
		ShareSDK.initSDK(this);
		// The share title joins the cached user name with a fixed suffix, while the share body
		// stays the fixed content string.
		title = UserInfoCache.getUserBaseInfo(this, "name") + ",您家门口的旅行管家";
		setListeners();
	}

	/**
	 * This method reads the view fields directly, so initView must have filled them before
	 * onCreate reaches this call.
	 */
	private void setListeners() {
		NoDoubleClickListener clickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);
				// Views are told apart by id, and an id not listed here falls to default and does
				// nothing.
				switch (v.getId()) {
				case R.id.wechat_linear:
					GeneralUtil.shareToPlatform(MyQRActivity.this, Wechat.NAME, title, content, imgurl,
							registerurl);// 微信
					break;
				case R.id.qq_linear:
					GeneralUtil.shareToPlatform(MyQRActivity.this, QQ.NAME, title, content, imgurl, registerurl);// QQ
					break;
				case R.id.friends_linear:
					GeneralUtil.shareToPlatform(MyQRActivity.this, WechatMoments.NAME, title, content, imgurl,
							registerurl);// 朋友圈
					break;
				case R.id.qzone_linear:
					GeneralUtil.shareToPlatform(MyQRActivity.this, QZone.NAME, title, content, imgurl, registerurl);// QQ空间
					break;
				case R.id.linkTxt:
					copyText();
					break;
				default:
					break;
				}
			}
		};
		linkText.setOnClickListener(clickListener);
		wechatLinear.setOnClickListener(clickListener);
		qqLinear.setOnClickListener(clickListener);
		friendsLinear.setOnClickListener(clickListener);
		qzoneLinear.setOnClickListener(clickListener);
	}

	@Override
	protected void initView() {
		qrImg = (ImageView) findViewById(R.id.ImgQR);
		linkText = (TextView) findViewById(R.id.linkTxt);
		wechatLinear = (LinearLayout) findViewById(R.id.wechat_linear);
		qqLinear = (LinearLayout) findViewById(R.id.qq_linear);
		friendsLinear = (LinearLayout) findViewById(R.id.friends_linear);
		qzoneLinear = (LinearLayout) findViewById(R.id.qzone_linear);
	}

	@Override
	protected void initValue() {
		// Both URLs end with the same cached user id, so the QR image and the copied link belong
		// to the same member.
		imgurl = "https://www.travel-keeper.example/api/member/qrcode/" + UserInfoCache.getUserBaseInfo(this, "id");
		registerurl = "https://www.travel-keeper.example/member/register/index/" + UserInfoCache.getUserBaseInfo(this, "id");
		loadQRCode();
		linkText.setText(registerurl);
		setTitle("邀请朋友");
	}

	private void loadQRCode() {
		// If the image fails to load, img_default_qr is shown in its place.
		Glide.with(this).load(imgurl).error(R.drawable.img_default_qr).into(qrImg);
	}

	@Override
	protected void recycle() {

	}

	/**
	 * 复制文本
	 */
	@SuppressWarnings("deprecation")
	public void copyText() {
		// This uses the deprecated android.text ClipboardManager, hence the suppressed warning. It
		// copies whatever linkText shows, which initValue set to registerurl.
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(linkText.getText());
		GeneralUtil.toastShowCenter(this, "复制成功,马上分享给好友吧！");
	}

}
