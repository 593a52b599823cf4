package com.gallera.shop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Province column adapter for ShopCustomDialog that shows each name with a marker line. setData
 * swaps the list and redraws. Each row is highlighted by comparing its displayed text with
 * dialog.provice. When provice is null, the first row is highlighted as the default. This class
 * sets no click handling.
 */
class ScreenProviceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<String> list;
    private ShopCustomDialog dialog;

    public ScreenProviceAdapter(Context context, ShopCustomDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        this.list = new ArrayList<String>();
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Inflates a fresh row each call and ignores convertView.
        View view = inflater.inflate(R.layout.screen_provice_adapter, null);
        final TextView timeText = (TextView) view.findViewById(R.id.time_txt);
        final TextView line_txt = (TextView) view.findViewById(R.id.line_txt);
        String m = list.get(position);
        // 名称过长时截断显示
        if (m.length()>4){
            m=m.substring(0,4)+"...";
        }
        timeText.setText(m);
        view.setTag(position);
        // The comparison below uses the possibly shortened text, so it matches a stored provice
        // only when both strings are equal after that shortening.
        if (dialog.provice == null && position == 0) {
            timeText.setTextColor(context.getResources().getColor(R.color.blue));
            line_txt.setBackgroundResource(R.drawable.provice_sel);
        } else {
            if (dialog.provice != null && dialog.provice.equals(m)) {
                timeText.setTextColor(context.getResources().getColor(R.color.blue));
                line_txt.setBackgroundResource(R.drawable.provice_sel);

            } else {
                timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
                line_txt.setBackgroundResource(R.drawable.provice_nor);

            }
        }
        return view;
    }
}
