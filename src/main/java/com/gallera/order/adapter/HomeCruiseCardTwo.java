/*
 * Cruise product card that binds one JSON product to the tour list card layout: departure port,
 * lowest price, title, an optional profit range, a purchase button styled by is_storage, and a
 * rounded thumbnail. The collect icon is hidden for this card. initData calls setIntent only for
 * is_storage 0 and 2, and that attaches the listener that opens the pricing screen for the
 * product.
 */
package com.gallera.order.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCruiseCardTwo extends BaseCard{
	
	private TextView titleTxt,priceTxt,profitTxt;
	private Button purchaseBtn;
	private ImageView tourImg;
	private LinearLayout profit;
	private CusFntTextView tour_pinpai;
	private ImageView collect;
	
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
		collect = (ImageView) view.findViewById(R.id.collected_img);
		collect.setVisibility(View.GONE);
	}

	@Override
	public void initData(Object map, int position) {
		try {
			// A null map leaves every view as it was. A string that is not a JSON object throws in
			// the constructor, and the catch below prints it before any view is touched.
			if (null != map) {
				final JSONObject tour = new JSONObject(map.toString());
				tour_pinpai.setText(tour.optString("harbor_name") + "出发");
				priceTxt.setText("¥" + tour.optString("min_price"));
				titleTxt.setText(tour.optString("product_name"));
				String min = GeneralUtil.strIntPrice(tour.optString("min_profit"),"0");
				String max = GeneralUtil.strIntPrice(tour.optString("max_profit"),"0");
				// Profit shows unless the is_show_profit preference was stored as false; a missing
				// preference counts as true. Equal ends print one value and unequal ends print
				// min-max, so 10 and 25 would give "10-25".
				if((Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)){
					profit.setVisibility(View.VISIBLE);
					if(min.equals(max)){
						profitTxt.setText(min);
					}else{
						profitTxt.setText(min + "-" + max);
					}
				}else{
					profit.setVisibility(View.GONE);
				}
				// 采购
				if ("0".equals(tour.optString("is_storage"))) {
					purchaseBtn.setText("采购");
					purchaseBtn.setClickable(true);
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
					purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
					setIntent(tour);
				} else if ("1".equals(tour.optString("is_storage"))) {
					purchaseBtn.setText("已采购");
					purchaseBtn.setClickable(false);
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
					purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
				} else if ("2".equals(tour.optString("is_storage"))) {
					purchaseBtn.setText("重新采购");
					purchaseBtn.setClickable(false);
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
					purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
					setIntent(tour);
				} else if ("3".equals(tour.optString("is_storage"))) {
					purchaseBtn.setText("禁止采购");
					purchaseBtn.setClickable(false);
					purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
					purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
				}
				purchaseBtn.setTag(position);
				ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")), tourImg,8);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener captures this product's JSON, so a tap opens ButlerPriceActivity with its
	 * product_id and the intent type "to_home".
	 */
	private void setIntent(final JSONObject tour) {
		purchaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(context, ButlerPriceActivity.class);
					intent.setType("to_home");
					intent.putExtra("product_id",tour.optString("product_id"));
					context.startActivity(intent);
			}
		});
	}
}
