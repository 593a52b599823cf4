/*
 * Card that binds one group-tour entry to the shop_tour_list_card layout. initView looks up the
 * child views once; initData then parses the item's toString() as a JSON object and fills the
 * seller, start city, adult price, optional child price, favourable badge, title and rounded
 * thumbnail. Missing keys fall back to the org.json defaults of "" and 0 and do not fail. Only a
 * malformed JSON string fails, and it is caught and printed.
 */
package com.gallera.shop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.base.BaseCard;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组团游列表card
 *
 */
public class ShopTourListCard extends BaseCard {

    private TextView priceTxt;
    private TextView seller_name;
    private TextView day;
    private TextView startAdree;
    private TextView titleTxt;
    private ImageView tourImg;
    private ImageView wyh_img;
    private TextView child_shop_price_txt;
    private LinearLayout child_price_lay;
    @Override
    public int getLayoutId() {
        return R.layout.shop_tour_list_card;
    }

    @Override
    protected void initView(View view) {
        priceTxt = (TextView) view.findViewById(R.id.price_txt);
        titleTxt = (TextView) view.findViewById(R.id.tour_title);
        tourImg = (ImageView) view.findViewById(R.id.tour_img);
        startAdree = (TextView) view.findViewById(R.id.start_adree);
        day = (TextView) view.findViewById(R.id.day);
        seller_name=(TextView)view.findViewById(R.id.seller_name);
        child_shop_price_txt=(TextView)view.findViewById(R.id.child_shop_price_txt);
        child_price_lay=(LinearLayout)view.findViewById(R.id.child_price_lay);
        wyh_img=(ImageView)view.findViewById(R.id.wyh_img);
    }

    @Override
    public void initData(Object map, int position) {
        try {
            if (map != null) {
                // The item is round-tripped through toString, so it must print as valid JSON, e.g.
                // a JSONObject or a map whose toString is JSON.
                JSONObject data = new JSONObject(map.toString());
                // optString yields "" for a missing key, so an absent seller hides the line while
                // keeping its space.
                if(GeneralUtil.strNotNull(data.optString("seller_name"))){
                    seller_name.setText(data.optString("seller_name"));
                    seller_name.setVisibility(View.VISIBLE);
                }else{
                    seller_name.setVisibility(View.INVISIBLE);
                }
                // dayStr is read but not used in the code below.
                String dayStr = data.optString("timetable_range");
                String start = data.optString("f_city_name");
                startAdree.setText(start + "出发");
                // optInt returns 0 for a missing or non-numeric value, so the price shows "0".
                int price = data.optInt("adult_min_price");
                priceTxt.setText(price + "");
                // The child price shows only when present and nonzero, e.g. "0" or a missing key
                // hides the row; the value is shown as an int, dropping any fraction.
                if(GeneralUtil.strNotNull(data.optString("child_min_price")))
                {
                    if(data.optInt("child_min_price")!=0){
                        child_price_lay.setVisibility(View.VISIBLE);
                        child_shop_price_txt.setText(data.optInt("child_min_price")+"");
                    }else{
                        child_price_lay.setVisibility(View.GONE);
                    }

                }else{
                    child_price_lay.setVisibility(View.GONE);
                }

                // Only "0" hides the badge; any other value shows it and pads the title with four
                // spaces.
                if("0".equals(data.optString("is_favorable"))){
                    wyh_img.setVisibility(View.GONE);
                    titleTxt.setText(data.optString("product_name"));
                }else{
                    wyh_img.setVisibility(View.VISIBLE);
                    titleTxt.setText(String.format("    %s", data.optString("product_name")));
                }
                String url = data.optString("thumb");
                ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(url), tourImg,8);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

}
