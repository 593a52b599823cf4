/*
 * Shows the lines of one CruiseLine as a list of line names, using only the centered text and
 * divider of the shared search-item layout.
 */
package com.gallera.cruise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallera.cruise.bean.CruiseLine;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;

public class CruiseLinesAdapter extends BaseAdapter {

	private CruiseLine cruiseLine = null;
	private Context context;

	/**
	 * cruiseLine 不能为 null，否则会空指针
	 */
	public CruiseLinesAdapter(CruiseLine cruiseLine, Context context) {
		this.cruiseLine = cruiseLine;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cruiseLine.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return cruiseLine.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Views are inflated only when no recycled row is supplied; recycled rows carry their
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_search_item, null);
			vh = new ViewHolder();
			vh.tv1 = (CusFntTextView) convertView.findViewById(R.id.search_item_txt);
			vh.tv = (CusFntTextView) convertView.findViewById(R.id.search_item_txt_center);
			vh.line1 = convertView.findViewById(R.id.line);
			vh.line = convertView.findViewById(R.id.line_center);
			convertView.setTag(vh);
		}
		vh = (ViewHolder)convertView.getTag();
		// Every bind hides the left-aligned text and divider and shows the centered ones, so each
		// row ends up in the centered style whatever state a recycled row was in.
		vh.tv1.setVisibility(View.GONE);
		vh.line1.setVisibility(View.GONE);
		vh.tv.setVisibility(View.VISIBLE);
		vh.line.setVisibility(View.VISIBLE);
		vh.tv.setText(cruiseLine.getData().get(position).getLine_name());
		return convertView;
	}

	class ViewHolder {
		private CusFntTextView tv1;
		private CusFntTextView tv;
		private View line1;
		private View line;
	}
}
