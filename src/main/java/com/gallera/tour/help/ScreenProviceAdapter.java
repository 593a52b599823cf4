/*
 * Renders a list of strings for a CustomDialog, marking one row with blue text and the provice_sel
 * background according to the dialog's provice field, with row 0 as the default when that field is
 * null. No click handling is attached, and setData swaps in a new list and triggers a redraw.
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

class ScreenProviceAdapter extends BaseAdapter {
	private Context context;
	private CustomDialog dialog;
	private List<String> list;
	private LayoutInflater inflater;
	
	@SuppressWarnings("unchecked")
	public ScreenProviceAdapter(Context context,CustomDialog dialog) {
		this.dialog = dialog;
		this.context = context;
		list = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<String> list) {
		this.list = list;
		ScreenProviceAdapter.this.notifyDataSetChanged();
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
		// Labels longer than four characters are cut to their first four plus "..."; a
		// six-character entry therefore shows four characters and the ellipsis.
		if(m.length() > 4){
			m = m.substring(0, 4) + "...";
		}
		timeText.setText(m);
		view.setTag(position);
		// The comparison uses the display text after any shortening, so an entry over four
		// characters is highlighted only when provice holds that shortened form.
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
