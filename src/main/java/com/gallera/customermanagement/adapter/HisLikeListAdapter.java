/*
 * Binds TourAndCruiseBean products to list rows. Each row shows a rounded thumbnail, an indented
 * title, prices, an optional brand, the departure city and a profit range. It also shows a label
 * that tells whether the product's getFavorable_money value matches the user id cached by
 * UserInfoCache. The caller's list is read directly for the count and the rows, and rows are
 * recycled through a holder stored in the view's tag.
 */
package com.gallera.customermanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.v21Version.bean.TourAndCruiseBean;
import com.gallera.weilv.R;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.List;

public class HisLikeListAdapter extends BaseAdapter {
    private List<TourAndCruiseBean> datas;

    private Context context;

    public HisLikeListAdapter(Context context,List<TourAndCruiseBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder vh;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_his_like_list,null);
            vh=new Viewholder();
            vh.his_tour_img= (ImageView) convertView.findViewById(R.id.his_tour_img);
            vh.his_tour_title= (CusFntTextView) convertView.findViewById(R.id.his_tour_title);
            vh.his_tagtxt= (TextView) convertView.findViewById(R.id.his_tagtxt);
            vh.his_caigou_txt= (TextView) convertView.findViewById(R.id.his_caigou_txt);
            vh.his_tv_productPrice= (TextView) convertView.findViewById(R.id.his_tv_productPrice);
            vh.his_tour_pinpai= (CusFntTextView) convertView.findViewById(R.id.his_tour_pinpai);
            vh.his_fen_txt= (CusFntTextView) convertView.findViewById(R.id.his_fen_txt);
            vh.his_tv_salePrice= (CusFntTextView) convertView.findViewById(R.id.his_tv_salePrice);
            convertView.setTag(vh);
        }else {
            vh= (Viewholder) convertView.getTag();
        }
        // The five leading tabs indent the title's first line. Every bind sets the full string, so
        // recycled rows do not pile up tabs.
        vh.his_tour_title.setText("\t\t\t\t\t"+datas.get(position).getProduct_name());
        vh.his_tv_productPrice.setText(datas.get(position).getAdult_min_price());
        vh.his_tv_salePrice.setText(datas.get(position).getAuto_shevles());
        if (GeneralUtil.strNotNull(datas.get(position).getProduct_brand())){
            vh.his_tour_pinpai.setText(datas.get(position).getProduct_brand());
            vh.his_tour_pinpai.setVisibility(View.VISIBLE);
        }else {
            vh.his_tour_pinpai.setVisibility(View.GONE);
        }
        // Appends 出发 to the departure city name. A null city name would print as the word null, by
        // Java string concatenation.
        vh.his_tagtxt.setText(datas.get(position).getF_city_name()+"出发");
        ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(datas.get(position).getThumb()), vh.his_tour_img, 8f);
        String min=datas.get(position).getMin_profit();
        String max=datas.get(position).getMax_profit();
        // When both profits are present, equal values show once and unequal ones show as a range,
        // so "3" and "9" give 3-9.
        if(GeneralUtil.strNotNull(min)&&GeneralUtil.strNotNull(max)){
            if(min.equals(max)){
                vh.his_fen_txt.setText(min);
            }else{
                vh.his_fen_txt.setText(min+"-"+max);
            }
        }else if(!GeneralUtil.strNotNull(min)&&(!GeneralUtil.strNotNull(max)||min==null||!min.equals(max))){
            if(GeneralUtil.strNotNull(max)){
                if(max.equals("0")){
                    vh.his_fen_txt.setText(max);
                }else{
                    vh.his_fen_txt.setText("0"+"-"+max);
                }
            }else{
                vh.his_fen_txt.setText("0");
            }
        }else{
            // For example, a min of "3" with a missing max shows 3 alone.
            vh.his_fen_txt.setText(min);
        }
        // getFavorable_money is called before equals, so it must not return null. A match with the
        // cached user id shows 自采, and anything else shows 他采.
        if (datas.get(position).getFavorable_money().equals(UserInfoCache.getUserBaseInfo(context,"id"))){
            vh.his_caigou_txt.setText("自采");
        } else {
            vh.his_caigou_txt.setText("他采");
        }
        return convertView;
    }

    class Viewholder{
        private ImageView his_tour_img;
        private CusFntTextView his_tour_title;
        private CusFntTextView his_tour_pinpai;
        private CusFntTextView his_fen_txt;
        private TextView his_tagtxt;
        private CusFntTextView his_tv_salePrice;
        private TextView his_tv_productPrice;
        private TextView his_caigou_txt;

    }
}
