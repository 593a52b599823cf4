/*
 * Supplies the rows of a province list for SupplierShopCustomDialog. setData swaps in a new list
 * and refreshes, and getView shortens each name. It then colours the row blue or gray depending on
 * the dialog's startprovice field.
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

/**
 * 出发省份列表的适配器
 */
class StartProviceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private SupplierShopCustomDialog dialog;
	private List<String> list;

	public StartProviceAdapter(Context context,SupplierShopCustomDialog dialog) {
		this.dialog = dialog;
		this.context = context;
		list = new ArrayList<String>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list appear on the next
	 * redraw.
	 */
	public void setData(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
		View view = inflater.inflate(R.layout.screen_provice_adapter, null);
		TextView timeText = (TextView) view.findViewById(R.id.time_txt);
		TextView line_txt =(TextView)view.findViewById(R.id.line_txt);

		String screen ="";
		String province = list.get(position);
		// Names longer than four characters show only their first four followed by "...", so a
		// six-character name becomes four characters plus the ellipsis.
		if(province.length()>4) {
			screen = province.substring(0,4)+"...";
		}else{
			screen = province;
		}
		timeText.setText(screen);
		view.setTag(position);
		// With no choice yet in the dialog, the first row is highlighted. Otherwise the choice is
		// compared with the shortened text, not the full name.
		if (dialog.startprovice == null && position == 0){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);
		}else if(dialog.startprovice != null && dialog.startprovice.equals(screen)){
			timeText.setTextColor(context.getResources().getColor(R.color.blue));
			line_txt.setBackgroundResource(R.drawable.provice_sel);

		}else{
			timeText.setTextColor(context.getResources().getColor(R.color.gray_868686));
			line_txt.setBackgroundResource(R.drawable.provice_nor);

		}
		return view;
	}

}
