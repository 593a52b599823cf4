/*
 * Shows DealLickProduct items as product cards. Each card has a rounded thumbnail, a title, sell
 * and peer prices, an optional region tag, an optional brand line and a rebate label built from
 * min and max values. Items come from SetBaseAdapter's getItem, and cards are recycled through a
 * holder stored in the view's tag.
 */
package com.gallera.customermanagement.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.customermanagement.bean.DealLickProduct;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.CusFntButton;
import com.gallera.weilv.widget.CusFntTextView;

public class CustomDetailsAdapter extends SetBaseAdapter<DealLickProduct> {


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        DealLickProduct dealLickProduct = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(WeiLvApplication.getApplication(),
                    R.layout.item_custom_details, null);

            holder.tour_img = (ImageView) convertView.findViewById(R.id.tour_img);
            holder.tour_title = (CusFntTextView) convertView.findViewById(R.id.tour_title);
            holder.tour_pinpai = (CusFntTextView) convertView.findViewById(R.id.tour_pinpai);
            holder.fen_txt = (TextView) convertView.findViewById(R.id.fen_txt);
            holder.tagtxt = (TextView) convertView.findViewById(R.id.tagtxt);
            holder.sale_price_txt = (TextView) convertView.findViewById(R.id.tv_salePrice);
            holder.price_txt = (TextView) convertView.findViewById(R.id.tv_productPrice);
            holder.redbag = (ImageView) convertView.findViewById(R.id.redBag);
            holder.xiadan_btn = (CusFntButton) convertView.findViewById(R.id.xiadan_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tour_title.setText(dealLickProduct.getProduct_name());
        holder.sale_price_txt.setText(dealLickProduct.getSell_price());
        holder.price_txt.setText(dealLickProduct.getPeers_price());
        // Tag and brand set their visibility in both branches. An empty value therefore hides the
        // view instead of leaving the previous product's text on a recycled card.
        if(GeneralUtil.strNotNull(dealLickProduct.getRegion_name())){
            holder.tagtxt.setVisibility(View.VISIBLE);
            holder.tagtxt.setText(dealLickProduct.getRegion_name());
        }else{
            holder.tagtxt.setVisibility(View.GONE);
        }
        if(GeneralUtil.strNotNull(dealLickProduct.getProduct_brand())){
            holder.tour_pinpai.setVisibility(View.VISIBLE);
            holder.tour_pinpai.setText(dealLickProduct.getProduct_brand());
        }else{
            holder.tour_pinpai.setVisibility(View.GONE);
        }
        // Every branch below overwrites this text, so the final label always comes from the
        // min/max rules that follow.
        holder.fen_txt.setText(dealLickProduct.getMax_rebate());
        String min=dealLickProduct.getMin_rebate();
        String max=dealLickProduct.getMax_rebate();
        // When both bounds are present, equal values show once ("5" and "5" give 5) and unequal
        // ones show as a range ("5" and "12" give 5-12).
        if(GeneralUtil.strNotNull(min)&&GeneralUtil.strNotNull(max)){
            if(min.equals(max)){
                holder.fen_txt.setText(min);
            }else{
                holder.fen_txt.setText(min+"-"+max);
            }
        }else if(!GeneralUtil.strNotNull(min)&&(min==null||!min.equals(max))){
            if(GeneralUtil.strNotNull(max)){
                if(max.equals("0")){
                    holder.fen_txt.setText(max);
                }else{
                    holder.fen_txt.setText("0"+"-"+max);
                }
            }else{
                holder.fen_txt.setText("0");
            }
        }else{
                // Reached when min is present and max is missing, or when min is a non-null value
                // that equals max but fails strNotNull. min is shown as it is.
                holder.fen_txt.setText(min);
        }
        ImageLoader.loadRoundImage(WeiLvApplication.getApplication(), GeneralUtil.getImgurl(dealLickProduct.getThumb()), holder.tour_img, 8f);
        return convertView;
    }

    private class ViewHolder {
        private ImageView tour_img;
        private CusFntTextView tour_title;
        private CusFntTextView tour_pinpai;
        private TextView fen_txt;
        private TextView tagtxt;
        private TextView sale_price_txt;
        private TextView price_txt;
        private ImageView redbag;
        private CusFntButton xiadan_btn;
    }

}
