package com.gallera.weilv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.card.WorkBean;
import com.gallera.weilv.utils.DeviceUtils;

/**
 * Grid adapter showing each WorkBean's number, unit and title.
 */
public class WorkCashAdapter extends SetBaseAdapter<WorkBean> {

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        WorkBean workBean = getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout params from XML are dropped and must
            // be set below.
            view = View.inflate(WeiLvApplication.getApplication(), R.layout.item_work_cash, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            // Every cell is forced to 90 dp high.
            layoutParams.height = DeviceUtils.dip2px(WeiLvApplication.getApplication(), 90);
            view.setLayoutParams(layoutParams);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            holder.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(holder);
        } else {
            // Recycled views reuse the holder stored in the tag.
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_count.setText(workBean.getNumber());
        holder.tv_unit.setText(workBean.getUnit());
        holder.tv_title.setText(workBean.getTitle());
        return view;
    }

    private class ViewHolder {
        private TextView tv_count;
        private TextView tv_unit;
        private TextView tv_title;
    }
}
