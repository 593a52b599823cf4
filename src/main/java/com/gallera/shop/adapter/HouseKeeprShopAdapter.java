/*
 * Binds HouseKeeperShopBean items to product rows showing an image, title, adult price and up to
 * three tag labels. Each row view is inflated once and its children are cached in a ViewHolder
 * stored as the view's tag. Reused rows skip the lookups, so the image and tag branches below set
 * visibility and content explicitly.
 */
package com.gallera.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.shop.bean.HouseKeeperShopBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

/**
 * 类描述：商品适配器
 */
public class HouseKeeprShopAdapter extends SetBaseAdapter<HouseKeeperShopBean> {

    /**
     * Caches one row's child views; stored in the row view's tag.
     */
    private class ViewHolder {
        private ImageView shop_img;

        private TextView shop_title;

        private TextView shop_price_txt;

        private TextView shop_travel_tag1;

        private TextView shop_travel_tag2;

        private TextView shop_travel_tag3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HouseKeeperShopBean shopBean = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the application context and no parent.
            convertView = View.inflate(WeiLvApplication.getApplication(),
                    R.layout.item_housekeeper_shop, null);
            holder.shop_img = (ImageView) convertView.findViewById(R.id.shop_img);
            holder.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
            holder.shop_price_txt = (TextView) convertView.findViewById(R.id.shop_price_txt);
            holder.shop_travel_tag1 = (TextView) convertView.findViewById(R.id.shop_travel_tag1);
            holder.shop_travel_tag2 = (TextView) convertView.findViewById(R.id.shop_travel_tag2);
            holder.shop_travel_tag3 = (TextView) convertView.findViewById(R.id.shop_travel_tag3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With no thumbnail, a pending load is cancelled and the default image is shown, so a
        // recycled row shows no earlier image.
        if (GeneralUtil.strNotNull(shopBean.getThumb())) {
            ImageLoader.loadRoundImage(WeiLvApplication.getApplication(),shopBean.getThumb(),holder.shop_img,8f);
        } else {
            Glide.clear(holder.shop_img);
            holder.shop_img.setImageResource(R.drawable.list_default_img);
        }
        holder.shop_title.setText(shopBean.getProduct_name());
        // getAdult() text is shown as is, with no formatting.
        holder.shop_price_txt.setText(shopBean.getAdult());
        String travel_tag = shopBean.getTravel_tag();
        // With an empty tag, all tag views are hidden.
        if (GeneralUtil.strNotNull(travel_tag)) {
            //包含,号
            if (travel_tag.contains(",")){
                // Two parts show tags one and two. Three to five parts show the first three, so
                // "a,b,c,d" shows a, b and c and drops d.
                String[] strings = travel_tag.split(",");
                switch (strings.length){
                    case 2:
                        showTravelTag(holder,strings);
                        holder.shop_travel_tag3.setVisibility(View.GONE);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        showTravelTag(holder,strings);
                        holder.shop_travel_tag3.setVisibility(View.VISIBLE);
                        holder.shop_travel_tag3.setText(strings[2]);
                        break;
                }
            } else {
                //不包含,号
                holder.shop_travel_tag1.setVisibility(View.VISIBLE);
                holder.shop_travel_tag2.setVisibility(View.GONE);
                holder.shop_travel_tag3.setVisibility(View.GONE);
                holder.shop_travel_tag1.setText(shopBean.getTravel_tag());
            }
        } else {
            holder.shop_travel_tag1.setVisibility(View.GONE);
            holder.shop_travel_tag2.setVisibility(View.GONE);
            holder.shop_travel_tag3.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Fills tags one and two from the first two parts; the switch calls it only with at least two.
     */
    private void showTravelTag(ViewHolder holder, String[] strings) {
        holder.shop_travel_tag1.setVisibility(View.VISIBLE);
        holder.shop_travel_tag2.setVisibility(View.VISIBLE);
        holder.shop_travel_tag1.setText(strings[0]);
        holder.shop_travel_tag2.setText(strings[1]);
    }
}
