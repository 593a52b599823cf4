/*
 * Renders tool entries as icon-and-name cells, reusing recycled views through a ViewHolder stored
 * in the view tag. A new cell gets a fixed height and its holder once. Each bind then loads the
 * icon with Glide and sets the name.
 */
package com.gallera.newrevision.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.newrevision.bean.MyToolsBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;

public class MyToolsAdapter extends SetBaseAdapter<MyToolsBean> {

    /**
     * Holds the icon and label views, which are looked up once per inflated cell.
     */
    private class ViewHolder{
        private ImageView iv_img;
        private TextView tv_name;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyToolsBean myToolsBean = getItem(position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(WeiLvApplication.getApplication(), R.layout.item_mytools,null);
            // The height is applied only when a cell is first created: 100dp converted to pixels
            // by DeviceUtils.dip2px. Recycled cells keep it.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
            param.height = DeviceUtils.dip2px(WeiLvApplication.getApplication(), 100);
            convertView.setLayoutParams(param);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The Glide load is skipped when GeneralUtil.strNotNull rejects the icon value.
        if (GeneralUtil.strNotNull(myToolsBean.getIcon())){
            Glide.with(WeiLvApplication.getApplication()).load(myToolsBean.getIcon()).into(holder.iv_img);
        }
        holder.tv_name.setText(myToolsBean.getName());
        return convertView;
    }
}
