/*
 * Adapter for a province list that shows each name cut to four characters and highlights the row
 * that matches the dialog's provice field. Rows hold display state only: no click handling is
 * attached here, and the position is left as the row tag.
 */
package com.gallera.newrevision.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

class ScreenProviceAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;
    private Context context;
    private SupplierShopCustomDialog dialog;    

    public ScreenProviceAdapter(Context context,SupplierShopCustomDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        list = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<String> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call; convertView is not reused.
        View view = inflater.inflate(R.layout.screen_provice_adapter, null);
        TextView timeText = (TextView) view.findViewById(R.id.time_txt);
        TextView line_txt = (TextView) view.findViewById(R.id.line_txt);
        String m = list.get(position);

        // Longer names keep their first four characters plus "...", so a six-character name is
        // shown as seven characters.
        if (m.length() > 4) {
        	m = m.substring(0, 4)+"...";
		}
        
        timeText.setText(m);
        view.setTag(position);
        // The comparison runs after shortening, so a long name matches only if provice holds the
        // shortened form. A null provice highlights row 0.
        if (dialog.provice == null && position == 0) {
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);
		} else if (dialog.provice != null && dialog.provice.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);
        } else {
            timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            line_txt.setBackgroundResource(R.drawable.provice_nor);
        }
        
        return view;
    }

}
