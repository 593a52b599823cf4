/*
 * Binds one tour JSON object into the shared product row; it is the tour-only counterpart of the
 * shop product row, with the button styling inlined. The purchase listener exists only for states
 * 5 and 2. The launch goes through TourHotListActivity.start_Activity when that activity hosts the
 * row, and through a plain startActivity otherwise.
 */
package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.newrevision.activity.TourHotListActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * Row of the platform hot-product list (TourHotListActivity): picture, name, brand, price, profit
 * and the purchase button, whose state follows "purchase_status" (5 buy, 1 bought, 2 buy again,
 * 6 forbidden). Buying opens the product library with the "TourHotListCard" tag, so the price
 * screen comes back to the hot list and reloads it.
 */
public class TourHotListCard extends BaseCard {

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
        final JSONObject tour = new JSONObject(item.toString());
        titleTxt.setText(tour.optString("product_name"));
        String brand = tour.optString("product_brand");
        subTxt.setText(brand);
        // An empty brand hides the line; the text is set either way.
        subTxt.setVisibility(GeneralUtil.strNotNull(brand) ? View.VISIBLE : View.GONE);
        // A present min_price key wins even if empty; adult_min_price is used only when that key
        // is absent.
        String price = tour.has("min_price") ? tour.optString("min_price") : tour.optString("adult_min_price");
        priceTxt.setText("¥" + GeneralUtil.strIntPrice(price, "0"));
        // Profit shows unless the stored is_show_profit preference is false; it defaults to true.
        if ((Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
            String min = GeneralUtil.strNotNull(tour.optString("min_profit")) ? tour.optString("min_profit") : "0";
            String max = GeneralUtil.strNotNull(tour.optString("max_profit")) ? tour.optString("max_profit") : "0";
            // Missing bounds become "0": min 30 and max 30 give "利润：30", while min 30 and max 60
            // give "利润：30-60".
            profitTxt.setText("利润：" + (min.equals(max) ? min : min + "-" + max));
            profitTxt.setVisibility(View.VISIBLE);
        } else {
            profitTxt.setVisibility(View.GONE);
        }
        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")), productImg, 8);

        String state = tour.optString("purchase_status");
        // Any other status, including a missing one, gives the disabled "禁止采购" style and no
        // listener; "1" also disables the button but labels it "已采购".
        final boolean canBuy = "5".equals(state) || "2".equals(state);
        purchaseBtn.setText("5".equals(state) ? "采购" : "2".equals(state) ? "重新采购"
                : "1".equals(state) ? "已采购" : "禁止采购");
        purchaseBtn.setTextColor(context.getResources().getColor(canBuy ? R.color.red : R.color.gray_word));
        purchaseBtn.setBackgroundResource(canBuy ? R.drawable.red_btn_round_bg : R.drawable.gray_btn_round_bg);
        purchaseBtn.setOnClickListener(!canBuy ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only an explicit "0" picks NewTravelLibActivity; a missing is_favorable reads as
                // an empty string and opens TravelProductLibActivity.
                if (!"0".equals(tour.optString("is_favorable"))) {
                    intent = new Intent(context, TravelProductLibActivity.class);
                } else {
                    intent = new Intent(context, NewTravelLibActivity.class);
                }
                intent.putExtra("activityName", "TourHotListCard");
                // The whole tour object travels as its JSON text, so the library screen receives
                // every field of the row, not just ids.
                intent.putExtra("productInfo", tour.toString());
                if (context instanceof TourHotListActivity) {
                    ((TourHotListActivity) context).start_Activity(intent);
                } else {
                    // Any other host starts the library directly, bypassing
                    // TourHotListActivity.start_Activity.
                    context.startActivity(intent);
                }
            }
        });
        // Set after the listener because setOnClickListener makes the button clickable even with a
        // null listener; this turns clickability back off for disabled states.
        purchaseBtn.setClickable(canBuy);
    }
}
