/*
 * Turns one product JSON item into the row's texts, image and purchase button, then sends a
 * purchase click either to a pricing screen or to a direct-buy helper. initView must run first
 * because initData writes into the views it looks up. initData captures the parsed product and its
 * cruise flag for the click handler. purchase reports direct-buy results through a callback that
 * reaches the owning list through the inherited adapter cast to WeiYuiHuiListAdapter, so the card
 * only works inside that adapter.
 */
package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.newrevision.adapter.WeiYuiHuiListAdapter;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * Row of the theme-zone list (唯游惠, WeiYouHuiListActivity): picture, name, departure city, price,
 * discount, profit and the purchase button, whose state follows "is_purchased" (0 buy, 1 bought,
 * 2 forbidden). A product with "auto_shevles" "0" is priced first (tours in the product library
 * with the "WeiYouHuiListCard" tag, cruises in the butler price screen); any other is bought at
 * once and the list reloads on success.
 */
public class WeiYouHuiListCard extends BaseCard {

    /**
     * Filled by initView from the row layout; initData assumes they are already set and non-null.
     */
    private ImageView productImg;
    private TextView titleTxt;
    private TextView subTxt;
    private TextView priceTxt;
    private TextView profitTxt;
    private Button purchaseBtn;

    @Override
    public int getLayoutId() {
        return R.layout.item_product_row;
    }

    @Override
    protected void initView(View root) {
        productImg = (ImageView) root.findViewById(R.id.product_img);
        titleTxt = (TextView) root.findViewById(R.id.product_title);
        subTxt = (TextView) root.findViewById(R.id.product_sub);
        priceTxt = (TextView) root.findViewById(R.id.product_price);
        profitTxt = (TextView) root.findViewById(R.id.product_profit);
        purchaseBtn = (Button) root.findViewById(R.id.product_btn);
    }

    @Override
    public void initData(Object item, int position) throws Exception {
        // A null item returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }
        // The item is parsed from its toString(), so a JSONObject or a JSON string both work; any
        // other text throws JSONException out of initData.
        final JSONObject product = new JSONObject(item.toString());
        final boolean isCruise = "-5".equals(product.optString("route_type"));
        titleTxt.setText(product.optString("product_name"));
        String from = isCruise ? product.optString("harbor_name") : product.optString("f_city_name");
        // Example: f_city_name "杭州" gives "杭州出发"; an empty city leaves the subtitle empty at this
        // point.
        String sub = GeneralUtil.strNotNull(from) ? from + "出发" : "";
        // optDouble falls back to 0 for a missing or non-numeric favorable_money, so no discount
        // is shown; the two-space gap is added only when a city text came first.
        if (product.optDouble("favorable_money", 0) > 0) {
            sub = sub + (sub.length() > 0 ? "  " : "") + "立减¥" + GeneralUtil.strIntPrice(product.optString("favorable_money"), "0");
        }
        subTxt.setText(sub);
        // Hidden when neither a departure place nor a discount was found.
        subTxt.setVisibility(sub.length() > 0 ? View.VISIBLE : View.GONE);
        priceTxt.setText("¥" + GeneralUtil.strIntPrice(product.optString("adult_min_price"), "0"));
        if ((Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
            // Example: min_profit "100" and max_profit "300" give "利润：100-300"; equal values give
            // one number, and values rejected by strNotNull count as "0".
            String min = GeneralUtil.strNotNull(product.optString("min_profit")) ? product.optString("min_profit") : "0";
            String max = GeneralUtil.strNotNull(product.optString("max_profit")) ? product.optString("max_profit") : "0";
            profitTxt.setText("利润：" + (min.equals(max) ? min : min + "-" + max));
            profitTxt.setVisibility(View.VISIBLE);
        } else {
            profitTxt.setVisibility(View.GONE);
        }
        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(product.optString("thumb")), productImg, 8);

        // optInt returns 0 when is_purchased is missing, so such a row is purchasable; any value
        // other than 0 or 1 is shown as forbidden.
        int state = product.optInt("is_purchased");
        final boolean canBuy = state == 0;
        purchaseBtn.setText(state == 0 ? "采购" : state == 1 ? "已采购" : "禁止采购");
        purchaseBtn.setTextColor(context.getResources().getColor(canBuy ? R.color.red : R.color.gray_word));
        purchaseBtn.setBackgroundResource(canBuy ? R.drawable.red_btn_round_bg : R.drawable.gray_btn_round_bg);
        purchaseBtn.setOnClickListener(!canBuy ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(product, isCruise);
            }
        });
        // Runs after setOnClickListener because View.setOnClickListener makes a view clickable
        // even when given null; this call switches it back off for bought and forbidden rows.
        purchaseBtn.setClickable(canBuy);
    }

    private void purchase(JSONObject product, boolean isCruise) {
        String productId = product.optString("product_id");
        // Only the direct-buy paths use this callback; the pricing screens started below send no
        // result back here.
        GeneralUtil.OnBackTrueAndFalse onBack = new GeneralUtil.OnBackTrueAndFalse() {
            @Override
            public void isBackTrueAndFalse(boolean isOk) {
                if (isOk) {
                    GeneralUtil.toastShowCenter(context, "采购成功");
                    WeiYuiHuiListAdapter listAdapter = (WeiYuiHuiListAdapter) adapter;
                    // The adapter's fragment may be null, in which case success only shows the
                    // toast and the list is not reloaded.
                    if (listAdapter.fragment != null) {
                        listAdapter.fragment.onRefreshing();
                    }
                } else {
                    GeneralUtil.toastShowCenter(context, "采购失败");
                }
            }
        };
        if (isCruise) {
            // Only the exact string "0" sends the user to pricing; a missing auto_shevles reads as
            // "" and buys directly.
            if ("0".equals(product.optString("auto_shevles"))) {
                Intent intent = new Intent(context, ButlerPriceActivity.class);
                intent.putExtra("product_id", productId);
                context.startActivity(intent);
            } else {
                GeneralUtil.cruiseCaigou(context, productId, onBack);
            }
        } else {
            if ("0".equals(product.optString("auto_shevles"))) {
                Intent intent;
                // An is_favorable other than "0", including a missing value, opens
                // TravelProductLibActivity; "0" opens NewTravelLibActivity. Both get the whole
                // product JSON and the card's tag.
                if (!"0".equals(product.optString("is_favorable"))) {
                    intent = new Intent(context, TravelProductLibActivity.class);
                } else {
                    intent = new Intent(context, NewTravelLibActivity.class);
                }
                intent.putExtra("activityName", "WeiYouHuiListCard");
                intent.putExtra("productInfo", product.toString());
                context.startActivity(intent);
            } else {
                GeneralUtil.travelCaigou(context, productId, onBack);
            }
        }
    }
}
