/*
 * Binds one cruise product into a search-list card: adult and child prices, a marketing badge,
 * departure harbor, a profit range and a purchase button whose look follows is_purchased. A header
 * row, and its "view all" link, is shown only on the first content position, which shifts by one
 * when V21NewTourFragment.is_show_hot is set. Only unpurchased items get a click handler, via
 * setIntent, which either opens a pricing screen or purchases directly and then refreshes the list
 * through the adapter's fragment. The "view all" link reads the current route type from static
 * fields of NewProductHomeFragment.
 */
package com.gallera.v21Version.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.adapter.V21CruiseAdapter;
import com.gallera.v21Version.fragment.V21NewTourFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class V21CruiseListCard extends BaseCard {

    private TextView priceTxt, titleTxt, profitTxt;
    private LinearLayout profit;
    private CusFntTextView tour_pinpai;
    private CusFntTextView off_city;
    private CusFntTextView child_price_txt;
    private Button purchaseBtn;

    private ImageView tourImg;
    private CusFntTextView look_all;
    private LinearLayout top_lay, child_price_lay;
    private ImageView wyh_img;

    public V21CruiseListCard() {
    }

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

        // With the hot section on, the header belongs to position 1, otherwise to position 0;
        // every other position hides it.
        if (V21NewTourFragment.is_show_hot) {
            if (position == 1) {
                top_lay.setVisibility(View.VISIBLE);
            } else {
                top_lay.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                top_lay.setVisibility(View.VISIBLE);
            } else {
                top_lay.setVisibility(View.GONE);
            }

        }
        if (null != map) {
            try {
                JSONObject tour = new JSONObject(map.toString());
                // optInt drops any fraction, so a price of "1299.5" is shown as "¥1299".
                int price = tour.optInt("adult_min_price");
                priceTxt.setText("¥" + price);
                // The child price row appears only when child_min_price is present and parses to a
                // value above 0.
                if (GeneralUtil.strNotNull(tour.optString("child_min_price")) && Float.parseFloat(tour.optString("child_min_price")) > 0) {
                    child_price_lay.setVisibility(View.VISIBLE);
                    child_price_txt.setText("¥" + tour.optInt("child_min_price"));
                } else {
                    child_price_lay.setVisibility(View.GONE);
                }
                // A badge shows for any is_favorable other than "0", and the title then gets four
                // leading spaces.
                if ("0".equals(tour.optString("is_favorable"))) {
                    wyh_img.setVisibility(View.GONE);
                    titleTxt.setText(tour.optString("product_name"));
                } else {
                    wyh_img.setVisibility(View.VISIBLE);
                    titleTxt.setText(String.format("    %s", tour.optString("product_name")));
                }
                tour_pinpai.setText(tour.optString("harbor_name") + "出发");
                tour_pinpai.setVisibility(View.VISIBLE);

                off_city.setVisibility(View.GONE);
                // Missing bounds default to "0.00", so min "0.00" with max "12.00" shows
                // "0.00-12.00", and two empty values show "0.00".
                if ((boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true)) {
                    String min_profit = tour.optString("min_profit");
                    String max_profit = tour.optString("max_profit");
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
                // Only "0" attaches a click handler; "1" and "2" turn the button gray and
                // unclickable, and any other value leaves the button as a previous bind set it.
                if ("0".equals(tour.optString("is_purchased"))) {
                    purchaseBtn.setText("采购");
                    purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
                    purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
                    purchaseBtn.setClickable(true);
                    setIntent(tour);
                } else if ("1".equals(tour.optString("is_purchased"))) {
                    purchaseBtn.setText("已采购");
                    purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
                    purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    purchaseBtn.setClickable(false);
                } else if ("2".equals(tour.optString("is_purchased"))) {
                    purchaseBtn.setTextColor(context.getResources().getColor(R.color.gray_word));
                    purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                    purchaseBtn.setText("禁止采购");
                    purchaseBtn.setClickable(false);
                }
                // The tag holds the adapter position; nothing in this class reads it back.
                purchaseBtn.setTag(position);
                ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")),tourImg,8.0f);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        // Attached even when map is null, so the header link works independently of the item data.
        look_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TourAndCruiseListActivity.class);
                intent.putExtra("route_type_name", NewProductHomeFragment.route_type_name);
                intent.putExtra("route_type", NewProductHomeFragment.route_type);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Wires the purchase click for one tour; it is called only for items not yet purchased.
     */
    private void setIntent(final JSONObject tour) {

        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // An auto_shevles value of "0" sends the user to ButlerPriceActivity to set a
                // price, with an intent type naming the caller; any other value purchases straight
                // away.
                if ("0".equals(tour.optString("auto_shevles"))) {
                    intent = new Intent();
                    intent.setClass(context, ButlerPriceActivity.class);
                    intent.setType("NewProductHomeFragment");
                    intent.putExtra("product_id", tour.optString("product_id"));
                    context.startActivity(intent);
                } else {
                    GeneralUtil.cruiseCaigou(context, tour.optString("product_id"), new GeneralUtil.OnBackTrueAndFalse() {
                        @Override
                        public void isBackTrueAndFalse(boolean isBack) {
                            if (isBack) {
                                GeneralUtil.toastShowCenter(context, "采购成功");
                                // The adapter must be a V21CruiseAdapter whose fragment can
                                // reload; the list refreshes only after a successful purchase.
                                V21CruiseAdapter sellAdpter = (V21CruiseAdapter) adapter;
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
