/*
 * Tour product card that binds one JSON product to the tour list card: integer lowest price,
 * title, optional brand, optional profit range, a purchase button styled by purchase_status, and a
 * rounded thumbnail. For statuses 5 and 2, setIntent adds a click listener that forwards the whole
 * product JSON to one of two product library screens, chosen by is_favorable.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTourCardFour extends BaseCard{
	
	private TextView titleTxt,priceTxt,profitTxt;
	private Button purchaseBtn;
	private ImageView tourImg;
	private LinearLayout profit;
	private CusFntTextView tour_pinpai;
	
	@Override
	public int getLayoutId() {
		return R.layout.tour_list_card;
	}
	@Override
	protected void initView(View view) {
		priceTxt = (TextView) view.findViewById(R.id.price_txt);
		titleTxt = (TextView) view.findViewById(R.id.tour_title);
		profitTxt = (TextView) view.findViewById(R.id.profit_txt);
		tourImg = (ImageView) view.findViewById(R.id.tour_img);
		purchaseBtn = (Button) view.findViewById(R.id.purchaseBtn);
		profit = (LinearLayout) view.findViewById(R.id.profit);
		tour_pinpai = (CusFntTextView) view.findViewById(R.id.tour_pinpai);
	}

	@Override
	public void initData(Object map, int position) {
		try {
			if (null != map) {
				JSONObject tour = new JSONObject(map.toString());
				// optInt yields 0 when min_price is missing or not a number, so the card shows
				// "¥0". A decimal such as 199.5 is truncated and shows as "¥199".
				int price = tour.optInt("min_price");
				priceTxt.setText("¥" + price);
				titleTxt.setText(tour.optString("product_name"));
				// The brand label appears only when strNotNull accepts product_brand; otherwise it
				// is hidden.
				if(GeneralUtil.strNotNull(tour.optString("product_brand"))){
					tour_pinpai.setText(tour.optString("product_brand"));
					tour_pinpai.setVisibility(View.VISIBLE);
				}else{
					tour_pinpai.setVisibility(View.GONE);
				}
				// Any profit end that strNotNull rejects becomes "0.00". Equal ends print once, so
				// two rejected ends print "0.00", while "12" and "30" print "12-30".
				if((Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)){
					String min_profit = tour.optString("min_profit");
					String max_profit = tour.optString("max_profit"); 
					if(!GeneralUtil.strNotNull(min_profit)){
						min_profit = "0.00";
					}
					if(!GeneralUtil.strNotNull(max_profit)){
						max_profit = "0.00";
					}
					if(min_profit.equals(max_profit)){
						profitTxt.setText(min_profit);
					}else{
						profitTxt.setText(min_profit + "-" + max_profit);
					}
					profit.setVisibility(View.VISIBLE);
				}else{
					profit.setVisibility(View.GONE);
				}
				// Statuses 5 and 2 get a red button and the listener, and 1 and 6 get a grey
				// button and none. Any other status leaves the button's text and style unchanged.
				if("5".equals(tour.optString("purchase_status"))){
					purchaseBtn.setText("采购");
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
					purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
					purchaseBtn.setClickable(true);
					setIntent(map.toString(),tour);
				}else if("1".equals(tour.optString("purchase_status"))){
					purchaseBtn.setText("已采购");
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
					purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
					purchaseBtn.setClickable(false);
				}else if("2".equals(tour.optString("purchase_status"))){
					purchaseBtn.setText("重新采购");
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
					purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
					purchaseBtn.setClickable(true);
					setIntent(map.toString(),tour);
				}else if("6".equals(tour.optString("purchase_status"))){
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
					purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
					purchaseBtn.setText("禁止采购");
					purchaseBtn.setClickable(false);
				}
				purchaseBtn.setTag(position);
				ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")), tourImg,8);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * str is the raw JSON the card was bound with. It is passed on unparsed as productInfo,
	 * together with the activityName marker "HomeTourCard".
	 */
	private void setIntent(final String str,final JSONObject tour) {
		purchaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = null;
				// optString gives "" for a missing is_favorable, and "" is not "0", so a product
				// without that key opens TravelProductLibActivity. Only an explicit "0" opens
				// NewTravelLibActivity.
				if(!"0".equals(tour.optString("is_favorable"))){
					intent = new Intent(context,TravelProductLibActivity.class);
				}else{
					intent = new Intent(context,NewTravelLibActivity.class);
				}
				intent.putExtra("activityName", "HomeTourCard");
				intent.putExtra("productInfo", str);
				context.startActivity(intent);
			}
		});
	}
}
