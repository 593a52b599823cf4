/*
 * Binds one product row in the search-all list: prices, discount badge, departure city or harbour,
 * brand, profit range, thumbnail and a purchase button whose look and action depend on
 * "is_purchased". The section header is shown only on the first product row. That row is position
 * 1 while V21SearchAllFragment.is_show_hot is set and position 0 otherwise. Rows with route type
 * "-5" are treated as cruises: they show the harbour instead of city and brand, and purchase
 * through the cruise flow. Purchase either opens a pricing or library screen through the hosting
 * V21SearchAllActivity, or buys directly and refreshes the fragment reached through
 * V21SearchAllAdapter.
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
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.adapter.V21SearchAllAdapter;
import com.gallera.v21Version.fragment.V21SearchAllFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部产品
 */
public class V21SearchAllListCard extends BaseCard {
    private TextView priceTxt, titleTxt, profitTxt;
    private ImageView tourImg;
    private Button purchaseBtn;
    private LinearLayout profit;
    private CusFntTextView tour_pinpai, off_city, child_price_txt;
    private LinearLayout top_lay, child_price_lay;
    private TextView title, look_all;
    private ImageView wyh_img;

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
        profit = (LinearLayout) view.findViewById(R.id.profit);
        tour_pinpai = view.findViewById(R.id.tour_pinpai);
        off_city = view.findViewById(R.id.off_city);
        child_price_txt = view.findViewById(R.id.child_price_txt);
        top_lay = view.findViewById(R.id.top_lay);
        title = view.findViewById(R.id.title);
        look_all = view.findViewById(R.id.look_all);
        // The header text and hidden "look all" link are fixed per card, so they are set once here
        // instead of on every bind.
        title.setText("全部产品");
        look_all.setVisibility(View.GONE);
        child_price_lay = view.findViewById(R.id.child_price_lay);
        wyh_img = view.findViewById(R.id.wyh_img);

    }

    @Override
    public void initData(Object dictionary, final int position) {
        // Picks which row index carries the header, depending on whether the fragment shows the
        // hot section.
        if (V21SearchAllFragment.is_show_hot) {
            if (position == 1) {
                top_lay.setVisibility(View.VISIBLE);
            } else {
                top_lay.setVisibility(View.GONE);
            }
        }else {
            if (position == 0) {
                top_lay.setVisibility(View.VISIBLE);
            } else {
                top_lay.setVisibility(View.GONE);
            }
        }

        if (null != dictionary) {
            try {
                JSONObject tour = new JSONObject(dictionary.toString());

                // optInt gives 0 when the key is missing, so such a product shows "¥0".
                int price = tour.optInt("adult_min_price");
                priceTxt.setText("¥" + price);
                // Child price is shown only for a non-empty value above zero. For example "120.5"
                // passes the parseFloat check and displays as "¥120", because optInt drops the
                // fraction.
                if (GeneralUtil.strNotNull((tour.optString("child_min_price")))) {
                    if (Float.parseFloat(tour.optString("child_min_price")) > 0) {
                        child_price_lay.setVisibility(View.VISIBLE);
                        child_price_txt.setText("¥" + tour.optInt("child_min_price"));
                    } else {
                        child_price_lay.setVisibility(View.GONE);
                    }

                } else {
                    child_price_lay.setVisibility(View.GONE);
                }

                // The badge is hidden when "is_favorable" is "0" or the discount is not positive.
                // A missing "favorable_money" gives NaN, which fails the <= test, so the badge
                // then depends on "is_favorable" alone.
                if ("0".equals(tour.optString("is_favorable")) || (tour.optDouble("favorable_money") <= 0)) {
                    wyh_img.setVisibility(View.GONE);
                    titleTxt.setText(tour.optString("product_name"));
                } else {
                    wyh_img.setVisibility(View.VISIBLE);
                    // The four leading spaces offset the title when the badge image is visible.
                    titleTxt.setText(String.format("    %s", tour.optString("product_name")));
                }
                // Cruise rows reuse the brand view for "<harbour>出发" and drop the departure city.
                if ("-5".equals(tour.optString("route_type"))) {
                    off_city.setVisibility(View.GONE);
                    tour_pinpai.setText(tour.optString("harbor_name") + "出发");
                    tour_pinpai.setVisibility(View.VISIBLE);
                } else {
                    if (GeneralUtil.strNotNull(tour.optString("f_city_name"))) {
                        off_city.setText(  tour.optString("f_city_name") + "出发");
                        off_city.setVisibility(View.VISIBLE);
                    } else {
                        off_city.setVisibility(View.GONE);
                    }

                    if (GeneralUtil.strNotNull(tour.optString("product_brand"))) {
                        tour_pinpai.setText(  tour.optString("product_brand"));
                        tour_pinpai.setVisibility(View.VISIBLE);
                    } else {
                        tour_pinpai.setVisibility(View.GONE);
                    }
                }
                // Profit shows by default when no preference was ever saved.
                Boolean is_show_profit = (Boolean) SharedPreferencesUtils.getParam(context, "is_show_profit", true);
                if (is_show_profit) {
                    String min_profit = tour.optString("min_profit");
                    String max_profit = tour.optString("max_profit");
                    // Missing bounds fall back to "0.00". For example, min "12.00" and max "30.00"
                    // show "12.00-30.00", while equal bounds show a single value.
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
                // Only the "0" state makes the button clickable and attaches a purchase listener.
                // "1" and "2" grey it out and disable clicks. Any other value leaves the button as
                // the previous bind left it.
                if ("0".equals(tour.optString("is_purchased"))) {
                    purchaseBtn.setText("采购");
                    purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
                    purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
                    purchaseBtn.setClickable(true);
                    if ("-5".equals(tour.optString("route_type"))) {
                        setCruiseIntent(tour);
                    } else {
                        setIntent(dictionary.toString(), tour);
                    }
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
                // Tags the button with the row index for code that reads it from the view.
                purchaseBtn.setTag(position);
                // Loads the thumbnail with a corner radius of 8 after the relative path is turned
                // into a full URL.
                ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(tour.optString("thumb")), tourImg, 8);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //采购
    private void setIntent(final String productInfo, final JSONObject tour) {
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" routes to a library screen for manual setup. Any other value purchases at
                // once through travelCaigou.
                if ("0".equals(tour.optString("auto_shevles"))) {
                    Intent intent;
                    // Favourable products go to TravelProductLibActivity and the rest go to
                    // NewTravelLibActivity.
                    if (!"0".equals(tour.optString("is_favorable"))) {
                        intent = new Intent(context, TravelProductLibActivity.class);
                    } else {
                        intent = new Intent(context, NewTravelLibActivity.class);
                    }
                    intent.putExtra("activityName", "V21SearchAllCard");
                    intent.putExtra("productInfo", productInfo);
                    ((V21SearchAllActivity) context).start_Activity(intent);
                } else {
                    GeneralUtil.travelCaigou(context, tour.optString("product_id"), new GeneralUtil.OnBackTrueAndFalse() {
                        @Override
                        public void isBackTrueAndFalse(boolean flag) {
                            if (flag) {
                                GeneralUtil.toastShowCenter(context, "采购成功");
                                // After a successful purchase the fragment behind the list adapter
                                // reloads, so the row rebinds with its new purchase state.
                                V21SearchAllAdapter sellAdpter = (V21SearchAllAdapter) adapter;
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

    //采购
    private void setCruiseIntent(final JSONObject tour) {
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(tour.optString("auto_shevles"))) {
                    Intent intent = new Intent();
                    intent.setClass(context, ButlerPriceActivity.class);
                    // The intent type carries a caller label here instead of a MIME type.
                    intent.setType("V21SearchAllCard");
                    intent.putExtra("product_id", tour.optString("product_id"));
                    ((V21SearchAllActivity) context).start_Activity(intent);
                } else {
                    GeneralUtil.cruiseCaigou(context, tour.optString("product_id"), new GeneralUtil.OnBackTrueAndFalse() {
                        @Override
                        public void isBackTrueAndFalse(boolean flag) {
                            if (flag) {
                                GeneralUtil.toastShowCenter(context, "采购成功");
                                V21SearchAllAdapter sellAdpter = (V21SearchAllAdapter) adapter;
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
