/*
 * Binds one product of a search-result list, tour or cruise, to its row and runs its purchase
 * button. initData parses the row JSON once and decides cruise or tour from route_type. That
 * choice and the parsed object go into the click listener, which hands them to purchase. purchase
 * either opens a pricing screen tagged with getActivityName or buys at once through GeneralUtil.
 * After a direct purchase succeeds it calls onPurchased with the row position, so subclasses can
 * change both the return tag and how the list shows the new state.
 */
package com.gallera.v21Version.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.v21Version.adapter.V21SearchProAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * Product row of the product search results (tours and cruises alike): picture, name, departure,
 * adult and child price, profit range and the 采购 button. A product that needs my own price opens
 * the pricing screen, which returns to the result list by {@link #getActivityName()}; any other is
 * purchased at once.
 */
public class V21SearchProCard extends BaseCard {

    private TextView priceTxt, titleTxt, profitTxt, tourPinpai, offCity, childPriceTxt;
    /**
     * profit and childPriceLay are the containers around profitTxt and childPriceTxt, so hiding
     * them hides the labels as well.
     */
    private View profit, topLay, childPriceLay;
    private ImageView tourImg, wyhImg;
    private Button purchaseBtn;

    @Override
    public int getLayoutId() {
        return R.layout.v21_search_product_item;
    }

    @Override
    protected void initView(View view) {
        priceTxt = (TextView) view.findViewById(R.id.price_txt);
        titleTxt = (TextView) view.findViewById(R.id.tour_title);
        profitTxt = (TextView) view.findViewById(R.id.profit_txt);
        tourImg = (ImageView) view.findViewById(R.id.tour_img);
        purchaseBtn = (Button) view.findViewById(R.id.purchaseBtn);
        profit = view.findViewById(R.id.profit);
        tourPinpai = (TextView) view.findViewById(R.id.tour_pinpai);
        offCity = (TextView) view.findViewById(R.id.off_city);
        childPriceTxt = (TextView) view.findViewById(R.id.child_price_txt);
        childPriceLay = view.findViewById(R.id.child_price_lay);
        wyhImg = (ImageView) view.findViewById(R.id.wyh_img);
        // The section header belongs to lists that mix sections; these lists have one.
        topLay = view.findViewById(R.id.top_lay);
        topLay.setVisibility(View.GONE);
    }

    @Override
    public void initData(Object item, final int position) throws Exception {
        if (item == null) {
            return;
        }
        final String productInfo = item.toString();
        final JSONObject tour = new JSONObject(productInfo);
        // Route type "-5" marks a cruise; the same flag later picks the harbour line,
        // ButlerPriceActivity and cruiseCaigou instead of the tour variants.
        final boolean cruise = "-5".equals(tour.optString("route_type"));

        priceTxt.setText("¥" + GeneralUtil.strIntPrice(tour.optString("adult_min_price"), "0"));
        String childPrice = GeneralUtil.strIntPrice(tour.optString("child_min_price"), "0");
        // The child row hides when the formatted child price equals "0", the same text passed to
        // strIntPrice as its fallback.
        if (!"0".equals(childPrice)) {
            childPriceLay.setVisibility(View.VISIBLE);
            childPriceTxt.setText("¥" + childPrice);
        } else {
            childPriceLay.setVisibility(View.GONE);
        }
        // The badge shows only when is_favorable is not "0" and favorable_money is above zero. A
        // missing favorable_money makes optDouble return NaN, and !(NaN > 0) is true, so the badge
        // stays hidden.
        if ("0".equals(tour.optString("is_favorable")) || !(tour.optDouble("favorable_money") > 0)) {
            wyhImg.setVisibility(View.GONE);
            titleTxt.setText(tour.optString("product_name"));
        } else {
            wyhImg.setVisibility(View.VISIBLE);
            // Leading spaces leave room for the discount badge drawn over the title's start.
            titleTxt.setText(String.format("    %s", tour.optString("product_name")));
        }
        if (cruise) {
            offCity.setVisibility(View.GONE);
            tourPinpai.setText(tour.optString("harbor_name") + "出发");
            tourPinpai.setVisibility(View.VISIBLE);
        } else {
            String fromCity = tour.optString("f_city_name");
            offCity.setVisibility(GeneralUtil.strNotNull(fromCity) ? View.VISIBLE : View.GONE);
            offCity.setText(fromCity + "出发");
            String brand = tour.optString("product_brand");
            tourPinpai.setVisibility(GeneralUtil.strNotNull(brand) ? View.VISIBLE : View.GONE);
            tourPinpai.setText(brand);
        }
        if ((Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
            // Missing profits fall back to "0.00". Equal ends show one value, so min "8.00" and
            // max "12.00" show "8.00-12.00", while "12.00" and "12.00" show "12.00".
            String minProfit = GeneralUtil.strNotNull(tour.optString("min_profit")) ? tour.optString("min_profit") : "0.00";
            String maxProfit = GeneralUtil.strNotNull(tour.optString("max_profit")) ? tour.optString("max_profit") : "0.00";
            profitTxt.setText(minProfit.equals(maxProfit) ? minProfit : minProfit + "-" + maxProfit);
            profit.setVisibility(View.VISIBLE);
        } else {
            profit.setVisibility(View.GONE);
        }
        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")), tourImg, 8.0f);

        String purchased = tour.optString("is_purchased");
        // "1" (purchased) and "2" (forbidden) both gray the button and drop its listener, so only
        // other states reach purchase.
        if ("1".equals(purchased) || "2".equals(purchased)) {
            purchaseBtn.setText("1".equals(purchased) ? "已采购" : "禁止采购");
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            purchaseBtn.setOnClickListener(null);
            purchaseBtn.setClickable(false);
        } else {
            purchaseBtn.setText("采购");
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
            purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener keeps the JSON, raw string, cruise flag and position from this
                    // bind.
                    purchase(tour, productInfo, cruise, position);
                }
            });
        }
    }

    private void purchase(JSONObject tour, String productInfo, boolean cruise, final int position) {
        String productId = tour.optString("product_id");
        // auto_shevles "0": the product needs my own price before it is listed.
        if ("0".equals(tour.optString("auto_shevles"))) {
            Intent intent;
            if (cruise) {
                intent = new Intent(context, ButlerPriceActivity.class);
                // For cruises the caller tag travels in the intent's type field rather than as an
                // extra.
                intent.setType(getActivityName());
                intent.putExtra("product_id", productId);
            } else {
                // is_favorable "0" opens NewTravelLibActivity, any other value
                // TravelProductLibActivity; both get the tag and the whole product JSON.
                intent = new Intent(context, "0".equals(tour.optString("is_favorable"))
                        ? NewTravelLibActivity.class : TravelProductLibActivity.class);
                intent.putExtra("activityName", getActivityName());
                intent.putExtra("productInfo", productInfo);
            }
            context.startActivity(intent);
            return;
        }
        // The callback reports the result with a toast, and only a success calls onPurchased with
        // the captured row position.
        GeneralUtil.OnBackTrueAndFalse back = new GeneralUtil.OnBackTrueAndFalse() {
            @Override
            public void isBackTrueAndFalse(boolean ok) {
                if (ok) {
                    GeneralUtil.toastShowCenter(context, "采购成功");
                    onPurchased(position);
                } else {
                    GeneralUtil.toastShowCenter(context, "采购失败");
                }
            }
        };
        if (cruise) {
            GeneralUtil.cruiseCaigou(context, productId, back);
        } else {
            GeneralUtil.travelCaigou(context, productId, back);
        }
    }

    /**
     * Caller tag the pricing screens use to return to this list.
     */
    protected String getActivityName() {
        // Subclasses return their own tag, so the pricing screens go back to their list.
        return "V21SearchListCard";
    }

    /**
     * After a direct purchase the result list reloads, so the row shows its new state.
     */
    protected void onPurchased(int position) {
        ((V21SearchProAdapter) adapter).fragment.onRefreshing();
    }

}
