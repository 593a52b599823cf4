/*
 * Binds each NoticeListBean to a grid cell that shows a rounded thumbnail, a name and a "from"
 * price. Cells are reused through a ViewHolder stored as the view's tag, and every field is
 * rewritten on each bind. The name falls back to the title when there is no product name.
 */
package com.gallera.newrevision.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.newrevision.bean.NoticeListBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the home page's featured products (主题精选): one cell per product with its rounded
 * picture, name and adult price. getItem returns the NoticeListBean, which the host reads on click.
 */
public class RoundImageViewGVAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NoticeListBean> list;

    public RoundImageViewGVAdapter(Context context, ArrayList<NoticeListBean> list) {
        this.context = context;
        // A null list becomes an empty one; otherwise the caller's list is kept by reference, so
        // its changes appear after notifyDataSetChanged.
        this.list = list == null ? new ArrayList<NoticeListBean>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // Child views are looked up only when a cell is first inflated; reused cells take them
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_round_image_gv, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.gv_img);
            holder.title = (TextView) convertView.findViewById(R.id.gv_title);
            holder.price = (TextView) convertView.findViewById(R.id.gv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeListBean bean = list.get(position);
        // product_name when non-empty, otherwise title, so announcement-style entries still show
        // text.
        String name = GeneralUtil.strNotNull(bean.getProduct_name()) ? bean.getProduct_name() : bean.getTitle();
        holder.title.setText(name);
        if (GeneralUtil.strNotNull(bean.getAdult_min_price())) {
            holder.price.setVisibility(View.VISIBLE);
            // The formatted price is wrapped as "¥…起"; an empty price hides the line so a reused
            // cell does not keep an old price.
            holder.price.setText("¥" + GeneralUtil.strIntPrice(bean.getAdult_min_price(), "0") + "起");
        } else {
            holder.price.setVisibility(View.GONE);
        }
        // The placeholder is reset before the optional load so a reused cell never shows another
        // product's picture.
        holder.img.setImageResource(R.drawable.default_image_s);
        if (GeneralUtil.strNotNull(bean.getThumb())) {
            ImageLoader.loadRoundImage(context, GeneralUtil.getImgurl(bean.getThumb()), holder.img, 8);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView title;
        TextView price;
    }
}
