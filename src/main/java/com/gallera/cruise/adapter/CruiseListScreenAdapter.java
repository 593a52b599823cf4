/*
 * Draws a filter or sort option list in which each row's title comes from screenNames and its
 * checked state from the Boolean at the same index in mList. Checked rows show the mark image and
 * a blue title; other rows hide the mark and use grey text. The icon depends on both the type
 * given at construction and the row position. Types 0 and 3 swap between separate select and
 * normal drawables, while types 1 and 2 set one drawable per row and toggle the ImageView's
 * selected state. The caller owns mList and must call notifyDataSetChanged after changing it for
 * the rows to redraw.
 */
package com.gallera.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.List;

/**
 * 邮轮列表筛选
 */
public class CruiseListScreenAdapter extends BaseAdapter{
    /**
     * Holds one selection flag per option. getCount uses this list's size, so screenNames needs at
     * least as many entries, or getView throws ArrayIndexOutOfBoundsException.
     */
    private List<Boolean> mList;
    private Context mContext;
    private String[] screenNames;
    /**
     * Picks the icon scheme in getView: type 0 has four rows and types 1 to 3 have three each. Any
     * other value leaves the icons unset.
     */
    private int type;

    public CruiseListScreenAdapter(Context context, List<Boolean> list, String[] screenNames, int type) {
        mContext = context;
        mList = list;
        this.screenNames = screenNames;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Boolean.hashCode gives only two distinct ids, 1231 for true and 1237 for false, so all
        // rows with the same flag share an id.
        return mList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cruise_list_screen_item, null);
            // The title and icon use the support library's title and icon ids, while the mark uses
            // the app's own mark id.
            holder.title = (TextView)convertView.findViewById(android.support.v4.R.id.title);
            holder.selected = (ImageView) convertView.findViewById(R.id.mark);
            holder.icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Auto-unboxing throws NullPointerException if the list holds a null.
        boolean flag = mList.get(position);
        holder.title.setText(screenNames[position]);
        if (flag) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.gray_word));
        }

        // Only the positions named in each case set an icon. A row past them keeps the background
        // left on the view it was recycled from.
        switch (type) {
            case 0:
                // In type 0, positions 0 to 3 each pick a select or normal drawable by flag; for
                // example, flag true at position 2 gives xl_select.
                switch (position) {
                    case 0:
                        if (flag) {
                            holder.icon.setBackgroundResource(R.drawable.zh_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.zh_normal);
                        }
                        break;
                    case 1:
                        if (flag) {
                            holder.icon.setBackgroundResource(R.drawable.lr_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.lr_default);
                        }
                        break;
                    case 2:
                        if (flag) {
                            holder.icon.setBackgroundResource(R.drawable.xl_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.xl_normal);
                        }
                        break;
                    case 3:
                        if (flag) {
                            holder.icon.setBackgroundResource(R.drawable.price_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.price_normal);
                        }
                        break;
                }
                break;
            case 1:
                // There is one drawable per row here, and setSelected(flag) leaves the selected or
                // normal look to how that drawable responds to the view's selected state.
                switch (position) {
                    case 0:
                        holder.icon.setBackgroundResource(R.drawable.sort_xl_select);
                        holder.icon.setSelected(flag);
                        break;
                    case 1:
                        holder.icon.setBackgroundResource(R.drawable.sort_price_up);
                        holder.icon.setSelected(flag);
                        break;
                    case 2:
                        holder.icon.setBackgroundResource(R.drawable.sort_price_down);
                        holder.icon.setSelected(flag);
                        break;
                }
                break;
            case 2:
                // Sets the same drawables with the same selected-state handling as type 1.
                switch (position) {
                    case 0:
                        holder.icon.setBackgroundResource(R.drawable.sort_xl_select);
                        holder.icon.setSelected(flag);
                        break;
                    case 1:
                        holder.icon.setBackgroundResource(R.drawable.sort_price_up);
                        holder.icon.setSelected(flag);
                        break;
                    case 2:
                        holder.icon.setBackgroundResource(R.drawable.sort_price_down);
                        holder.icon.setSelected(flag);
                        break;
                }
                break;
            case 3:
                // Type 3 follows type 0's scheme without the lr row, so position 1 uses the xl
                // drawables and position 2 the price drawables.
                switch (position) {
                    case 0:
                        if (flag) {
                            holder.icon.setBackgroundResource(R.drawable.zh_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.zh_normal);
                        }
                        break;
                    case 1:
                        if (flag) {
                            holder.icon.setBackgroundResource(R.drawable.xl_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.xl_normal);
                        }
                        break;
                    case 2:
                        if (flag) {
                            holder.icon.setBackgroundResource(R.drawable.price_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.price_normal);
                        }
                        break;
                }
                break;
        }
        return convertView;
    }

    /**
     * Caches the icon, title and mark views of one row.
     */
    private class ViewHolder{
        private ImageView icon;
        private TextView title;
        private ImageView selected;
    }

}
