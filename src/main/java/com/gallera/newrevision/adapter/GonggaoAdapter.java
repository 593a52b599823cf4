/*
 * Renders notice rows in a list view, showing each notice's type label and title. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It restyles the type label on every
 * bind according to the type name.
 */
package com.gallera.newrevision.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.newrevision.bean.NoticeListBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;

public class GonggaoAdapter extends SetBaseAdapter<NoticeListBean> {

    /**
     * Caches the two TextViews so that recycled rows skip findViewById.
     */
    private class ViewHolder{
        private TextView tv_gonggao_type;
        private TextView tv_gonggao_content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeListBean noticeListBean = getItem(position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(WeiLvApplication.getApplication(), R.layout.item_gonggao,null);
            holder.tv_gonggao_type = (TextView) convertView.findViewById(R.id.tv_gonggao_type);
            holder.tv_gonggao_content = (TextView) convertView.findViewById(R.id.tv_gonggao_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_gonggao_type.setText(noticeListBean.getTypename());
        // Only the one fixed type name gets the pingtai drawable and color, and any other name,
        // including null, falls to the else branch. Both branches set the background and the text
        // color, because a recycled row may still carry the other style.
        if("系统消息".equals(noticeListBean.getTypename())){
            holder.tv_gonggao_type.setBackgroundResource(R.drawable.home_pingtai_bg);
            holder.tv_gonggao_type.setTextColor(WeiLvApplication.getApplication().getResources().getColor(R.color.home_pingtai_bg));
        }else{
            holder.tv_gonggao_type.setBackgroundResource(R.drawable.home_homedong_bg);
            holder.tv_gonggao_type.setTextColor(WeiLvApplication.getApplication().getResources().getColor(R.color.home_huodong_bg));
        }
        holder.tv_gonggao_content.setText(noticeListBean.getTitle());
        return convertView;
    }
}
