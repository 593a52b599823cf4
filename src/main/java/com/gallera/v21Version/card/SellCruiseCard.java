package com.gallera.v21Version.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * Binds one cruise row of "my products" (the sell tab's cruise page, the legacy sell tab and the
 * product manager): picture, name, departure harbour, price, profit range, state, the check mark
 * of edit mode, and 上架 / 改价 through the butler price screen. Cruise status 2 is on sale.
 */
public class SellCruiseCard extends BaseCard {

    /** Request code for the butler price screen; the host refreshes on RESULT_OK. */
    public static final int REQUEST_BUTLER_PRICE = 1;

    private ImageView selectImg;
    private ImageView tourImg;
    private TextView titleTxt;
    private TextView harborTxt;
    private TextView priceTxt;
    private View profitLay;
    private TextView profitTxt;
    private TextView stateTxt;
    private Button priceBtn;

    @Override
    public int getLayoutId() {
        return R.layout.item_sell_cruise_layout;
    }

    @Override
    protected void initView(View root) {
        selectImg = (ImageView) root.findViewById(R.id.selectImg);
        tourImg = (ImageView) root.findViewById(R.id.tour_img);
        titleTxt = (TextView) root.findViewById(R.id.tour_title);
        harborTxt = (TextView) root.findViewById(R.id.tour_pinpai);
        priceTxt = (TextView) root.findViewById(R.id.tv_salePrice);
        profitLay = root.findViewById(R.id.fen_lay);
        profitTxt = (TextView) root.findViewById(R.id.fen_txt);
        stateTxt = (TextView) root.findViewById(R.id.stateTextView);
        priceBtn = (Button) root.findViewById(R.id.updateBtn);
    }

    @Override
    public void initData(Object item, int position) throws Exception {
        if (item == null) {
            return;
        }
        // The row is parsed from its toString(); text that is not a JSON object throws out of
        // initData.
        final JSONObject cruise = new JSONObject(item.toString());
        // The list puts "edit" on every row in edit mode and "select" on the ticked ones.
        if (cruise.optBoolean("edit")) {
            selectImg.setVisibility(View.VISIBLE);
            selectImg.setImageResource(cruise.optBoolean("select")
                    ? R.drawable.img_blue_selected : R.drawable.img_uncheck_gray);
        } else {
            selectImg.setVisibility(View.GONE);
        }
        titleTxt.setText(cruise.optString("product_name"));
        String harbor = cruise.optString("harbor_name");
        // A cruise without a harbour hides the line rather than showing "出发" alone.
        if (GeneralUtil.strNotNull(harbor)) {
            harborTxt.setText(harbor + "出发");
            harborTxt.setVisibility(View.VISIBLE);
        } else {
            harborTxt.setVisibility(View.GONE);
        }
        // The price goes through strIntPrice with "0" as the fallback, so the label reads at least
        // "¥0".
        priceTxt.setText("¥" + GeneralUtil.strIntPrice(cruise.optString("adult_min_price"), "0"));
        // The profit shows unless the "is_show_profit" setting was stored as false.
        if ((Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
            String minProfit = GeneralUtil.strIntPrice(cruise.optString("min_profit"), "0");
            String maxProfit = GeneralUtil.strIntPrice(cruise.optString("max_profit"), "0");
            // Equal ends show one value, e.g. "120"; otherwise they show a range, e.g. "80-120".
            profitTxt.setText(minProfit.equals(maxProfit) ? minProfit : minProfit + "-" + maxProfit);
            profitLay.setVisibility(View.VISIBLE);
        } else {
            profitLay.setVisibility(View.GONE);
        }
        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(cruise.optString("thumb")), tourImg, 8.0f);

        final String productId = cruise.optString("product_id");
        // Any status other than 2, including a missing one read as 0, is treated as not on sale.
        if (2 == cruise.optInt("status")) {
            stateTxt.setVisibility(View.GONE);
            priceBtn.setText("改价");
            // Each branch sets its own listener, so a rebound row never keeps the action of its
            // other state.
            priceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openButlerPrice(productId, null);
                }
            });
        } else {
            stateTxt.setVisibility(View.VISIBLE);
            stateTxt.setText("未上架");
            priceBtn.setText("上架");
            priceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" asks the butler price screen to put the product on sale.
                    openButlerPrice(productId, "1");
                }
            });
        }
    }

    /**
     * Opens the butler price screen for one cruise; the activity hosting the list gets the result.
     */
    protected void openButlerPrice(String productId, String type) {
        Intent intent = new Intent(context, ButlerPriceActivity.class);
        intent.putExtra("product_id", productId);
        // A product already on sale is opened without a "type" extra.
        if (type != null) {
            intent.putExtra("type", type);
        }
        // Only an Activity context can deliver the result back to the host. Any other context
        // needs FLAG_ACTIVITY_NEW_TASK to start the screen, and then no result arrives.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_BUTLER_PRICE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
