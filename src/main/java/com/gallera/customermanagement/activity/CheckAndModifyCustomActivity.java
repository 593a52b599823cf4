/*
 * Shows one customer's details read from a JSON string passed in the launching intent. onCreate
 * stores the intent extras and sets the layout. initView looks up the label rows and value views,
 * and initValue parses the JSON into them, so initValue needs initView to have run first. Any
 * field whose value is empty hides its whole row. Each entry of the "extend" array adds one
 * inflated row showing a document type and number.
 */
package com.gallera.customermanagement.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAndModifyCustomActivity extends BaseActivity {

	/**
	 * Extras copied from the launching intent in onCreate; jsonResults holds the customer record
	 * as JSON text that initValue parses.
	 */
	private String id;
	private String type;
	private String jsonResults;
	/**
	 * Each ll_ row wraps the tv_ view after it; initValue either fills that text view or sets the
	 * row to GONE so the empty field takes no space.
	 */
	private LinearLayout ll_nicheng;
	private TextView tv_nicheng;
	private LinearLayout ll_name;
	private TextView tv_name;
	private LinearLayout ll_age;
	private TextView tv_age;
	private LinearLayout ll_sex;
	private TextView tv_sex;
	private LinearLayout ll_xingz;
	private TextView tv_xingz;
	private LinearLayout ll_bir;
	private TextView tv_bir;
	private LinearLayout ll_phone;
	private TextView tv_phone;
	private LinearLayout ll_weixin_num;
	private TextView tv_weixin_num;
	private LinearLayout ll_qq;
	private TextView tv_qq;
	private LinearLayout ll_email;
	private TextView tv_email;
	private LinearLayout ll_address;
	private TextView tv_address;
	private LinearLayout ll_remark_msg;
	private TextView tv_remark_msg;
	/**
	 * Container that receives one inflated row per entry of the extend array, appended in array
	 * order.
	 */
	private LinearLayout ll_cards;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getStringExtra gives null for an absent extra, and a null jsonResults makes the
		// JSONObject constructor in initValue fail.
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		jsonResults = getIntent().getStringExtra("jsonResults");
		
		setContentView(R.layout.activity_checkandmodify_customer);
	}

	@Override
	protected void initView() {
		// Every view that initValue writes to or hides is looked up here, so these fields stay
		// null until this method runs.
		tv_nicheng = (TextView)findViewById(R.id.tv_nicheng);
		ll_nicheng = (LinearLayout)findViewById(R.id.ll_nicheng);
		tv_name = (TextView)findViewById(R.id.tv_name);
		ll_name = (LinearLayout)findViewById(R.id.ll_name);
		tv_age = (TextView)findViewById(R.id.tv_age);
		ll_age = (LinearLayout)findViewById(R.id.ll_age);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		ll_sex = (LinearLayout)findViewById(R.id.ll_sex);
		tv_xingz = (TextView)findViewById(R.id.tv_xingz);
		ll_xingz = (LinearLayout)findViewById(R.id.ll_xingz);
		tv_bir = (TextView)findViewById(R.id.tv_bir);
		ll_bir = (LinearLayout)findViewById(R.id.ll_bir);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		ll_sex = (LinearLayout)findViewById(R.id.ll_sex);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		ll_phone = (LinearLayout)findViewById(R.id.ll_phone);
		tv_weixin_num = (TextView)findViewById(R.id.tv_weixin_num);
		ll_weixin_num = (LinearLayout)findViewById(R.id.ll_weixin_num);
		tv_qq = (TextView)findViewById(R.id.tv_qq);
		ll_qq = (LinearLayout)findViewById(R.id.ll_qq);
		tv_email = (TextView)findViewById(R.id.tv_email);
		ll_email = (LinearLayout)findViewById(R.id.ll_email);
		tv_address = (TextView)findViewById(R.id.tv_address);
		ll_address = (LinearLayout)findViewById(R.id.ll_address);
		tv_remark_msg = (TextView)findViewById(R.id.tv_remark_msg);
		ll_remark_msg = (LinearLayout)findViewById(R.id.ll_remark_msg);
		ll_cards = (LinearLayout)findViewById(R.id.ll_cards);
	}

	@Override
	protected void initValue() {
		setTitle("查看");
		try {
			// optString returns an empty string for a missing key, so a field absent from the JSON
			// takes the else branch and hides its row.
			JSONObject jsonObject = new JSONObject(jsonResults);
			if(GeneralUtil.strNotNull(jsonObject.optString("nick_name"))){
				tv_nicheng.setText(jsonObject.optString("nick_name"));
			} else{
				ll_nicheng.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("realname"))){
				tv_name.setText(jsonObject.optString("realname"));
			} else{
				ll_name.setVisibility(View.GONE);
			}
			// Only the code "1" shows 男 (male); any other non-empty value shows 女 (female). For
			// example, "0" or "2" both display 女, and "" hides the row.
			String sex = jsonObject.optString("sex");
			if(GeneralUtil.strNotNull(sex)){
				if("1".equals(sex)){
					tv_sex.setText("男");
				} else{
					tv_sex.setText("女");
				}
			} else{
				ll_sex.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("age"))){
				tv_age.setText(jsonObject.optString("age"));
			} else{
				ll_age.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("birthday"))){
				tv_bir.setText(jsonObject.optString("birthday"));
			} else{
				ll_bir.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("constellation"))){
				tv_xingz.setText(jsonObject.optString("constellation"));
			} else{
				ll_xingz.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("phone"))){
				tv_phone.setText(jsonObject.optString("phone"));
			} else{
				ll_phone.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("wx_num"))){
				tv_weixin_num.setText(jsonObject.optString("wx_num"));
			} else{
				ll_weixin_num.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("qq"))){
				tv_qq.setText(jsonObject.optString("qq"));
			} else{
				ll_qq.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("email"))){
				tv_email.setText(jsonObject.optString("email"));
			} else{
				ll_email.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("address"))){
				tv_address.setText(jsonObject.optString("address"));
			} else{
				ll_address.setVisibility(View.GONE);
			}
			if(GeneralUtil.strNotNull(jsonObject.optString("memo"))){
				tv_remark_msg.setText(jsonObject.optString("memo"));
			} else{
				ll_remark_msg.setVisibility(View.GONE);
			}
			
			// optJSONArray returns null when "extend" is missing or is not an array, and then no
			// document rows are added.
			JSONArray jsonArray = jsonObject.optJSONArray("extend");
			if(jsonArray!=null && !"[]".equals(jsonArray.toString())){
				for(int i=0;i<jsonArray.length();i++){
					View oneCard = LayoutInflater.from(this).inflate(R.layout.item_checkandmodify_cs, null);
					TextView typeTxt = (TextView)oneCard.findViewById(R.id.typeTxt);
					TextView card_num = (TextView)oneCard.findViewById(R.id.card_num);
					// Codes 1 to 5 select ID card, officer's card, passport, Hong Kong and Macau
					// pass, and Taiwan compatriot permit; any other code leaves typeTxt with its
					// layout text while the number is still shown.
					String type = jsonArray.optJSONObject(i).optString("type");
					if("1".equals(type)){
						typeTxt.setText("身份证");
					} else if("2".equals(type)){
						typeTxt.setText("军官证");
					} else if("3".equals(type)){
						typeTxt.setText("护照");
					} else if("4".equals(type)){
						typeTxt.setText("港澳通行证");
					} else if("5".equals(type)){
						typeTxt.setText("台胞证");
					}
					card_num.setText(jsonArray.optJSONObject(i).optString("number"));
					// Rows are appended and never cleared, so a second call would add a duplicate
					// set of rows.
					ll_cards.addView(oneCard);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty; the activity releases nothing itself when it is recycled.
	 */
	@Override
	protected void recycle() {

	}

}
