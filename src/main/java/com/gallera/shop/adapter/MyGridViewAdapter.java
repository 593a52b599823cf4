package com.gallera.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallera.account.adapter.SetBaseAdapter;
import com.gallera.shop.bean.HouseKeeperShopBean;
import com.gallera.weilv.R;

/**
 * Category strip of my shop preview: one cell per product category (GroupTour entry), showing the
 * category name. The hosting card fills it with replaceAll and handles the clicks.
 */
public class MyGridViewAdapter extends SetBaseAdapter<HouseKeeperShopBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameTxt;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_myshop_grid, null);
        }
        // findViewById runs on every call, recycled cell or not, so the item layout must contain
        // tv_type_name.
        nameTxt = (TextView) convertView.findViewById(R.id.tv_type_name);
        HouseKeeperShopBean bean = getItem(position);
        // A null entry shows a blank cell instead of throwing; otherwise the cell text is the
        // category name, not the product name.
        nameTxt.setText(bean == null ? "" : bean.getName());
        return convertView;
    }
}
