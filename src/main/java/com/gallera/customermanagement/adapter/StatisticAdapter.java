/*
 * Binds StatisticBean items to rows of an AbsListView, each row showing an icon, a name and a
 * text. Item storage and getItem come from SetBaseAdapter, and rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.gallera.customermanagement.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.customermanagement.bean.StatisticBean;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.utils.DeviceUtils;

public class StatisticAdapter extends SetBaseAdapter<StatisticBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatisticBean bean = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with the application context rather than the context of an
            // activity.
            convertView = View.inflate(WeiLvApplication.getApplication(), R.layout.item_statistic, null);
            // Every row gets a fixed height of 120dp converted to pixels for the device. This is
            // set only at inflation, and recycled rows keep it.
            AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.height= DeviceUtils.dip2px(WeiLvApplication.getApplication(),120);
            convertView.setLayoutParams(params);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        }else holder = (ViewHolder)convertView.getTag();

        // getIcon must return a drawable resource id, because it is applied as the background of
        // the image view.
        holder.iv_img.setBackgroundResource(bean.getIcon());
        holder.tv_name.setText(bean.getName());
        holder.tv_text.setText(bean.getText());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_text;
        private ImageView iv_img;
    }
}
