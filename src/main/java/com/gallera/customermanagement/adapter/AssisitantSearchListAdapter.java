/*
 * Binds a list of AssistantBean records to the rows of a search-result ListView. Each row shows
 * the assistant's name and mobile number on one line, the region name, and a circular avatar. Rows
 * are recycled through a holder stored in the view's tag, so findViewById runs only when a row is
 * first inflated. The default avatar, shown while loading or when loading fails, is picked from
 * the assistant's sex.
 */
package com.gallera.customermanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.customermanagement.bean.AssistantBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.GlideCircleTransform;
import com.gallera.weilv.widget.RoundImageView2;

import java.util.List;

public class AssisitantSearchListAdapter extends BaseAdapter {

     /**
      * The list is stored by reference, not copied. The row count and every row are read straight
      * from it, so the caller's edits appear after notifyDataSetChanged.
      */
     private List<AssistantBean> datas;

     private Context context;

    public AssisitantSearchListAdapter(Context context,List<AssistantBean> datas) {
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
        // Positions double as ids, so an id names a slot, not a particular assistant.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,ViewGroup parent) {
        ViewHodler vh;
        if (convertView==null){
            // Because the parent passed here is null, the root's layout_ attributes in the item
            // layout are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_assistant_search_list,null);
            vh=new ViewHodler();
            vh.ass_head= (RoundImageView2) convertView.findViewById(R.id.ass_head);
            vh.name_phone= (TextView) convertView.findViewById(R.id.name_phone);
            vh.regin_city= (TextView) convertView.findViewById(R.id.regin_city);
            convertView.setTag(vh);
        }else {
            vh= (ViewHodler) convertView.getTag();
        }
        vh.name_phone.setText(datas.get(position).getName()+"   "+datas.get(position).getAmobile());
        vh.regin_city.setText(datas.get(position).getRegion_name());
        String gender=datas.get(position).getSex();
        // sex stays empty when the bean has no sex value, so that row falls through to the male
        // default avatar below.
        String sex="";
        if (GeneralUtil.strNotNull(gender)){
            sex=GeneralUtil.getSexValue(gender).toString();
        }
        int head_default_id=R.drawable.ass_default_men_head;
        if ("女".equals(sex)){
            head_default_id=R.drawable.ass_default_wemon_head;
        }
        Glide.with(context).load(GeneralUtil.getImgurl(GeneralUtil.getImgurl(datas.get(position).getAvatar()))).placeholder(head_default_id).error(head_default_id).transform(new GlideCircleTransform(context)).into(vh.ass_head);
        return convertView;
    }



    class ViewHodler{
        private RoundImageView2 ass_head;
        private TextView name_phone;
        private TextView regin_city;
    }
}
