/*
 * Binds one tour product record, given as JSON, into a list row showing adult and child prices,
 * the title with an optional badge, the departure city, the brand, the profit range and a purchase
 * button. initView looks up the row's views once, then initData fills them for a given record and
 * position. A static flag on V21NewTourFragment decides which position shows the header block, and
 * static route fields on NewProductHomeFragment feed the "look all" link. The purchase button
 * either opens a product library screen or calls a purchase helper, and on success refreshes the
 * fragment that owns the adapter.
 */
package com.gallera.v21Version.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.adapter.V21TourAdapter;
import com.gallera.v21Version.fragment.V21NewTourFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在售列表
 */
public class V21TourListCard extends BaseCard {
    private TextView priceTxt, titleTxt, profitTxt;
    private ImageView tourImg;
    private Button purchaseBtn;
    private LinearLayout profit, top_lay, child_price_lay;
    private CusFntTextView tour_pinpai, look_all, off_city, child_price_txt;
    private ImageView wyh_img;

    @Override
    public int getLayoutId() {
        return R.layout.v21_search_product_item;
    }

    @Override
    protected void initView(View view) {
        priceTxt = view.findViewById(R.id.price_txt);
        titleTxt = view.findViewById(R.id.tour_title);
        profitTxt = view.findViewById(R.id.profit_txt);
        tourImg = view.findViewById(R.id.tour_img);
        purchaseBtn = view.findViewById(R.id.purchaseBtn);
        profit = view.findViewById(R.id.profit);
        tour_pinpai = view.findViewById(R.id.tour_pinpai);
        look_all = view.findViewById(R.id.look_all);
        top_lay = view.findViewById(R.id.top_lay);
        off_city = view.findViewById(R.id.off_city);
        child_price_txt = view.findViewById(R.id.child_price_txt);
        child_price_lay = view.findViewById(R.id.child_price_lay);
        wyh_img = view.findViewById(R.id.wyh_img);
    }

    @Override
    public void initData(Object map, int position) {
        // The header block shows on only one row: position 1 when the static is_show_hot flag is
        // set, otherwise position 0. Every other position sets it to GONE, so no row keeps a stale
        // visibility from an earlier bind.
        if(V21NewTourFragment.is_show_hot){
            if (position == 1) {
                top_lay.setVisibility(View.VISIBLE);
            } else {
                top_lay.setVisibility(View.GONE);
            }
        }else{
            if (position == 0) {
                top_lay.setVisibility(View.VISIBLE);
            } else {
                top_lay.setVisibility(View.GONE);
            }
        }

        if (map != null) {
            try {
                // The record is parsed from toString, so it can arrive as a JSONObject or a JSON
                // string. Missing keys read as opt* defaults instead of throwing.
                JSONObject tour = new JSONObject(map.toString());
                // optInt truncates decimal values, so an adult_min_price of 1999.9 is shown as
                // "¥1999".
                int price = tour.optInt("adult_min_price");
                priceTxt.setText("¥" + price);

                // The child price row shows only for a non-blank value that parses above zero.
                // Both "0" and "0.00" hide it.
                if (GeneralUtil.strNotNull(tour.optString("child_min_price")) && Float.parseFloat(tour.optString("child_min_price")) > 0) {
                    child_price_lay.setVisibility(View.VISIBLE);
                    child_price_txt.setText("¥" + tour.optInt("child_min_price"));
                } else {
                    child_price_lay.setVisibility(View.GONE);
                }

                // The badge is hidden when is_favorable is "0" or favorable_money is zero or less.
                // A missing favorable_money reads as NaN, and NaN <= 0 is false, so the badge
                // still shows if is_favorable is anything else. The four leading spaces move the
                // title text when the badge is visible.
                if ("0".equals(tour.optString("is_favorable")) || tour.optDouble("favorable_money") <= 0) {
                    wyh_img.setVisibility(View.GONE);
                    titleTxt.setText(tour.optString("product_name"));
                } else {
                    wyh_img.setVisibility(View.VISIBLE);
                    titleTxt.setText(String.format("    %s", tour.optString("product_name")));
                }

                //出发地
                if (GeneralUtil.strNotNull(tour.optString("f_city_name"))) {
                    off_city.setText(tour.optString("f_city_name") + "出发");
                    off_city.setVisibility(View.VISIBLE);
                } else {
                    off_city.setVisibility(View.GONE);
                }

                // 品牌
                if (GeneralUtil.strNotNull(tour.optString("product_brand"))) {
                    tour_pinpai.setText(tour.optString("product_brand"));
                    tour_pinpai.setVisibility(View.VISIBLE);
                } else {
                    tour_pinpai.setVisibility(View.GONE);
                }
                // 是否有利润权限
                if ((boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
                    String min_profit = tour.optString("min_profit");
                    String max_profit = tour.optString("max_profit");
                    // Blank bounds fall back to "0.00". Equal strings are shown once, otherwise as
                    // a range: "12.00" and "30.00" give "12.00-30.00". The comparison is textual,
                    // so "5" and "5.00" still show as a range.
                    if (!GeneralUtil.strNotNull(min_profit)) {
                        min_profit = "0.00";
                    }
                    if (!GeneralUtil.strNotNull(max_profit)) {
                        max_profit = "0.00";
                    }
                    if (min_profit.equals(max_profit)) {
                        profitTxt.setText(min_profit);
                    } else {
                        profitTxt.setText(min_profit + "-" + max_profit);
                    }
                    profit.setVisibility(View.VISIBLE);

                } else {
                    profit.setVisibility(View.GONE);
                }
                //是否采购
                if ("0".equals(tour.optString("is_purchased"))) {
                    purchaseBtn.setText("采购");
                    purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
                    purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
                    purchaseBtn.setClickable(true);
                    setIntent(map.toString(), tour);//跳转

                } else if ("1".equals(tour.optString("is_purchased"))) {//已采购
                    purchaseBtn.setText("已采购");
                    purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
                    purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    purchaseBtn.setClickable(false);
                } else if ("2".equals(tour.optString("is_purchased"))) {//禁止采购
                    purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
                    purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    purchaseBtn.setText("禁止采购");
                    purchaseBtn.setClickable(false);
                }
                // The button's tag holds this row's position.
                purchaseBtn.setTag(position);
                //图片
                ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")), tourImg, 8f);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Attached even when the record is null. The route fields are read when the click happens,
        // not when the row is bound.
        look_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TourAndCruiseListActivity.class);
                intent.putExtra("route_type_name", NewProductHomeFragment.route_type_name);
                intent.putExtra("route_type", NewProductHomeFragment.route_type);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Binds the purchase click. When auto_shevles is "0", the click opens a library screen with
     * the raw record string: TravelProductLibActivity if is_favorable is not "0", otherwise
     * NewTravelLibActivity. Any other auto_shevles value makes the click purchase directly through
     * travelCaigou using product_id.
     */
    private void setIntent(final String productInfo, final JSONObject tour) {
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(tour.optString("auto_shevles"))) { //非自动上架
                    Intent intent;
                    if (!"0".equals(tour.optString("is_favorable"))) {
                        intent = new Intent(context, TravelProductLibActivity.class);
                    } else {
                        intent = new Intent(context, NewTravelLibActivity.class);
                    }
                    intent.putExtra("activityName", "NewProductHomeFragment");
                    intent.putExtra("productInfo", productInfo);
                    context.startActivity(intent);
                } else {
                    GeneralUtil.travelCaigou(context, tour.optString("product_id"), new GeneralUtil.OnBackTrueAndFalse() {
                        @Override
                        public void isBackTrueAndFalse(boolean isOk) {
                            if (isOk) {
                                GeneralUtil.toastShowCenter(context, "采购成功");
                                // On success the card's adapter is cast to V21TourAdapter and its
                                // fragment reloads the list, which redraws the button as
                                // purchased. This needs the card to be hosted by a V21TourAdapter.
                                V21TourAdapter sellAdpter = (V21TourAdapter) adapter;
                                sellAdpter.fragment.onRefreshing();
                            } else {
                                GeneralUtil.toastShowCenter(context, "采购失败");
                            }
                        }
                    });
                }
            }
        });
    }
}
