/*
 * Binds one row of the footprint product list from a JSON model, using the same layout as
 * CollectCard. initData handles the end-of-list marker, edit-mode selection and the divider, and
 * it always fills the row as a tour product, with no cruise branch. fillTourData sets the image,
 * badge, title, profit, prices and the purchase button. A click on that button either opens a
 * product library screen for a result, or purchases directly and then reloads the list through the
 * adapter's fragment. context and adapter come from BaseCard.
 */
package com.gallera.newrevision.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.newrevision.activity.FootPrintActivity;
import com.gallera.newrevision.adapter.FooterProductAdapter;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;

import org.json.JSONObject;

//足迹
public class FooterProductCard extends BaseCard {
    /**
     * These views are found once in initView and reused by later initData calls, so each binding
     * must reset whatever an earlier row may have changed.
     */
    private CusFntTextView profitTxt, priceTxt, titleTxt;
    private TextView child_price_txt;
    private ImageView iconImg;
    private CusFntButton purchaseBtn;
    private View line, finishedLinear;
    private LinearLayout coll_item_linear;
    private ImageView selectImg;
    private LinearLayout child_price_lay;
    private ImageView wyh_img;//特惠标识

    @Override
    public int getLayoutId() {
        return R.layout.item_collect_card;
    }

    @Override
    protected void initView(View view) {
        selectImg = (ImageView) view.findViewById(R.id.select_img);
        coll_item_linear = (LinearLayout) view.findViewById(R.id.coll_item_linear);
        iconImg = (ImageView) view.findViewById(R.id.collect_img);
        titleTxt = (CusFntTextView) view.findViewById(R.id.collect_title);
        profitTxt = (CusFntTextView) view.findViewById(R.id.profit_txt);
        priceTxt = (CusFntTextView) view.findViewById(R.id.price_txt);
        purchaseBtn = (CusFntButton) view.findViewById(R.id.purchaseBtn);
        line = view.findViewById(R.id.line_view);
        finishedLinear = view.findViewById(R.id.finish_loaded);
        child_price_txt = (TextView) view.findViewById(R.id.child_price_txt);
        child_price_lay = (LinearLayout) view.findViewById(R.id.child_price_lay);
        wyh_img = (ImageView) view.findViewById(R.id.wyh_img);
    }

    @Override
    public void initData(final Object model, final int position) throws Exception {
        if (model != null) {
            // The model is reparsed from its string form; a value that is not JSON object text
            // makes the constructor throw JSONException, which initData passes on.
            final JSONObject obj = new JSONObject(model.toString());
            // finish true marks the end-of-list row: only the finished view shows, and the divider
            // is hidden.
            if (obj.optBoolean("finish")) {
                coll_item_linear.setVisibility(View.GONE);
                finishedLinear.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            } else {
                coll_item_linear.setVisibility(View.VISIBLE);
                finishedLinear.setVisibility(View.GONE);
                // The selection icon shows only in edit mode, with its image chosen by select.
                if (obj.optBoolean("edit")) {
                    selectImg.setVisibility(View.VISIBLE);
                    if (obj.optBoolean("select")) {
                        selectImg.setImageResource(R.drawable.time_select);
                    } else {
                        selectImg.setImageResource(R.drawable.time_normal);
                    }
                } else {
                    selectImg.setVisibility(View.GONE);
                }
                // Every row, whatever its product_category, is filled as a tour product.
                fillTourData(obj);
                // The divider shows under every row but the last; with 3 items, position 2 gives 3
                // < 3, which is false, so it is hidden.
                if (position + 1 < adapter.getCount()) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
            }
        }
    }

    /*境内，境外，国内数据*/
    private void fillTourData(final JSONObject obj) {
        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(obj.optString("thumb")), iconImg, 8);
        // There is no has check here, so a missing favorable_money gives NaN, which fails <= 0,
        // and the badge then depends on is_favorable alone.
        if (("0").equals(obj.optString("is_favorable")) || obj.optDouble("favorable_money") <= 0) {
            wyh_img.setVisibility(View.GONE);
            titleTxt.setText(obj.optString("product_name"));
        } else {
            wyh_img.setVisibility(View.VISIBLE);
            titleTxt.setText(String.format("    %s", obj.optString("product_name")));
        }

        // Equal ends show one value, such as "30", and unequal ends a range, such as "30-60"; both
        // missing are "" and show empty text.
        String min = obj.optString("min_profit");
        String max = obj.optString("max_profit");
        if (min.equals(max)) {
            profitTxt.setText(min);
        } else {
            profitTxt.setText(min + "-" + max);
        }
        // optInt drops fractions and gives 0 when the value is missing, so 88.5 shows as ¥88 and a
        // missing price as ¥0.
        priceTxt.setText("¥" + obj.optInt("adult_min_price"));
        // A child price of 0 or a missing one hides the child price row.
        if (obj.optInt("child_min_price") == 0) {
            child_price_lay.setVisibility(View.GONE);
        } else {
            child_price_lay.setVisibility(View.VISIBLE);
            child_price_txt.setText("¥" + obj.optInt("child_min_price"));
        }
        // Statuses "1" purchased and "6" purchase forbidden disable the button, while "2" stays
        // enabled with a re-purchase label; anything else is a normal purchase, and every branch
        // sets enabled, so reused rows are reset.
        String status = obj.optString("is_purchased");
        if (("1").equals(status)) {
            purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.prompt_word));
            purchaseBtn.setText("已采购");
            purchaseBtn.setEnabled(false);

        } else if (("2").equals(status)) {
            purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
            purchaseBtn.setTextColor(context.getResources().getColor(R.color.red));
            purchaseBtn.setText("重新采购");
            purchaseBtn.setEnabled(true);
        } else if (("6").equals(status)) {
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

        // The listener is always attached, but it fires only while the button is enabled.
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(obj.optString("auto_shevles"))) {
                    Intent intent;
                    // Any is_favorable other than "0", including a missing one, opens
                    // TravelProductLibActivity; "0" opens NewTravelLibActivity.
                    if (!"0".equals(obj.optString("is_favorable"))) {
                        intent = new Intent(context, TravelProductLibActivity.class);
                    } else {
                        intent = new Intent(context, NewTravelLibActivity.class);
                    }
                    intent.putExtra("productInfo", obj.toString());
                    // activityName tags the caller as "FooterCard"; context must be a
                    // FootPrintActivity for the cast to hold, and request code 0 is used.
                    intent.putExtra("activityName", "FooterCard");
                    ((FootPrintActivity) context).startActivityForResult(intent, 0);
                } else {
                    // Other auto_shevles values purchase at once through travelCaigou; on success
                    // the list reloads through the fragment of the adapter, which must be a
                    // FooterProductAdapter.
                    GeneralUtil.travelCaigou(context, obj.optString("product_id"), new GeneralUtil.OnBackTrueAndFalse() {
                        @Override
                        public void isBackTrueAndFalse(boolean isOk) {
                            if (isOk) {
                                GeneralUtil.toastShowCenter(context, "采购成功");
                                FooterProductAdapter sellAdpter = (FooterProductAdapter) adapter;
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
