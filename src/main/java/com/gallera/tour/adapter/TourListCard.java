/*
 * Binds one product's JSON to a tour card: price, name, an optional brand, a profit figure or
 * range, a thumbnail and a purchase button. The button's look and whether it is enabled follow the
 * purchase_status field. initView looks up the views once and hides the profit area when the
 * "is_show_profit" preference is false. initData then fills the card for each position, and a tap
 * on the purchase button opens NewTravelLibActivity with the product's JSON text.
 */
package com.gallera.tour.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TourListCard extends BaseCard{
    private View profit;
	private Button purchaseBtn;
	private TextView priceTxt;
	private TextView titleTxt;
	private TextView profitTxt;
    private ImageView tourImg;
    private ImageView collected_img;
    private CusFntTextView tour_pinpai;

    @Override
    public int getLayoutId() {
        return R.layout.tour_list_card;
    }

    @Override
    protected void initView(View view) {
		profit = view.findViewById(R.id.profit);
        purchaseBtn = (Button) view.findViewById(R.id.purchaseBtn);
        priceTxt = (TextView) view.findViewById(R.id.price_txt);
        titleTxt = (TextView) view.findViewById(R.id.tour_title);
	    profitTxt = (TextView) view.findViewById(R.id.profit_txt);
        tourImg = (ImageView) view.findViewById(R.id.tour_img);
        collected_img = (ImageView) view.findViewById(R.id.collected_img);
        // The preference defaults to true, so profit stays visible until it is explicitly turned
        // off.
        boolean ispro = (Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true);
        tour_pinpai = (CusFntTextView) view.findViewById(R.id.tour_pinpai);
        if (!ispro) {
            profit.setVisibility(View.GONE);
        }
    }


    @Override
    public void initData(Object map, int position) {
        // A null item leaves the card untouched, showing whatever it was last bound to.
        if (map == null)return;
               JSONObject tour;
        try {
            // The item is re-parsed from its toString() text, so any object whose text is a JSON
            // object works. Non-JSON text lands in the catch below, and the card keeps its
            // previous contents.
            tour = new JSONObject(map.toString());
            // A missing or non-numeric min_price shows as "¥0".
            int price = tour.optInt("min_price");
            priceTxt.setText("¥"+price);
            titleTxt.setText(tour.optString("product_name"));

            /*
             * 品牌信息，为空时隐藏
             */
            if(GeneralUtil.strNotNull(tour.optString("product_brand"))){
                tour_pinpai.setText(tour.optString("product_brand"));
                tour_pinpai.setVisibility(View.VISIBLE);
            } else {
                tour_pinpai.setVisibility(View.GONE);
            }

	        /*
			 * 利润为空时显示 0.00
			 */
	        String min_profit = tour.optString("min_profit");
	        String max_profit = tour.optString("max_profit");
			if(!GeneralUtil.strNotNull(min_profit)) min_profit = "0.00";
			if(!GeneralUtil.strNotNull(max_profit))	 max_profit = "0.00";
	        // Equal values collapse to one figure. min "12.00" and max "30.00" show "12.00-30.00";
	        // both missing show "0.00".
	        if (min_profit.equals(max_profit)) {
		        profitTxt.setText(min_profit);
	        } else {
		        profitTxt.setText(min_profit + "-" + max_profit);
	        }

            String purchaseStatus = tour.optString("purchase_status");
            // "1" and "6" give a grey, disabled button, while "2" offers a red re-purchase. Any
            // other value, including a missing field, gives the default red, enabled purchase.
            if ("1".equals(purchaseStatus)) {
                purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                purchaseBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                purchaseBtn.setText("已采购");
                purchaseBtn.setEnabled(false);
            } else if ("2".equals(purchaseStatus)) {
                purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
                purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
                purchaseBtn.setText("重新采购");
                purchaseBtn.setEnabled(true);
            } else if ("6".equals(purchaseStatus)) {
                purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                purchaseBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
                purchaseBtn.setText("禁止采购");
                purchaseBtn.setEnabled(false);
            } else {
                purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
                purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
                purchaseBtn.setText("采购");
                purchaseBtn.setEnabled(true);
            }

            final String thumb = tour.optString("thumb");
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(thumb), tourImg, 8.0F);
            purchaseBtn.setTag(position);
            purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card's context must be a TourListActivity, because the launch goes
                    // through its start_Activity and the cast fails for any other context.
                    Intent intent = new Intent(context, NewTravelLibActivity.class);
                    intent.putExtra("productInfo", map.toString());
                    intent.putExtra("activityName", "TourListCard");
                    ((TourListActivity) context).start_Activity(intent);
                }
            });
        } catch (JSONException e) {
            // Parse errors are only logged; nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Shows the caigou_dialog layout. Its set_round view opens NewTravelLibActivity tagged
     * "HomeTourCard" through context.startActivity, and its set_custom view only closes the
     * dialog.
     */
    @SuppressLint("NewApi")
	private void showDialog(final Object map){
    	final AlertDialog myDialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        myDialog.show();
        // The content view is set after show() because AlertDialog builds its own layout when
        // first shown, which would replace an earlier one.
        myDialog.getWindow().setContentView(R.layout.caigou_dialog);
        View round =  myDialog.getWindow().findViewById(R.id.set_round);
        View custom = myDialog.getWindow().findViewById(R.id.set_custom);
        round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewTravelLibActivity.class);
                intent.putExtra("activityName", "HomeTourCard");
                intent.putExtra("productInfo", map.toString());
                context.startActivity(intent);
                myDialog.dismiss();
            }
        });

        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               myDialog.dismiss();
            }
        });
    }

}
