/*
 * Adapter for a sort-order list: each row shows an icon and a label from a map, and the row whose
 * label equals the static TourHelpBean.sort is highlighted. Tapping a row stores its label in
 * TourHelpBean.sort, re-renders, dismisses the dialog and then calls its confirm listener if one
 * is set. The choice is held statically, so it outlives both the adapter and the dialog.
 */
package com.gallera.newrevision.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.tour.help.TourHelpBean;
import com.gallera.weilv.R;

import java.util.List;
import java.util.Map;

class SortAdapter extends BaseAdapter {
    private List<Map<String,Object>> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Position of the most recent tap, read right after it is set.
     */
    private int index;
    private SupplierShopCustomDialog dialog;

    public SortAdapter(Context context, List<Map<String,Object>> list,SupplierShopCustomDialog dialog) {
    	this.list = list;
    	this.dialog = dialog;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        View view = inflater.inflate(R.layout.sort_adapter, null);
        ImageView img = (ImageView)view.findViewById(R.id.sort_img);
        TextView sortText = (TextView) view.findViewById(R.id.sort_txt);
        ImageView sel_img = (ImageView)view.findViewById(R.id.select_img);
        
        // Any "img" value whose string form is a decimal drawable resource id works; it is parsed
        // back into an int here.
        String imgID = list.get(position).get("img").toString();
        img.setImageResource(Integer.parseInt(imgID));
        sortText.setText(list.get(position).get("sort").toString());
        view.setTag(position);
        // A null sort means nothing is chosen yet, so row 0 shows as the default.
        if (TourHelpBean.sort == null && position == 0) {
			sortText.setTextColor(context.getResources().getColor(R.color.blue));
			sel_img.setVisibility(View.VISIBLE);
			img.setSelected(true);
		} else if (TourHelpBean.sort != null && TourHelpBean.sort.equals(list.get(position).get("sort").toString())){
			sortText.setTextColor(context.getResources().getColor(R.color.blue));
			sel_img.setVisibility(View.VISIBLE);
			img.setSelected(true);
        } else {
            sortText.setTextColor(context.getResources().getColor(R.color.gray_868686));
            sel_img.setVisibility(View.GONE);
            img.setSelected(false);
        }
        
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	index = Integer.parseInt(v.getTag().toString());
            	// Static, so the choice persists across dialog instances until something resets
            	// it.
            	TourHelpBean.sort = list.get(index).get("sort").toString();
            	notifyDataSetChanged();
            	// The listener runs after dismiss, by which time the new sort is already stored.
            	dialog.dismiss();
            	if (dialog.confirmClick != null) {
					dialog.confirmClick.onConfirmClick();
				}
            }
        });
        return view;
    }
}
