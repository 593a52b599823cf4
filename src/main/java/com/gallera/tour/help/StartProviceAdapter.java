/*
 * Lists strings for a CustomDialog and highlights one row with blue text and the provice_sel
 * background according to the dialog's startprovice field, defaulting to row 0 while that field is
 * null. It attaches no click listeners, so choosing a row has to be handled elsewhere. setData
 * replaces the list and redraws.
 */
package com.gallera.tour.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

class StartProviceAdapter extends BaseAdapter {
	private Context context;
	private CustomDialog dialog;
	private List<String> list;
	private LayoutInflater inflater;
	
	@SuppressWarnings("unchecked")
	public StartProviceAdapter(Context context,CustomDialog dialog) {
		this.dialog = dialog;
		this.context = context;
		list = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<String> list) {
		this.list = list;
		StartProviceAdapter.this.notifyDataSetChanged();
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.screen_provice_adapter, null);
		TextView timeText = (TextView) view.findViewById(R.id.time_txt);
		TextView line_txt = (TextView) view.findViewById(R.id.line_txt);
		String m = list.get(position);
		// Entries over four characters are shortened to four characters plus "...", so a
		// five-character entry displays as its first four and the ellipsis.
		if(m.length() > 4){
			m = m.substring(0, 4) + "...";
		}
		timeText.setText(m);
		view.setTag(position);
		// The comparison is against the shortened display text, so a longer entry is highlighted
		// only when startprovice stores that shortened label; every other row is grey with
		// provice_nor.
		if(dialog.startprovice == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);
		}else if(dialog.startprovice != null && dialog.startprovice.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			line_txt.setBackgroundResource(R.drawable.provice_nor);
		}
		return view;
	}
	
}
