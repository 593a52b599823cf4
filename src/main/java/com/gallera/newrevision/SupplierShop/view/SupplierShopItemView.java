/*
 * Binds one ISupplierShopItemInfo to a horizontal row inflated from view_supplier_shop_item, with
 * 12dp padding on a white background. setData sets every field on each call, so a reused row shows
 * nothing left over from an earlier item; stateText turns the purchase status into the label.
 */
package com.gallera.newrevision.SupplierShop.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.newrevision.SupplierShop.entity.ISupplierShopItemInfo;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

/**
 * Product row of a supplier's shop (NewSupplierShopActivity): picture, name, brand or departure
 * harbour, price, profit range and whether the product is already in my shop. The host handles
 * the click.
 */
public class SupplierShopItemView extends LinearLayout {

    private ImageView productImg;
    private TextView titleTxt;
    private TextView brandTxt;
    private TextView priceTxt;
    private TextView stateTxt;
    private TextView profitTxt;

    public SupplierShopItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.white);
        int padding = GeneralUtil.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.view_supplier_shop_item, this);
        productImg = (ImageView) findViewById(R.id.shop_item_img);
        titleTxt = (TextView) findViewById(R.id.shop_item_title);
        brandTxt = (TextView) findViewById(R.id.shop_item_brand);
        priceTxt = (TextView) findViewById(R.id.shop_item_price);
        stateTxt = (TextView) findViewById(R.id.shop_item_state);
        profitTxt = (TextView) findViewById(R.id.shop_item_profit);
    }

    public void setData(ISupplierShopItemInfo info) {
        titleTxt.setText(info.getTitle());
        String brand = info.getProductBrand();
        brandTxt.setText(brand);
        brandTxt.setVisibility(GeneralUtil.strNotNull(brand) ? VISIBLE : GONE);
        // The price is shown as a starting price: 2999 becomes ¥2999起.
        priceTxt.setText("¥" + info.getPrice() + "起");
        String min = info.getMinProfit();
        String max = info.getMaxProfit();
        // One profit figure is shown when min is non-empty and equals max, as in 利润：100; otherwise
        // both are joined, as in 利润：100-300.
        profitTxt.setText("利润：" + (GeneralUtil.strNotNull(min) && min.equals(max) ? min : min + "-" + max));
        stateTxt.setText(stateText(info));
        // The placeholder is set first, so it shows while the picture loads or when there is no
        // URL.
        productImg.setImageResource(R.drawable.list_default_img);
        if (GeneralUtil.strNotNull(info.getProductImgUrl())) {
            ImageLoader.loadRoundImage(getContext(), GeneralUtil.getImgurl(info.getProductImgUrl()), productImg, 8);
        }
    }

    /**
     * Tours: 1 bought, 6 forbidden, anything else can be bought; cruises (is_storage): 1 bought,
     * 3 forbidden, anything else can be bought.
     */
    private static String stateText(ISupplierShopItemInfo info) {
        int state = info.getPurchaseStatus();
        if (state == 1) {
            return "已采购";
        }
        // isTravelProduct picks which code means forbidden: a 6 on a non-travel product, or a 3 on
        // a travel product, still reads as 可采购.
        if ((info.isTravelProduct() && state == 6) || (!info.isTravelProduct() && state == 3)) {
            return "禁止采购";
        }
        return "可采购";
    }
}
