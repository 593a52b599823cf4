/*
 * Binds one product JSON object into the shared product row. It first decides cruise versus tour
 * by whether the object has an is_storage key, which selects the subtitle field, the state field
 * and the purchase target. Profit visibility follows a stored preference read on every bind. The
 * purchase listener is attached only for buyable states, and the launch goes through the hosting
 * shop activity's start_Activity when the context is one of the two shops.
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
import com.gallera.newrevision.activity.SupplierShopActivity;
import com.gallera.newrevision.activity.supplier.SupplierShopActivity1;
import com.gallera.newrevision.fragment.SupplierShopFragment1;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * Product row of the legacy supplier shops (SupplierShopActivity, SupplierShopActivity1): picture,
 * name, brand or departure harbour, price, profit and the purchase button. Tours carry
 * "purchase_status" (5 buy, 1 bought, 2 buy again, 6 forbidden) and are priced in the product
 * library; cruises carry "is_storage" (0 buy, 1 bought, 2 buy again, 3 forbidden) and are priced
 * in the butler price screen. Both are opened for a result so the shop can reload afterwards.
 */
public class SupplierShopListTwo extends BaseCard {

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
        if (item == null) {
            return;
        }
        final JSONObject product = new JSONObject(item.toString());
        // Presence, not value, decides: an object with is_storage set to any value, even an empty
        // one, counts as a cruise.
        final boolean isCruise = product.has("is_storage");
        titleTxt.setText(product.optString("product_name"));
        String sub = isCruise ? product.optString("harbor_name") : product.optString("product_brand");
        // Only a cruise harbour gets the "出发" suffix, so harbour "X" shows "X出发" while a brand is
        // shown as is; an empty value hides the line.
        subTxt.setText(isCruise && GeneralUtil.strNotNull(sub) ? sub + "出发" : sub);
        subTxt.setVisibility(GeneralUtil.strNotNull(sub) ? View.VISIBLE : View.GONE);
        // A present min_price key wins even when empty; adult_min_price is read only when that key
        // is absent.
        String price = product.has("min_price") ? product.optString("min_price") : product.optString("adult_min_price");
        priceTxt.setText("¥" + GeneralUtil.strIntPrice(price, "0"));
        // Profit is shown by default when the preference was never stored.
        if ((Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
            String min = GeneralUtil.strNotNull(product.optString("min_profit")) ? product.optString("min_profit") : "0";
            String max = GeneralUtil.strNotNull(product.optString("max_profit")) ? product.optString("max_profit") : "0";
            // Missing bounds count as "0". Min 50 and max 80 show "利润：50-80", equal bounds show a
            // single value, and a min of 50 with no max gives "利润：50-0".
            profitTxt.setText("利润：" + (min.equals(max) ? min : min + "-" + max));
            profitTxt.setVisibility(View.VISIBLE);
        } else {
            profitTxt.setVisibility(View.GONE);
        }
        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(product.optString("thumb")), productImg, 8);

        String state = isCruise ? product.optString("is_storage") : product.optString("purchase_status");
        boolean canBuy;
        if (isCruise) {
            // Any state outside the listed codes, including a missing field, falls to the disabled
            // "禁止采购" button.
            canBuy = "0".equals(state) || "2".equals(state);
            setButton(canBuy, "0".equals(state) ? "采购" : "2".equals(state) ? "重新采购"
                    : "1".equals(state) ? "已采购" : "禁止采购");
        } else {
            canBuy = "5".equals(state) || "2".equals(state);
            setButton(canBuy, "5".equals(state) ? "采购" : "2".equals(state) ? "重新采购"
                    : "1".equals(state) ? "已采购" : "禁止采购");
        }
        purchaseBtn.setOnClickListener(!canBuy ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (isCruise) {
                    intent = new Intent(context, ButlerPriceActivity.class);
                    intent.putExtra("product_id", product.optString("product_id"));
                } else {
                    // Only an explicit "0" picks NewTravelLibActivity; a missing is_favorable
                    // reads as an empty string and goes to TravelProductLibActivity.
                    if (!"0".equals(product.optString("is_favorable"))) {
                        intent = new Intent(context, TravelProductLibActivity.class);
                    } else {
                        intent = new Intent(context, NewTravelLibActivity.class);
                    }
                    intent.putExtra("activityName", "SupplierShopActivity");
                    intent.putExtra("productInfo", product.toString());
                }
                if (context instanceof SupplierShopActivity) {
                    ((SupplierShopActivity) context).start_Activity(intent);
                } else if (context instanceof SupplierShopActivity1) {
                    // Only the SupplierShopActivity1 path raises the static
                    // SupplierShopFragment1.is_refresh_shop flag, and it does so before launching.
                    SupplierShopFragment1.is_refresh_shop = true;
                    ((SupplierShopActivity1) context).start_Activity(intent);
                } else {
                    // Any other host starts the screen directly, without a shop's own
                    // start_Activity.
                    context.startActivity(intent);
                }
            }
        });
        // Set last because setOnClickListener marks the view clickable even when given null, so a
        // disabled button would otherwise still take taps.
        purchaseBtn.setClickable(canBuy);
    }

    /**
     * Styles the button only; initData sets the listener and clickability.
     */
    private void setButton(boolean canBuy, String text) {
        purchaseBtn.setText(text);
        purchaseBtn.setTextColor(context.getResources().getColor(canBuy ? R.color.red : R.color.gray_word));
        purchaseBtn.setBackgroundResource(canBuy ? R.drawable.red_btn_round_bg : R.drawable.gray_btn_round_bg);
    }
}
