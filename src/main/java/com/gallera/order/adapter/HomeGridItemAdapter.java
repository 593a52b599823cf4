/*
 * Adapts a list of HomeTypeBean entries to grid cells. It inflates one home_grid_item_adapter view
 * per cell and reuses recycled views through a ViewHolder kept in the view's tag.
 */
package com.gallera.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.order.bean.HomeTypeBean;
import com.gallera.weilv.R;

import java.util.List;

/**
 * Grid of home categories: each cell shows the entry's icon and name.
 */
public class HomeGridItemAdapter extends BaseAdapter {

    private final List<HomeTypeBean> list;
    private final Context context;

    public HomeGridItemAdapter(List<HomeTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching gives the cell the grid's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item_adapter, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.home_grid_img);
            holder.name = (TextView) convertView.findViewById(R.id.home_grid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeTypeBean bean = list.get(position);
        // Only a non-zero resource id is applied; 0 leaves the image view as it is.
        if (bean.getImg_id() != 0) {
            holder.img.setImageResource(bean.getImg_id());
        }
        holder.name.setText(bean.getName());
        return convertView;
    }

    /**
     * Holds the two child views so findViewById runs only when a cell is first inflated, not on
     * every bind.
     */
    static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
