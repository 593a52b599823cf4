/*
 * Draws one supplier product row and drives its purchase button. The constructor inflates
 * supplier_product_list_item into this layout and keeps references to its child views. initData
 * fills in the labels, a discount badge, an optional profit range and the adult and child prices
 * from a SupplierItemInfo. It also sets the button's look from is_purchased and attaches a click
 * handler. That handler either opens a pricing or product-library screen or buys the product at
 * once through GeneralUtil, depending on route_type and auto_shevles.
 */
package com.gallera.v21Version.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.gallera.cruise.activity.ButlerPriceActivity;
import com.gallera.newTravelLib.NewTravelLibActivity;
import com.gallera.tour.activity.calendar_activity.TravelProductLibActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.bean.SupplierItemInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.utils.ParseString;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;

/**
 * Product row for the supplier shop lists; in the V22 list activity it refreshes that list after
 * a direct purchase.
 */
public class SupplierShopProductItem extends RelativeLayout {


    public ImageView tourImg;
    public CusFntTextView tourTitle;
    public CusFntTextView tourPinpai;
    public CusFntTextView offCity;
    public ImageView wyhImg;
    public FrameLayout imgLay;
    public CusFntTextView priceTxt,childPriceTxt,profitTxt;
    public LinearLayout priceLay, childPriceLay, profit;
    public CusFntButton purchaseBtn;
    public CusFntTextView moneyPriceTxt;

    public ImageView wyh_img;
    /**
     * Kept so the purchase callbacks can show toasts and check whether the host is the V22 list
     * activity.
     */
    Context context;
    public SupplierShopProductItem(Context context) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.supplier_product_list_item,this, true);
        tourImg = (ImageView) view.findViewById(R.id.tour_img);
        tourPinpai = (CusFntTextView) view.findViewById(R.id.tour_pinpai);
        offCity = (CusFntTextView) view.findViewById(R.id.off_city);
        imgLay = (FrameLayout) view.findViewById(R.id.img_lay);
        tourTitle = view.findViewById(R.id.tour_title);
        wyhImg = view.findViewById(R.id.wyh_img);
        priceTxt = view.findViewById(R.id.price_txt);
        priceLay = view.findViewById(R.id.price_lay);
        childPriceTxt = view.findViewById(R.id.child_price_txt);
        childPriceLay = view.findViewById(R.id.child_price_lay);
        moneyPriceTxt = view.findViewById(R.id.money_price_txt);
        profitTxt = view.findViewById(R.id.profit_txt);
        profit = view.findViewById(R.id.profit);
        purchaseBtn = view.findViewById(R.id.purchaseBtn);
        wyh_img = view.findViewById(R.id.wyh_img);
        this.context = context;
    }

    public void initData(final SupplierItemInfo info) {
        Glide.with(getContext()).load(info.getThumb()).into(tourImg);
        // Both loads target tourImg; the rounded load, with a corner radius of 8, uses the URL
        // produced by GeneralUtil.getImgurl.
        ImageLoader.loadRoundImage(getContext(), GeneralUtil.getImgurl(info.getThumb()), tourImg, 8.0F);
        // Cruise rows ("-5") always show the harbour name followed by "出发"; other rows show the
        // brand only when it is non-empty.
        if ("-5".equals(info.getRoute_type())) {
            tourPinpai.setVisibility(View.VISIBLE);
            tourPinpai.setText(info.getHarbor_name() + "出发");
        } else {
            if(!TextUtils.isEmpty(info.getProduct_brand())){
                tourPinpai.setVisibility(View.VISIBLE);
                tourPinpai.setText(info.getProduct_brand());
            }else{
                tourPinpai.setVisibility(View.GONE);
            }
        }
        // TextUtils.isEmpty is true for both null and "", so either one hides the city label.
        if (TextUtils.isEmpty(info.getF_city_name())){
            offCity.setVisibility(GONE);
        } else {
            offCity.setVisibility(View.VISIBLE);
            offCity.setText( info.getF_city_name() +"出发");
        }
        // The badge is hidden when is_favorable is "0" or the parsed favorable_money is not
        // above 0.
        if ("0".equals(info.getIs_favorable()) || ParseString.parseFloat(info.getFavorable_money()) <= 0) {
            wyh_img.setVisibility(GONE);
            tourTitle.setText(info.getProduct_name());
        } else {
            wyh_img.setVisibility(VISIBLE);
            // leading spaces leave room for the discount badge
            tourTitle.setText(String.format("    %s", info.getProduct_name()));
        }
        // The preference defaults to true when it has never been saved.
        Boolean isShowProfit = (Boolean) SharedPreferencesUtils.getParam(getContext(), "is_show_profit", true);
        if (isShowProfit) {
            // The values are compared as strings, so "50" and "50" show as "50", while "50" and
            // "80" (or "50" and "50.00") show as a range such as "50-80".
            if (info.getMin_profit().equals(info.getMax_profit())) {
                profitTxt.setText(info.getMin_profit());
            }else {
                profitTxt.setText(info.getMin_profit() +"-" + info.getMax_profit());
            }
            profit.setVisibility(View.VISIBLE);
        } else {
            profit.setVisibility(View.GONE);
        }
        priceTxt.setText(GeneralUtil.strIntPrice(info.getAdult_min_price(),"0"));
        // The child price row appears only when the parsed price is above 0; for example, "0"
        // hides it.
        if (ParseString.parseFloat(info.getChild_min_price()) > 0) {
            childPriceLay.setVisibility(View.VISIBLE);
            childPriceTxt.setText(GeneralUtil.strIntPrice(info.getChild_min_price(),"0"));
        }else {
            childPriceLay.setVisibility(View.GONE);
        }

        // 0 means the product can be bought (red button), 1 means it is already bought and 2 means
        // buying is forbidden. Any other value leaves the button's text, colours and clickability
        // as they were before.
        int purchaseStatus = ParseString.parseInt(info.getIs_purchased());
        switch (purchaseStatus) {
            case 0:
                purchaseBtn.setText("采购");
                purchaseBtn.setTextColor(getContext().getResources().getColor(R.color.red));
                purchaseBtn.setBackgroundResource(R.drawable.red_btn_round_bg);
                purchaseBtn.setClickable(true);
                break;
            case 1:
                purchaseBtn.setText("已采购");
                purchaseBtn.setTextColor(getContext().getResources().getColor(R.color.gray_word));
                purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                purchaseBtn.setClickable(false);
                break;
            case 2:
                purchaseBtn.setTextColor(getContext().getResources().getColor(R.color.gray_word));
                purchaseBtn.setBackgroundResource(R.drawable.gray_btn_round_bg);
                purchaseBtn.setText("禁止采购");
                purchaseBtn.setClickable(false);
                break;
        }


        // A new listener is attached on each initData call, so it always captures the info that
        // was bound last.
        purchaseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("-5".equals(info.getRoute_type())) {
                    // auto_shevles "0" opens the pricing screen, with "SupplierShop" passed as the
                    // intent's type; any other value buys the cruise at once.
                    if ("0".equals(info.getAuto_shevles())) {
                        Intent intent = new Intent(getContext(), ButlerPriceActivity.class);
                        intent.setType("SupplierShop");
                        intent.putExtra("product_id", info.getProduct_id());
                        getContext().startActivity(intent);
                    } else {
                        GeneralUtil.cruiseCaigou(context, info.getProduct_id(), new GeneralUtil.OnBackTrueAndFalse() {
                            @Override
                            public void isBackTrueAndFalse(boolean trueOrFalse) {
                                if (trueOrFalse) {
                                    GeneralUtil.toastShowCenter(context, "采购成功");
                                    // Only a V22SupplierShopListActivity host reloads its list;
                                    // any other host just shows the toast.
                                    if (context instanceof V22SupplierShopListActivity) ((V22SupplierShopListActivity) context).refresh();
                                } else {
                                    GeneralUtil.toastShowCenter(context, "采购失败");
                                }
                            }
                        });
                    }
                } else {
                    if ("0".equals(info.getAuto_shevles())) {
                        Intent intent;
                        // Discounted products (is_favorable other than "0") open
                        // TravelProductLibActivity, and others open NewTravelLibActivity.
                        if (!"0".equals(info.getIs_favorable())) {
                            intent = new Intent(getContext(), TravelProductLibActivity.class);
                        } else {
                            intent = new Intent(getContext(), NewTravelLibActivity.class);
                        }
                        // The product is passed as a JSON string; for example, id 123 gives
                        // {"product_id": "123"}.
                        intent.putExtra("productInfo", String.format("{\"product_id\": \"%s\"}", info.getProduct_id()));
                        intent.putExtra("activityName", "SupplierShop");
                        getContext().startActivity(intent);
                    } else {
                        // Same success and failure handling as the cruise purchase, but calls
                        // travelCaigou.
                        GeneralUtil.travelCaigou(context, info.getProduct_id(), new GeneralUtil.OnBackTrueAndFalse() {
                            @Override
                            public void isBackTrueAndFalse(boolean trueOrFalse) {
                                if (trueOrFalse) {
                                    GeneralUtil.toastShowCenter(context, "采购成功");
                                    if (context instanceof V22SupplierShopListActivity) ((V22SupplierShopListActivity) context).refresh();
                                } else {
                                    GeneralUtil.toastShowCenter(context, "采购失败");
                                }
                            }
                        });
                    }
                }
            }
        });

    }
}
