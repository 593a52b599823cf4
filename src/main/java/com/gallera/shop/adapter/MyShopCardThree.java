/*
 * Fills one product card from a JSON object, parsing the data's toString(). The thumbnail, product
 * name, whole-number adult and child minimum prices and seller name then fill the views. A
 * JSONException is caught and printed, leaving the views as they were.
 */
package com.gallera.shop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopCardThree extends BaseCard {
    private ImageView shop_img;
    private TextView shop_title;
    private TextView shop_price_txt;
    private TextView shop_seller_name;
    private TextView child_shop_price_txt;
    private LinearLayout top_lay;

    @Override
    public int getLayoutId() {
        return R.layout.myshop_card_three;
    }

    @Override
    protected void initView(View convertView) {
        shop_img = (ImageView) convertView.findViewById(R.id.shop_img);
        shop_title = (TextView) convertView.findViewById(R.id.shop_title);
        shop_price_txt = (TextView) convertView.findViewById(R.id.shop_price_txt);
        shop_seller_name = (TextView) convertView.findViewById(R.id.shop_seller_name);
        child_shop_price_txt = (TextView) convertView.findViewById(R.id.child_shop_price_txt);
        top_lay = (LinearLayout) convertView.findViewById(R.id.top_lay);
        child_price_lay = (LinearLayout) convertView.findViewById(R.id.child_price_lay);
    }

    private LinearLayout child_price_lay;

    @Override
    public void initData(Object map, int i) throws Exception {
        try {
            if (map!=null){
                JSONObject tour = new JSONObject(map.toString());
                // Only a non-empty thumb starts a rounded image load with corner radius 8.
                if (GeneralUtil.strNotNull(tour.optString("thumb"))) {
                    ImageLoader.loadRoundImage(WeiLvApplication.getApplication(),tour.optString("thumb"),shop_img,8f);
                }
                shop_title.setText(tour.optString("product_name"));
                // optInt yields an int, so 1299.5 shows as 1299 and a missing value as 0.
                shop_price_txt.setText(tour.optInt("adult_min_price")+"");

                // The child price row shows only for a non-empty value that isn't zero; "0" or a
                // missing key hides it.
                if (GeneralUtil.strNotNull(tour.optString("child_min_price")) && tour.optInt("child_min_price")!=0) {
                    child_price_lay.setVisibility(View.VISIBLE);
                    child_shop_price_txt.setText(tour.optInt("child_min_price")+"");
                } else {
                    child_price_lay.setVisibility(View.GONE);
                }
                shop_seller_name.setText(tour.optString("seller_name"));

                // The header strip shows only at position 2, the first position MyShopAdapter
                // gives this card type.
                if (i==2){
                    top_lay.setVisibility(View.VISIBLE);
                }else {
                    top_lay.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
