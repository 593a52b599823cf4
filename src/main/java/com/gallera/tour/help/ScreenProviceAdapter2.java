/*
 * Draws the same truncated, single-highlight string rows as ScreenProviceAdapter, but for a
 * LibFilterCustomDialog, reading that dialog's provice field to choose the blue row with the
 * provice_sel background. Row 0 is highlighted when provice is null. The adapter has no listeners;
 * setData replaces the list and requests a redraw.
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

class ScreenProviceAdapter2 extends BaseAdapter {
	private Context context;
	private LibFilterCustomDialog dialog;
	private List<String> list;
	private LayoutInflater inflater;
	
	@SuppressWarnings("unchecked")
	public ScreenProviceAdapter2(Context context, LibFilterCustomDialog dialog) {
		this.dialog = dialog;
		this.context = context;
		list = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<String> list) {
		this.list = list;
		ScreenProviceAdapter2.this.notifyDataSetChanged();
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
		// Any entry above four characters is displayed as its first four characters followed by
		// "...".
		if(m.length() > 4){
			m = m.substring(0, 4) + "...";
		}
		timeText.setText(m);
		view.setTag(position);
		// The match is made against m after truncation, so a longer entry lights up only if
		// provice equals that truncated label; otherwise the row falls through to the grey
		// provice_nor style.
		if(dialog.provice == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);
		}else if(dialog.provice != null && dialog.provice.equals(m)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);
		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			line_txt.setBackgroundResource(R.drawable.provice_nor);
		}
		return view;
	}
	
}
