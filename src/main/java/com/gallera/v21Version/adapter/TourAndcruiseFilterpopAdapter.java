/*
 * Backs a filter popup list: each row shows a name from screenNames, a check mark and an icon, and
 * a parallel list of Booleans indexed the same way as the names holds which rows are selected.
 * getCount and getItem read that Boolean list, so screenNames needs at least as many entries or
 * getView throws ArrayIndexOutOfBoundsException. The type passed to the constructor picks one of
 * four icon tables in getView. setmList swaps in a new selection list, which is used the next time
 * rows are drawn.
 */
package com.gallera.v21Version.adapter;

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
 * 巡价和邮轮筛选pop 的adapter
 */
public class TourAndcruiseFilterpopAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * One flag per row, at the same index as screenNames. True marks the row as selected, which
     * shows the mark, colors the title blue and picks the selected icon.
     */
    private List<Boolean> mList;
    /**
     * 每个选项名字
     */
    private String[] screenNames;
    /**
     * 筛选类型（0-3），决定每个选项显示的图标
     */
    private int type;
    private boolean isredPacket;
    /**
     * @param context
     * @param mList
     * @param names
     * @param type
     */
    public TourAndcruiseFilterpopAdapter(Context context, List<Boolean> mList, String[] names, int type) {

        this.mContext = context;
        this.mList = mList;
        this.screenNames = names;
        this.type = type;
        this.isredPacket = isredPacket;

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
        // Boolean.hashCode returns 1231 for true and 1237 for false, so every selected row shares
        // one id and every unselected row shares another.
        return mList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // With no recycled view, inflate the row and cache its three child views in a ViewHolder
        // stored as the tag, so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cruise_list_screen_item, null);

            // title and icon are looked up by ids from the support library's R. The row layout has
            // to use those ids, or these fields stay null and the setText and
            // setBackgroundResource calls below throw.
            holder.title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            holder.selected = (ImageView) convertView.findViewById(R.id.mark);
            holder.icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unboxing here means a null entry in mList throws NullPointerException.
        boolean isSelected = mList.get(position);

        holder.title.setText(screenNames[position]);

        // Both branches set visibility and color, because a recycled row still carries the state
        // drawn for its previous position.
        if (isSelected) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.gray_word));
        }

        /**
         * 根据type和position设置选项的图标
         */
        switch (type) {
            // Type 0 has four icon rows: positions 0 to 3 use the zh, lr, xl and price icon pairs.
            // For example, a selected row at position 3 gets price_select and an unselected one
            // gets price_normal.
            case 0:
                switch (position) {
                    case 0:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.zh_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.zh_normal);
                        }
                        break;
                    case 1:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.lr_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.lr_default);
                        }
                        break;
                    case 2:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.xl_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.xl_normal);
                        }
                        break;
                    case 3:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.price_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.price_normal);
                        }
                        break;
                }
                break;
            // Type 1 puts the red packet icon at position 2, so xl and price move to positions 3
            // and 4 and the table covers five rows.
            case 1:
                switch (position) {
                    case 0:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.zh_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.zh_normal);
                        }
                        break;
                    case 1:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.lr_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.lr_default);
                        }
                        break;
                    case 2:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_redpacket_blue);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_redpacket_gy);
                        }
                        break;
                    case 3:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.xl_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.xl_normal);
                        }
                        break;
                    case 4:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.price_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.price_normal);
                        }
                        break;
                }
                break;
            // Type 2 keeps zh and xl at positions 0 and 1, then puts the low and height icons at 2
            // and 3.
            case 2:

                switch (position) {
                    case 0:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.zh_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.zh_normal);
                        }
                        break;
                    case 1:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.xl_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.xl_normal);
                        }
                        break;
                    case 2:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_low_bl);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_low_gy);
                        }
                        break;
                    case 3:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_height_bl);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_height_gy);
                        }
                        break;
                }
                break;
            // Type 3 has three icon rows: zh, then height at position 1 and low at position 2. In
            // every table, a position without a case gets no setBackgroundResource call, and so
            // does any type outside 0 to 3.
            case 3:
                switch (position) {
                    case 0:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.zh_select);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.zh_normal);
                        }
                        break;
                    case 1:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_height_bl);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_height_gy);
                        }
                        break;
                    case 2:
                        if (isSelected) {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_low_bl);
                        } else {
                            holder.icon.setBackgroundResource(R.drawable.tourandcruise_filter_low_gy);
                        }
                        break;
                }
                break;
        }
        return convertView;
    }

    /**
     * Replaces the selection list without notifying the list view. The raw List goes into a
     * List<Boolean> field, so an element that is not a Boolean throws ClassCastException when
     * getView reads it.
     */
    public void setmList(List list) {

        this.mList = list;
    }

    /**
     * Holds the row's child views so getView can bind a recycled row without looking them up
     * again.
     */
    private class ViewHolder {

        private TextView title;
        private ImageView selected;
        private ImageView icon;

    }


}
